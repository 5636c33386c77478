// Stands in for the bookshelf endpoints of the app's backend (which can't be had here): each user's shelf and read records, kept in State.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.map;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Catalogue.Book;

/** The shelf, its recommendations, the read records and the shelf's welfare header. */
final class ShelfEndpoints {
    /** Recommendations a first-run shelf gets. */
    private static final int SHELF_RECOMMENDATIONS = 3;
    /** The read-time ladder of the welfare header: minutes read today, coins earned. */
    static final int[][] READ_AWARDS = {{5, 10}, {30, 30}, {60, 50}, {120, 100}};

    private ShelfEndpoints() {
    }

    static void register(StubServer s) {
        final Catalogue c = s.catalogue();

        // the account's shelf: only for a session the server signed in
        s.on("Book/getBookshelf", r -> {
            State.User u = r.user();
            return u.signedIn ? ok(u.shelf()) : fail(403, "not logged in");
        });
        s.on("Book/addBookshelf", r -> changeShelf(s.state(), r, true));
        s.on("Book/delBookshelf", r -> changeShelf(s.state(), r, false));
        s.on("Book/getReadRecord", r -> {
            State.User u = r.user();
            return u.signedIn ? ok(readRecords(u, ids(r.str("book_ids", "")))) : fail(403, "not logged in");
        });

        // details of several books; ids the catalogue does not hold (off the shelves) are left out
        s.on("Rank/mgetBooksInfo", r -> {
            List<Object> out = new ArrayList<Object>();
            for (String id : ids(r.str("book_ids", ""))) {
                Book b = c.book(id);
                if (b != null) {
                    out.add(c.bookJson(b, null));
                }
            }
            return ok(out);
        });

        // first-run shelf: the best books of the user's gender (sex 1/2, 0 any), a channel's book first
        s.on("Book/bookshelfRec", r -> {
            List<Book> picks = new ArrayList<Book>();
            Book channelBook = c.book(r.str("book_id"));
            if (channelBook != null) {
                picks.add(channelBook);
            }
            for (Book b : c.list("score", gender(r.str("sex", "0")))) {
                if (picks.size() < SHELF_RECOMMENDATIONS && !picks.contains(b)) {
                    picks.add(b);
                }
            }
            List<Object> out = new ArrayList<Object>();
            for (Book b : picks) {
                Map<String, Object> m = c.bookJson(b, null);
                m.put("rstname", "书架推荐");
                out.add(m);
            }
            return ok(out);
        });
        s.on("Book/getFirstRecBookshelf", r -> ok(map("list", firstRecommend(c, r.user()))));

        s.on("Book/getUserBookshelfInfo", r -> ok(welfare(r.user())));
    }

    /** POST data={"m2":..,"uid":..,"book_id":[..]}: the account named by uid (or the session) adds or removes. */
    private static Object changeShelf(State state, Req r, boolean add) {
        JsonObject data = JsonParser.parseString(r.str("data", "{}")).getAsJsonObject();
        String uid = data.has("uid") ? data.get("uid").getAsString() : null;
        State.User u = Catalogue.notEmpty(uid) ? state.user(uid, r.str("m2"), null) : r.user();
        if (!u.signedIn) {
            return fail(403, "not logged in");
        }
        JsonArray ids = data.has("book_id") ? data.getAsJsonArray("book_id") : new JsonArray();
        for (JsonElement id : ids) {
            if (add) {
                u.addToShelf(id.getAsString());
            } else {
                u.removeFromShelf(id.getAsString());
            }
        }
        return ok();
    }

    private static Map<String, String> gender(String gender) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("gender", gender);
        return m;
    }

    /** "a,b," -> [a, b]. */
    private static List<String> ids(String raw) {
        List<String> out = new ArrayList<String>();
        for (String id : raw.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** {bookId: {chapter, page, paragraph, words, update_time (ms)}} for the asked books that have a record. */
    private static Map<String, Object> readRecords(State.User u, List<String> bookIds) {
        Map<String, State.ReadRecord> records = u.readRecords();
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String id : bookIds) {
            State.ReadRecord rec = records.get(id);
            if (rec != null) {
                out.put(id, map("chapter", String.valueOf(rec.chapterIndex), "page", 0, "paragraph", 0,
                        "words", 0, "update_time", rec.updatedAt));
            }
        }
        return out;
    }

    /** The best book of the user's gender that is not on their shelf, as the recommend header reads it. */
    private static Map<String, Object> firstRecommend(Catalogue c, State.User u) {
        for (Book b : c.list("score", gender(String.valueOf(u.gender)))) {
            if (!u.shelf().contains(b.id)) {
                return map("book_id", b.id, "title", b.title, "cover", c.coverUrl(b), "short_intro", b.brief,
                        "action_jump", "function@gotoBookDetail?book_id=" + b.id, "flag_icon", "", "rid", "first_rec");
            }
        }
        return null;
    }

    /** Minutes read today (the read records updated today), the award ladder, and the line the header shows. */
    private static Map<String, Object> welfare(State.User u) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long seconds = 0;
        for (State.ReadRecord rec : u.readRecords().values()) {
            seconds += rec.updatedAt >= midnight.getTimeInMillis() ? rec.readSeconds : 0;
        }
        int minutes = (int) (seconds / 60);
        List<Object> awards = new ArrayList<Object>();
        for (int[] a : READ_AWARDS) {
            awards.add(map("read_time", a[0], "coins", a[1]));
        }
        return map("sign_state", 0, "read_time", minutes, "readaward", awards,
                "duration_text", "今日已读<font color=\"#FF6A00\">" + minutes + "</font>分钟",
                "notice", Arrays.asList());
    }
}
