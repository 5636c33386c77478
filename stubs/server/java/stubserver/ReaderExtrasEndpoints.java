// Stands in for the reader extras of the app's backend (which can't be had here): recommendations, lucky draw, read-time
// records, ad-free time, reward videos, guide missions and the new-user read gift.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import stubserver.Catalogue.Book;

/** What the reader shows around the text, computed from the catalogue and each user's reading. */
public final class ReaderExtrasEndpoints {
    /** Coins granted per coin video (guide mission type 1) and ad-free minutes per no-ad video (type 3). */
    static final int VIDEO_COINS = 20;
    static final int VIDEO_AD_FREE_MINUTES = 30;
    /** Coins of the new-user read gift. */
    static final int READ_GIFT_COINS = 100;
    /** Lucky-draw tiers: minutes read today, prize. */
    static final Object[][] PRIZES = {{10, "10金币"}, {30, "免广告1天"}, {60, "会员3天"}};

    private ReaderExtrasEndpoints() {
    }

    /**
     * The chapter-end template a chapter gets ("user_lost_rec" of the chapter list): one book after even chapters,
     * three books after odd ones; the last chapter gets none (the book ends there).
     */
    static List<Map<String, Object>> chapterEndTemplates(Book b) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (int i = 0; i + 1 < b.chapters.size(); i++) {
            out.add(map("chapter_index", i, "type", templateType(i), "page_elements", new ArrayList<Object>()));
        }
        return out;
    }

    static int templateType(int chapterIndex) {
        return chapterIndex % 2 == 0 ? 1 : 2;
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();
        final String base = s.getBaseUrl();

        // scenes 1: the chapter-end template of chapter chapter_id; scenes 2: on leaving the reader
        s.on("List/getReadRecBooks", r -> {
            Book b = c.book(r.str("book_id"));
            if (b == null) {
                return fail(2001, "no such book: " + r.str("book_id", ""));
            }
            State.User u = r.user();
            int type = r.num("scenes", 1) == 2 ? 2 : templateType(r.num("chapter_id", 0));
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (Book other : c.related(b, 9)) {
                if (items.size() < (type == 1 ? 1 : 3) && !other.id.equals(b.id) && !u.shelf().contains(other.id)) {
                    Map<String, Object> item = c.bookJson(other, null);
                    item.put("chapter_id", 0);
                    item.put("act_url", "");
                    items.add(item);
                }
            }
            return ok(map("type", type, "slogan", type == 1 ? "看过这本书的人还会看" : "猜你喜欢",
                    "rc_source", 1, "items", items));
        });

        // POST multipart, part data = {uid?, m2, read_time: "[{start_time,end_time}]", book_record: "{id: {...}}"}
        s.on("Book/readBookRecord", r -> {
            JsonObject data = JsonParser.parseString(part(r.bodyText(), "data")).getAsJsonObject();
            String uid = data.has("uid") ? data.get("uid").getAsString() : null;
            String m2 = data.has("m2") ? data.get("m2").getAsString() : null;
            State.User u = s.state().user(uid, m2, null);
            long millis = 0;
            for (JsonElement t : JsonParser.parseString(data.get("read_time").getAsString()).getAsJsonArray()) {
                JsonObject span = t.getAsJsonObject();
                millis += Math.max(0, span.get("end_time").getAsLong() - span.get("start_time").getAsLong());
            }
            JsonObject books = JsonParser.parseString(data.get("book_record").getAsString()).getAsJsonObject();
            if (books.size() == 0) {
                return fail(1001, "book_record empty");
            }
            // the read time is shared out among the books of the upload
            long share = millis / 1000 / books.size();
            for (Map.Entry<String, JsonElement> e : books.entrySet()) {
                if (c.book(e.getKey()) == null) {
                    return fail(2001, "no such book: " + e.getKey());
                }
                int chapter = Integer.parseInt(e.getValue().getAsJsonObject().get("chapter").getAsString());
                u.recordRead(e.getKey(), String.valueOf(chapter + 1), chapter, share);
            }
            return ok();
        });

        s.on("Config/getGuidConfig", r -> ok(java.util.Arrays.asList(
                map("type", 1, "title", "看视频领金币", "desc", "看视频领" + VIDEO_COINS + "金币", "num", VIDEO_COINS,
                        "need_login", 1, "button", "去观看"),
                map("type", 3, "title", "看视频免广告", "desc", "看视频免" + VIDEO_AD_FREE_MINUTES + "分钟广告",
                        "num", VIDEO_AD_FREE_MINUTES, "need_login", 1, "button", "去观看"))));

        // the ad-free time left: {expire_date, cur_date}; no time won yet gives expire_date = cur_date
        s.on("Voucher/getUserFreeTime", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            long now = System.currentTimeMillis();
            return ok(map("expire_date", iso(Math.max(now, u.adFreeUntil)), "cur_date", iso(now)));
        });
        s.on("Task/addVedioFreeAdvDuration", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            u.adFreeUntil = Math.max(System.currentTimeMillis(), u.adFreeUntil) + VIDEO_AD_FREE_MINUTES * 60_000L;
            return ok();
        });
        s.on("Task/addVedioCoin", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            u.coins += VIDEO_COINS;
            return ok();
        });

        // seconds of reading left today to the next coin tier of the read-time ladder (0 once all are reached)
        s.on("Book/remainingTime", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            long read = readSecondsToday(u);
            long left = 0;
            for (int[] award : ShelfEndpoints.READ_AWARDS) {
                if (read < award[0] * 60L) {
                    left = award[0] * 60L - read;
                    break;
                }
            }
            return ok(map("remaining_time", left));
        });

        // lucky draw: the prize tiers by minutes read today, and the banner on leaving the reader
        s.on("LotteryActivity/readPage", r -> {
            if (!r.user().signedIn) {
                return fail(403, "not logged in");
            }
            List<Map<String, Object>> tiers = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < PRIZES.length; i++) {
                tiers.add(map("min_read_time", PRIZES[i][0], "prize_name", PRIZES[i][1],
                        "prize_img", base + "/icon/prize" + i + ".png", "grey_img", base + "/icon/prize" + i + "_grey.png",
                        "big_gif_img", base + "/icon/prize" + i + "_big.png"));
            }
            return ok(map("jump_url", lotteryUrl(base), "gif_small_img", base + "/icon/lottery.png", "prize_config", tiers));
        });
        s.on("LotteryActivity/quitReader", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            long minutes = readSecondsToday(u) / 60;
            for (Object[] prize : PRIZES) {
                if (minutes < (Integer) prize[0]) {
                    return ok(map("type", 2, "title", "再读一会儿，抽" + prize[1],
                            "subtitle", "今日已读" + minutes + "分钟",
                            "description", "再读" + ((Integer) prize[0] - minutes) + "分钟即可抽奖",
                            "img_url", base + "/icon/lottery.png", "jump_url", lotteryUrl(base), "prize_name", prize[1]));
                }
            }
            return ok(map("type", 1, "title", "今日抽奖机会已满，去抽奖", "subtitle", "今日已读" + minutes + "分钟",
                    "description", "", "img_url", base + "/icon/lottery.png", "jump_url", lotteryUrl(base),
                    "prize_name", PRIZES[PRIZES.length - 1][1]));
        });

        // the new-user read gift: once per user, for a catalogue book the user has read
        s.on("WelfareTask/doNewUserReadTask", r -> {
            State.User u = r.user();
            if (!u.signedIn) {
                return fail(403, "not logged in");
            }
            String bookId = r.str("book_id");
            if (c.book(bookId) == null) {
                return fail(2001, "no such book: " + r.str("book_id", ""));
            }
            if (u.readGiftTaken) {
                return fail(1, "新人阅读礼包已领取");
            }
            u.readGiftTaken = true;
            u.coins += READ_GIFT_COINS;
            return map("code", 0, "msg", "领取成功，获得" + READ_GIFT_COINS + "金币");
        });
    }

    /** Seconds of reading the user's records gained today (local midnight). */
    static long readSecondsToday(State.User u) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long seconds = 0;
        for (State.ReadRecord rec : u.readRecords().values()) {
            seconds += rec.updatedAt >= midnight.getTimeInMillis() ? rec.readSeconds : 0;
        }
        return seconds;
    }

    private static String lotteryUrl(String base) {
        return base + "/welfareCenter.html?curpage=lotto";
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** The text of the multipart part with this name (the app sends one text part per field). */
    private static String part(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return "{}";
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        int end = body.indexOf("\r\n--", start);
        return body.substring(start, end < 0 ? body.length() : end);
    }
}
