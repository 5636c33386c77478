// Stands in for the book trailer endpoints of the app's backend (which can't be had here): the video list of a store
// tab and the trailer files, for the catalogue books that have a video.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/** /List/getVedioBooks?mid= and GET /video/<bookId>.mp4. */
public final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();
        // mid: the viewid of a store tab (StoreEndpoints.TABS); the tab's books that have a video, best scored first
        s.on("List/getVedioBooks", r -> {
            String mid = r.str("mid", "");
            for (String[] tab : StoreEndpoints.TABS) {
                if (tab[2].equals(mid)) {
                    return ok(books(c, tab[1]));
                }
            }
            return fail(2001, "no such video list: " + mid);
        });
        s.on("video/", r -> {
            String name = r.rawPath.substring(r.rawPath.lastIndexOf('/') + 1);
            Book b = c.book(name.endsWith(".mp4") ? name.substring(0, name.length() - 4) : name);
            return b != null && b.video ? new StubServer.Raw(200, "video/mp4", mp4(b))
                    : new StubServer.Raw(404, "application/json; charset=utf-8",
                    StubServer.GSON.toJson(fail(404, "no video " + r.rawPath)).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The video books of a store tab ("recommend", "male" or "female"), as BookDetailBean reads them. */
    static List<Object> books(Catalogue c, String from) {
        int gender = Catalogue.gender(from);
        List<Object> out = new ArrayList<Object>();
        for (Book b : c.list("score", gender == 0 ? Collections.<String, String>emptyMap()
                : Collections.singletonMap("gender", String.valueOf(gender)))) {
            if (b.video) {
                Map<String, Object> m = c.bookJson(b, null);
                m.put("video", c.baseUrl() + "/video/" + b.id + ".mp4");
                m.put("video_cover", c.coverUrl(b));
                out.add(m);
            }
        }
        return out;
    }

    /** A placeholder MP4 file: its file-type box, and a free box naming the book. */
    static byte[] mp4(Book b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1));
        box(out, "free", b.id.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        int size = 8 + body.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(body, 0, body.length);
    }
}
