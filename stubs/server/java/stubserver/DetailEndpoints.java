// Stands in for the book-detail endpoints of the app's backend (which can't be had here): detail, first chapter, chapter list and chapter texts from the catalogue.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;
import stubserver.Catalogue.Chapter;

/**
 * /Rank/bookInfo, /Book/getBookFistChapter and Book/getBookId (the chapter list and texts are in
 * ReaderEndpoints). An unknown book answers code 2001, which the app's converter turns into an error.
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

    /** Paragraphs, one a line. */
    static String text(Chapter ch) {
        return String.join("\n", ch.paragraphs);
    }

    private static Map<String, Object> noBook(String id) {
        return fail(2001, "no such book: " + (id == null ? "" : id));
    }
}
