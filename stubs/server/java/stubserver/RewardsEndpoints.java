// Stands in for the reward endpoints of the app's backend (which can't be had here): the new-user gift, pop-up
// activities, the one-yuan red packet, the shelf's read award ladder and the store's new-user offers.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/**
 * Coins are kept per user (State.User.coins). What the operator switched on is the server's config in State
 * (popWindows, newUserOffers): nothing until a test sets it with the helpers below. How often a pop-up shows is the
 * app's to count; the server only lists what is on.
 */
public final class RewardsEndpoints {
    /** Coins of the new-user gift. */
    static final int NEW_USER_COINS = 888;

    private RewardsEndpoints() {
    }

    static void register(StubServer s) {
        s.on("WelfareTask/newUserTask", r -> {
            State.User u = r.user();
            if (u.newUserGiftTaken) {
                return fail(1, "新人礼包已领取过了");
            }
            u.newUserGiftTaken = true;
            u.coins += NEW_USER_COINS;
            return ok(map("welfare_tag", map("fish_coin", NEW_USER_COINS + "金币")));
        });
        // pop-ups the operator switched on; the one-yuan packet (id "1") only to users who have not taken it
        s.on("Config/getPopWindowInfo", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> pop : s.state().popWindows) {
                if (!("1".equals(pop.get("id")) && r.user().oneYuanTaken)) {
                    out.add(pop);
                }
            }
            return ok(out);
        });
        s.on("WelfareTask/receiveOnehb", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            if (u.oneYuanTaken) {
                return ok(map("status", 2));
            }
            u.oneYuanTaken = true;
            return ok(map("status", 1, "one_hb_image", s.getBaseUrl() + "/icon/onehb.png"));
        });
    }

    /**
     * The store's recommend tab, page 1, carries the new-user offers when they are on: the gift pop-up for a user
     * who has not signed in nor taken the gift, and the read gift: the best-scored book the user has not read.
     */
    static Map<String, Object> withOffers(StubServer s, Req r, Map<String, Object> home) {
        State.User u = r.user();
        Map<String, Object> data = new HashMap<String, Object>();
        if (s.state().newUserOffers && "recommend".equals(r.str("from", "recommend")) && r.num("page", 1) <= 1) {
            if (!u.signedIn && !u.newUserGiftTaken) {
                data.put("new_user_gift", map("act_url", "function@obtainNewUsersGift",
                        "gift_pop_banner", s.getBaseUrl() + "/icon/newusergift.png"));
            }
            Book book = null;
            for (Book b : s.catalogue().list("score", new HashMap<String, String>())) {
                book = book == null && !u.readRecords().containsKey(b.id) ? b : book;
            }
            if (book != null) {
                data.put("new_user_read_gift", map("show_after_minutes", 1, "show_days", 3, "day_show_times", 1,
                        "book_id", book.id, "desc", book.brief, "read_time", 10, "read_chapter", 3,
                        "title_gift", "新人阅读礼包", "book", s.catalogue().bookJson(book, null)));
            }
        }
        home.put("data", data);
        return home;
    }

    /** Switches on a pop-up activity: its image and page are served here, at path page. */
    public static void addPopWindow(StubServer s, String id, String page, int everyday, int total, int afterSeconds,
                                    boolean needsLogin) {
        s.state().popWindows.add(map("id", id, "total_show_times", total, "everyday_show_times", everyday,
                "after_seconds_pop", afterSeconds, "image_url", s.getBaseUrl() + "/icon/pop" + id + ".png",
                "act_url", s.getBaseUrl() + "/" + page, "is_login", needsLogin ? 1 : 0));
    }
}
