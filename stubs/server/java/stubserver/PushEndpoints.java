// Stands in for the push service of the app's backend (which can't be had here): the push registration report and the pushes a device pulls.
package stubserver;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET /Task/collect keeps the push token (token) and channel (brand) a device reports. GET /Index/pushInfo announces
 * the latest chapter of each book on the user's shelf, or of the most recently updated catalogue book when the shelf
 * is empty, linking to the book in the app (ftreade://openbook); a push's id changes with the book's chapter count,
 * so a new chapter is a new push.
 */
final class PushEndpoints {
    private PushEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        s.on("Task/collect", r -> {
            Map<String, String> report = new LinkedHashMap<String, String>();
            report.put("token", r.str("token", ""));
            report.put("brand", r.str("brand", ""));
            r.user().pushTokens.add(report);
            return ok();
        });

        s.on("Index/pushInfo", r -> {
            List<Catalogue.Book> books = new ArrayList<Catalogue.Book>();
            for (String id : r.user().shelf()) {
                if (c.book(id) != null) {
                    books.add(c.book(id));
                }
            }
            if (books.isEmpty()) {
                Catalogue.Book newest = null;
                for (Catalogue.Book b : c.books()) {
                    newest = newest == null || b.updated.compareTo(newest.updated) > 0 ? b : newest;
                }
                books.add(newest);
            }
            List<Map<String, Object>> pushes = new ArrayList<Map<String, Object>>();
            for (Catalogue.Book b : books) {
                int chapters = b.chapters.size();
                int id = Integer.parseInt(b.id) * 1000 + chapters; // one per book and chapter
                pushes.add(map("id", id, "show_id", id, "title", b.title,
                        "desc", b.chapters.get(chapters - 1).title, "image_url", c.coverUrl(b),
                        "act_url", "ftreade://openbook?bookid=" + b.id + "&addshelf=0"));
            }
            return ok(pushes);
        });
    }
}
