// Stands in for the endpoints of the app's backend (which can't be had here): each route computes its answer from catalogue and state.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/** The route table. Adding an endpoint is one s.on(path, req -> answer) line (plus a helper if it computes much). */
final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        // start path
        s.on("misc/channelConf", r -> ok(map("channel", r.num("ch", 0), "action_jump", "")));
        s.on("Config/getScreenConfig", r -> ok(splash(c, r.user())));
        s.on("Config/getAppConfig", r -> ok(appConfig(RewardsEndpoints.onlineRewardSlots(s.state()))));
        s.on("Index/active", r -> {
            r.user().activations.add(map2("m", r.str("m", ""), "oaid", r.str("oaid", ""),
                    "time", String.valueOf(System.currentTimeMillis())));
            return ok();
        });
        s.on("Gender/reportUserInfo", r -> reportGender(r));
        s.on("Gender/record", r -> reportGender(r));
        s.on("Gender/category", r -> {
            State.User u = r.user();
            u.interestRaw = r.str("category", "");
            u.interests = splitList(u.interestRaw);
            return ok();
        });

        // catalogue
        s.on("Rank/bookRelation", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return fail(2001, "no such book: " + r.str("book_id", ""));
            }
            return ok(books(c, c.related(b, r.num("limit", 0) > 0 ? r.num("limit", 0) : 18), null));
        });
        s.on("Rank/index", r -> {
            String type = r.str("type", "score");
            int limit = r.num("limit", 10) > 0 ? r.num("limit", 10) : 10;
            int start = Math.max(0, r.num("start", 0)); // offset of the page's first book
            return ok(books(c, Catalogue.page(c.list(type, r.params), start, limit), type));
        });
        s.on("List/getListBooks", r -> {
            String type = r.str("type", "score");
            int limit = r.num("limit", 10) > 0 ? r.num("limit", 10) : 10;
            int page = Math.max(1, r.num("page", 1));
            return ok(books(c, Catalogue.page(c.list(type, r.params), (page - 1) * limit, limit), type));
        });
        s.on("Rank/search", r -> ok(books(c, c.search(r.str("query", "")), null)));

        // user: a session the server did not sign in is not logged in; type 1 is a member (the reader refreshes the
        // chapter cache, a member's feature, for type 1 only)
        s.on("Book/userInfo", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            long seconds = 0;
            for (State.ReadRecord rec : u.readRecords().values()) {
                seconds += rec.readSeconds;
            }
            return ok(map("user_id", u.id, "is_vip", u.vip ? 1 : 0, "type", u.vip ? 1 : 0,
                    "vip_expire_date", u.vip ? u.vipExpireDate : 0, "nick_name", u.nickname, "coins", u.coins, "duration", String.valueOf(seconds / 60)));
        });

        // covers: GET /cover/<bookId>.png
        s.on("cover/", r -> {
            String name = r.rawPath.substring(r.rawPath.lastIndexOf('/') + 1);
            byte[] png = c.coverPng(name.endsWith(".png") ? name.substring(0, name.length() - 4) : name);
            return png != null ? new StubServer.Raw(200, "image/png", png)
                    : new StubServer.Raw(404, "application/json; charset=utf-8",
                    StubServer.GSON.toJson(fail(404, "no cover " + r.rawPath)).getBytes("UTF-8"));
        });
        DetailEndpoints.register(s);
        LoginEndpoints.register(s);
        MainEndpoints.register(s);
        StoreEndpoints.register(s);
        MyEndpoints.register(s);
        WebEndpoints.register(s);
        SearchEndpoints.register(s);
        ReaderEndpoints.register(s);
        ListsEndpoints.register(s);
        ShelfEndpoints.register(s);
        PayEndpoints.register(s);
        UpdateEndpoints.register(s);
        RewardsEndpoints.register(s);
        VideoEndpoints.register(s);
        ReaderExtrasEndpoints.register(s);
        ListenEndpoints.register(s);
        PushEndpoints.register(s);
        SdkAdEndpoints.register(s);
        AdsEndpoints.register(s);
    }

    private static Object reportGender(Req r) {
        r.user().gender = Catalogue.gender(r.str("gender"));
        return ok();
    }

    private static List<Map<String, Object>> books(Catalogue c, List<Book> books, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Book b : books) {
            out.add(c.bookJson(b, type));
        }
        return out;
    }

    /** The splash's recommended book: best-scored book of the user's reported gender that is not on their shelf. */
    private static Map<String, Object> splash(Catalogue c, State.User u) {
        Book pick = null;
        for (Book b : c.books()) {
            boolean fits = (u.gender == 0 || b.gender == u.gender) && !u.shelf().contains(b.id);
            if (fits && (pick == null || b.score > pick.score)) {
                pick = b;
            }
        }
        if (pick == null) {
            pick = c.list("score", map2()).get(0);
        }
        Map<String, Object> m = c.collBookJson(pick);
        m.put("act_url", "");
        return m;
    }

    /** RewardConfig: rules text, the three online-reward slots (epoch seconds), desktop popup off, no splash ad. */
    private static Map<String, Object> appConfig(List<long[]> online) {
        List<Object> slots = new ArrayList<Object>();
        for (long[] slot : online) {
            slots.add(map("stime", slot[0], "etime", slot[1]));
        }
        return map(
                "reader_explain", "阅读满一定时长即可领取金币，每天三个时段各可领取一次。金币可在福利中心兑换免广告时长。",
                "online_reward", slots,
                // DesktopInfoConfig is missing from the sources: keys guessed from isEnabled / getTimeSlots / getUrl.
                "unlock_popup", map("is_open", 0, "url", "", "time_slots", Arrays.asList(
                        map("start_time", "12:00:00", "end_time", "13:00:00"),
                        map("start_time", "20:00:00", "end_time", "22:00:00"))),
                "open_secreen", map("show_adv", 1));
    }

    /** "a,b" / "a|b" / "[\"a\",\"b\"]" -> [a, b]. */
    private static List<String> splitList(String raw) {
        List<String> out = new ArrayList<String>();
        for (String part : raw.replaceAll("[\\[\\]\"{}]", "").split("[,;|\\s]+")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    private static Map<String, String> map2(String... kv) {
        Map<String, String> m = new java.util.LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
