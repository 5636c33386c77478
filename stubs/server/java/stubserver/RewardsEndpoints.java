// Stands in for the reward endpoints of the app's backend (which can't be had here): the new-user gift, pop-up
// activities, the one-yuan red packet, the reward banners, the shelf's read award ladder and the store's new-user offers.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.Catalogue.Book;

/**
 * Coins are kept per user (State.User.coins). What the operator switched on is the server's config in State
 * (popWindows, newUserOffers): nothing until a test sets it with the helpers below. How often a pop-up shows is the
 * app's to count; the server only lists what is on.
 */
public final class RewardsEndpoints {
    /** Coins of the new-user gift. */
    static final int NEW_USER_COINS = 888;
    /** Coins of the daily reward video task. */
    static final int VIDEO_COINS = 50;
    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");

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
        // the share activity's page (MelbeLixRepository.getShareConfig, which nothing in the app calls)
        s.on("Hongbao/getActiveUrl", r -> ok(map("url", s.getBaseUrl() + "/welfareCenter.html")));
        // what the user has left: the new-user gift, the one-yuan red packet, today's reward video
        s.on("WelfareTask/unfinishedWelfare", r -> {
            State.User u = r.user();
            int left = (u.newUserGiftTaken ? 0 : 1) + (u.oneYuanTaken ? 0 : 1) + (today().equals(u.videoTaskDay) ? 0 : 1);
            return ok(map("content", left == 0 ? "今日福利任务已全部完成" : "还有" + left + "个福利任务未完成，完成可领金币"));
        });
        // a reward video watched: its coins once a day
        s.on("WelfareTask/videoTask", r -> {
            State.User u = r.user();
            if (today().equals(u.videoTaskDay)) {
                return fail(1, "今日视频任务已完成");
            }
            u.videoTaskDay = today();
            u.coins += VIDEO_COINS;
            return ok();
        });
    }

    /**
     * The reward banners of the main screen's banner list (Config/getPopBannerInfo): the red packet (type 1) while the
     * one-yuan pop-up (id "1") is on and the user has not taken it, the online reward (type 3) during one of its slots.
     */
    static List<Object> rewardBanners(StubServer s, State.User u) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> pop : s.state().popWindows) {
            if ("1".equals(pop.get("id")) && !u.oneYuanTaken) {
                out.add(map("type", "1", "title", "一元现金红包", "desc", "登录即可领取，可直接提现", "button_text", "去领取",
                        "icon", s.getBaseUrl() + "/icon/hb.png", "act_url", pop.get("act_url")));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        boolean inSlot = false;
        for (long[] slot : onlineRewardSlots(s.state())) {
            inSlot |= now > slot[0] && now < slot[1];
        }
        if (inSlot) {
            out.add(map("type", "3", "title", "在线奖励", "desc", "您已有" + u.coins + "金币，在线时段内可再领取",
                    "button_text", "去领取", "icon", s.getBaseUrl() + "/icon/online.png",
                    "act_url", s.getBaseUrl() + "/welfareCenter.html"));
        }
        return out;
    }

    /** The online reward's slots, as set in the state or else 8-9, 12-13 and 20-21 o'clock today (GMT+8). */
    static List<long[]> onlineRewardSlots(State st) {
        if (st.onlineRewardSlots != null) {
            return st.onlineRewardSlots;
        }
        List<long[]> out = new ArrayList<long[]>();
        for (int hour : new int[] {8, 12, 20}) {
            out.add(new long[] {todayAt(hour), todayAt(hour + 1)});
        }
        return out;
    }

    private static long todayAt(int hour) {
        Calendar cal = Calendar.getInstance(CHINA);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    private static String today() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(CHINA);
        return day.format(new Date());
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
