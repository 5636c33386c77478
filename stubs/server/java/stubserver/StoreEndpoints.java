// Stands in for the book store endpoints of the app's backend (which can't be had here): tabs, home template packages
// and search-bar words, computed from the catalogue.
package stubserver;

import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/** /Book/getMenueConfig, /Book/home and /Rank/searchGuide. */
public final class StoreEndpoints {
    /** The store's tabs: the first module tab is the recommend page, the others one gender each. */
    static final String[][] TABS = {{"精选", "recommend", "1"}, {"男生", "male", "2"}, {"女生", "female", "3"}};
    /** Books per list card on the pages after the first. */
    static final int PAGE_SIZE = 3;

    private StoreEndpoints() {
    }

    public static void register(StubServer s) {
        final Catalogue c = s.catalogue();
        s.on("Book/getMenueConfig", r -> {
            List<Object> tabs = new ArrayList<Object>();
            for (String[] t : TABS) {
                tabs.add(map("title", t[0], "act_url", "module@from=" + t[1] + "&viewid=" + t[2]));
            }
            return ok(tabs);
        });
        s.on("Book/home", r -> {
            Map<String, Object> lists = ListsEndpoints.serialOrFinished(c, r.str("from", ""), Math.max(1, r.num("page", 1)));
            return lists != null ? lists
                    : RewardsEndpoints.withOffers(s, r, home(c, r.str("from", "recommend"), Math.max(1, r.num("page", 1))));
        });
        s.on("Rank/searchGuide", r -> {
            List<String> words = new ArrayList<String>();
            for (Book b : c.list("hotsearch", Collections.<String, String>emptyMap())) {
                words.add(b.title);
            }
            return ok(Catalogue.page(words, 0, 5));
        });
    }

    /**
     * One page of a tab's home package. Page 1: banner gallery (7029), entry card (7050), a book list (8001) and a
     * grid (7070) of the tab's books (by gender; all books for the recommend tab), best scored first; the recommend tab
     * adds book lists (8000), its book videos (8002) and an ad card (8003). Later pages: one
     * more book list each, PAGE_SIZE books by popularity; past the last book the page holds no templates.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> home(Catalogue c, String from, int page) {
        Map<String, String> filter = new java.util.HashMap<String, String>();
        int gender = Catalogue.gender(from);
        if (gender != 0) {
            filter.put("gender", String.valueOf(gender));
        }
        List<Book> best = c.list("score", filter);
        List<Object> templates = new ArrayList<Object>();
        if (page == 1) {
            templates.add(card(7029, "主编力荐", items(c, 7106, Catalogue.page(best, 0, 6))));
            templates.add(card(7050, "", new ArrayList<Object>()));
            Map<String, Object> hot = card(8001, "热门推荐", items(c, 7108, Catalogue.page(best, 0, PAGE_SIZE)));
            // "more": the tab's whole list on the display-more page (ListsEndpoints' /List/getBooks)
            ((Map<String, Object>) hot.get("card_attr")).put("action_text", "更多");
            ((Map<String, Object>) hot.get("card_attr")).put("action_jump", "function@gotoModulationDisplayMore?source=score"
                    + (gender != 0 ? "-" + gender : "") + "&title=热门推荐");
            templates.add(hot);
            List<Object> grid = new ArrayList<Object>();
            for (Book b : Catalogue.page(best, 0, 4)) {
                grid.add(map("item_type", 7107, "title", b.title, "desc", b.author + " · " + b.major,
                        "img", c.coverUrl(b), "act_url", "function@gotoBookDetail?book_id=" + b.id, "stat", stat(b.id)));
            }
            templates.add(card(7070, "猜你喜欢", grid));
            if (gender == 0) {
                templates.add(card(8000, "精选书单", ListsEndpoints.bookLists(c, 3)));
                // the tab's book videos; a tap opens the video page of the list with this mid (VideoEndpoints)
                List<Object> videos = VideoEndpoints.books(c, from);
                for (Object v : videos) {
                    ((Map<String, Object>) v).put("item_type", 7109);
                    ((Map<String, Object>) v).put("stat", stat((String) ((Map<String, Object>) v).get("book_id")));
                }
                Map<String, Object> video = card(8002, "书籍视频", videos);
                video.put("mid", Integer.parseInt(TABS[0][2]));
                templates.add(video);
                templates.add(card(8003, "", new ArrayList<Object>())); // the ad SDK's "library" card
            }
        } else {
            List<Book> more = Catalogue.page(c.list("popular", filter), (page - 2) * PAGE_SIZE, PAGE_SIZE);
            if (!more.isEmpty()) {
                templates.add(card(8001, "更多好书", items(c, 7108, more)));
            }
        }
        Map<String, Object> m = ok();
        m.put("templates", templates);
        m.put("data", map());
        m.put("action_type", 0);
        m.put("action_page", page);
        m.put("action_num", templates.size());
        return m;
    }

    private static Map<String, Object> card(int type, String title, List<Object> items) {
        return map("card_type", type, "card_attr", map("title", title), "items", items,
                "stat", stat(String.valueOf(type)));
    }

    private static List<Object> items(Catalogue c, int itemType, List<Book> books) {
        List<Object> out = new ArrayList<Object>();
        for (Book b : books) {
            Map<String, Object> m = c.bookJson(b, null);
            m.put("item_type", itemType);
            m.put("stat", stat(b.id));
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> stat(String id) {
        return map("viewid", id, "mi", id, "modid", id);
    }
}
