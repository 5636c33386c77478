// Stands in for the book-detail endpoints of the app's backend (which can't be had here): detail, first chapter, chapter list and chapter texts from the catalogue.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;
import stubserver.Catalogue.Chapter;

/**
 * /Rank/bookInfo, /Book/getBookFistChapter, /Rank/bookChapter, Book/getBookId and the chapter texts the chapter list
 * links to (GET /chapter/&lt;bookId&gt;/&lt;n&gt;, n from 1, answering {"chapter":{chapter_id,title,body,source}} as
 * ChapterResponse reads it). An unknown book answers code 2001, which the app's converter turns into an error.
 */
final class DetailEndpoints {
    /** The one source every catalogue book is read from (BookDetailBean "from", BookChapterResponse "from"). */
    static final String SOURCE = "catalogue";

    private DetailEndpoints() {
    }

    static void register(final StubServer s) {
        final Catalogue c = s.catalogue();

        s.on("Rank/bookInfo", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return noBook(r.str("book_id"));
            }
            Map<String, Object> m = c.bookJson(b, null);
            m.put("from", Collections.singletonList(SOURCE));
            m.put("copy_right", "1");
            return ok(m);
        });
        s.on("Book/getBookFistChapter", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null || b.chapters.isEmpty()) {
                return noBook(r.str("book_id"));
            }
            return ok(map("title", b.chapters.get(0).title, "content", text(b.chapters.get(0))));
        });
        s.on("Rank/bookChapter", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return noBook(r.str("book_id"));
            }
            List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < b.chapters.size(); i++) {
                chapters.add(map("chapter_id", chapterId(b, i), "title", b.chapters.get(i).title,
                        "link", s.getBaseUrl() + "/chapter/" + b.id + "/" + (i + 1)));
            }
            return ok(map("from", SOURCE, "chapter_id", r.str("uu_chapter_id", ""), "_id", b.id,
                    "user_lost_rec", new ArrayList<Object>(), "chapters", chapters));
        });
        s.on("chapter/", r -> {
            String[] parts = r.rawPath.split("/");
            Book b = parts.length == 3 ? c.book(parts[1]) : null;
            int n = b == null ? 0 : parseInt(parts[2]);
            if (b == null || n < 1 || n > b.chapters.size()) {
                return new StubServer.Raw(404, "application/json; charset=utf-8",
                        StubServer.GSON.toJson(fail(404, "no chapter " + r.rawPath)).getBytes(StandardCharsets.UTF_8));
            }
            Chapter ch = b.chapters.get(n - 1);
            Map<String, Object> m = ok();
            m.put("chapter", map("chapter_id", chapterId(b, n - 1), "title", ch.title, "body", text(ch), "source", SOURCE));
            return m;
        });
        // A book link (here: a book's id or exact title) -> its book id.
        s.on("Book/getBookId", r -> {
            String link = r.str("b_id", "");
            for (Book b : c.books()) {
                if (b.id.equals(link) || b.title.equals(link)) {
                    return ok(map("book_id", b.id));
                }
            }
            return noBook(link);
        });
    }

    static String chapterId(Book b, int index) {
        return b.id + "-" + (index + 1);
    }

    /** Paragraphs, one a line. */
    static String text(Chapter ch) {
        return String.join("\n", ch.paragraphs);
    }

    private static Map<String, Object> noBook(String id) {
        return fail(2001, "no such book: " + (id == null ? "" : id));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
