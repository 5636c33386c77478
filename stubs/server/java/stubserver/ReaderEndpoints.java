// Stands in for the reader's endpoints of the app's backend (which can't be had here): chapter lists, chapter text, recent books.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;
import stubserver.Catalogue.Chapter;

/** The catalogue's chapters: a list with each chapter's link, the text behind each link, and the recent-book report. */
public final class ReaderEndpoints {
    /** The source the chapter list names when the app asks for none. */
    static final String SOURCE = "main";

    private static volatile boolean textDown;

    private ReaderEndpoints() {
    }

    /** Test hook: while down, chapter text answers HTTP 503, as an unreachable text server does. */
    public static void setTextDown(boolean down) {
        textDown = down;
    }

    private static volatile boolean catalogueDown;

    /** Test hook: while down, the chapter list answers 503. */
    public static void setCatalogueDown(boolean down) {
        catalogueDown = down;
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();
        final String base = s.getBaseUrl();

        // {data: {_id, from, chapter_id, user_lost_rec (chapter-end templates), chapters: [{chapter_id, title, link}]}}; a chapter's id is its index
        // in the list (the chapter cache resumes at the index its last saved chapter id names)
        s.on("Rank/bookChapter", r -> {
            if (catalogueDown) {
                return new StubServer.Raw(503, "text/plain", "unavailable".getBytes("UTF-8"));
            }
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return fail(2001, "no such book: " + r.str("book_id", ""));
            }
            String from = Catalogue.notEmpty(r.str("from")) ? r.str("from") : SOURCE;
            List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < b.chapters.size(); i++) {
                chapters.add(map("chapter_id", String.valueOf(i), "title", b.chapters.get(i).title,
                        "link", base + "/Book/chapterContent?book_id=" + URLEncoder.encode(b.id, "UTF-8")
                                + "&chapter=" + (i + 1)));
            }
            return ok(map("_id", b.id, "from", from, "chapter_id", r.str("uu_chapter_id", ""),
                    "user_lost_rec", ReaderExtrasEndpoints.chapterEndTemplates(b), "chapters", chapters));
        });

        // {chapter: {chapter_id, title, body}}: the body is the chapter's paragraphs, one a line
        s.on("Book/chapterContent", r -> {
            if (textDown) {
                return new StubServer.Raw(503, "text/plain", "unavailable".getBytes("UTF-8"));
            }
            Book b = c.book(r.str("book_id"));
            int n = r.num("chapter", 0);
            if (b == null || n < 1 || n > b.chapters.size()) {
                return fail(2002, "no such chapter: " + r.str("book_id", "") + "/" + r.str("chapter", ""));
            }
            Chapter ch = b.chapters.get(n - 1);
            return map("code", 0, "chapter", map("chapter_id", String.valueOf(n - 1), "title", ch.title,
                    "body", String.join("\n", ch.paragraphs)));
        });

        // form field data = {"m2": ..., "book_id": [...]}: the books go to the front of the user's recent reads
        s.on("Book/addRecentBook", r -> {
            JsonObject data = JsonParser.parseString(r.str("data", "{}")).getAsJsonObject();
            String m2 = data.has("m2") ? data.get("m2").getAsString() : null;
            State.User u = s.state().user(r.str("uid"), Catalogue.notEmpty(m2) ? m2 : r.str("m2"), null);
            if (!data.has("book_id") || !data.get("book_id").isJsonArray()) {
                return fail(1001, "book_id missing");
            }
            for (JsonElement id : data.getAsJsonArray("book_id")) {
                if (c.book(id.getAsString()) == null) {
                    return fail(2001, "no such book: " + id.getAsString());
                }
                u.touchRead(id.getAsString());
            }
            return ok();
        });
    }
}
