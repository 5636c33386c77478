// Stands in for the list endpoints of the app's backend (which can't be had here): categories, a category's first page
// with its sub-category tags, book lists by id, and the serial / finished template pages, computed from the catalogue.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;
import stubserver.Catalogue.Category;

/** /Rank/getBookCategory, /Rank/getBookByMajorId, /List/getBooks and the yyzs_* keys of /Book/home. */
public final class ListsEndpoints {
    /** Books per page of the serial / finished lists. */
    static final int PAGE_SIZE = 3;

    private ListsEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();
        s.on("Rank/getBookCategory", r -> {
            List<Object> male = new ArrayList<Object>();
            List<Object> female = new ArrayList<Object>();
            for (Category cat : c.categories()) {
                List<Book> books = c.list("score", map2("major", cat.id));
                (cat.gender == 2 ? female : male).add(map("id", Integer.parseInt(cat.id), "name", cat.name,
                        "cover", books.isEmpty() ? "" : c.coverUrl(books.get(0)), "bookCount", books.size()));
            }
            return ok(map("male", male, "female", female));
        });
        s.on("Rank/getBookByMajorId", r -> {
            Category cat = category(c, r.str("major", ""));
            if (cat == null) {
                return fail(2001, "no such category: " + r.str("major", ""));
            }
            List<Object> tags = new ArrayList<Object>();
            for (int i = 0; i < cat.minors.size(); i++) {
                tags.add(map("id", Catalogue.minorId(cat, i), "name", cat.minors.get(i)));
            }
            String type = r.str("type", "hot");
            List<Book> page = Catalogue.page(c.list(type, map2("major", cat.id)),
                    Math.max(0, r.num("start", 0)), r.num("limit", 20));
            return ok(map("category", tags, "list", books(c, page, type)));
        });
        s.on("List/getBooks", r -> {
            String mid = r.str("mid", "");
            Category cat = category(c, mid);
            if (cat != null) {
                List<Book> books = c.list("score", map2("major", cat.id));
                return ok(map("title", cat.name + "精选", "brief", cat.name + "好书" + books.size() + "本，按评分排序",
                        "list", books(c, books, null)));
            }
            // "<rank type>" or "<rank type>-<gender>", e.g. "score-1"
            String[] parts = mid.split("-");
            Catalogue.RankType rank = c.rankType(parts[0]);
            if (mid.isEmpty() || rank == null) {
                return fail(2001, "no such list: " + mid);
            }
            List<Book> books = c.list(parts[0], map2("gender", parts.length > 1 ? parts[1] : ""));
            return ok(map("title", rank.name, "brief", rank.name + books.size() + "本", "list", books(c, books, parts[0])));
        });
    }

    /** Book lists (card 8000 of items 8011): one per category that holds books, at most limit. */
    static List<Object> bookLists(Catalogue c, int limit) {
        List<Object> out = new ArrayList<Object>();
        for (Category cat : c.categories()) {
            List<Book> books = c.list("score", map2("major", cat.id));
            if (books.isEmpty() || out.size() >= limit) {
                continue;
            }
            List<String> imgs = new ArrayList<String>();
            for (Book b : Catalogue.page(books, 0, 3)) {
                imgs.add(c.coverUrl(b));
            }
            out.add(map("item_type", 8011, "title", cat.name + "精选", "des", cat.name + "好书" + books.size() + "本",
                    "left_color", "#FF7A9CC6", "right_color", "#FFB7C9E2", "imgs", imgs,
                    "act_url", "function@gotoModulationDisplayMore?source=" + cat.id + "&title=" + cat.name + "精选",
                    "stat", map("viewid", cat.id, "mi", cat.id, "modid", cat.id)));
        }
        return out;
    }

    /**
     * A yyzs_serial_* / yyzs_book_finished_* page of /Book/home: one list card (8001) of that gender's serial or
     * finished books by popularity, PAGE_SIZE a page; past the last book the page holds no templates. Null for other
     * keys.
     */
    static Map<String, Object> serialOrFinished(Catalogue c, String from, int page) {
        String isOver = from.startsWith("yyzs_serial_") ? "0" : from.startsWith("yyzs_book_finished_") ? "1" : null;
        if (isOver == null) {
            return null;
        }
        Map<String, String> filter = map2("is_over", isOver,
                "gender", String.valueOf(Catalogue.gender(from.substring(from.lastIndexOf('_') + 1))));
        List<Book> books = Catalogue.page(c.list("popular", filter), (page - 1) * PAGE_SIZE, PAGE_SIZE);
        List<Object> templates = new ArrayList<Object>();
        if (!books.isEmpty()) {
            List<Object> items = new ArrayList<Object>();
            for (Book b : books) {
                Map<String, Object> m = c.bookJson(b, null);
                m.put("item_type", 7108);
                m.put("stat", map("viewid", b.id, "mi", b.id, "modid", b.id));
                items.add(m);
            }
            templates.add(map("card_type", 8001, "card_attr", map("title", "0".equals(isOver) ? "连载佳作" : "完结精品"),
                    "items", items, "stat", map("viewid", from, "mi", from, "modid", from)));
        }
        Map<String, Object> m = ok();
        m.put("templates", templates);
        m.put("data", map());
        m.put("action_type", 0);
        m.put("action_page", page);
        m.put("action_num", templates.size());
        return m;
    }

    private static Category category(Catalogue c, String id) {
        for (Category cat : c.categories()) {
            if (cat.id.equals(id)) {
                return cat;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> books(Catalogue c, List<Book> books, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Book b : books) {
            out.add(c.bookJson(b, type));
        }
        return out;
    }

    private static Map<String, String> map2(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
