// Stands in for the user data of the app's backend (which can't be had here): users, shelves, read records and reports, kept in memory.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Everything the stub server remembers between requests. Users are created on first sight. */
public final class State {

    public static final class ReadRecord {
        public final String bookId;
        public volatile String chapterId;
        public volatile int chapterIndex;
        public volatile long readSeconds;
        public volatile long updatedAt;

        ReadRecord(String bookId) {
            this.bookId = bookId;
        }
    }

    public static final class User {
        public final String id;
        /** Last reported gender: 0 unknown, 1 male, 2 female. */
        public volatile int gender;
        /** Interest categories as last reported (raw text), and split into items. */
        public volatile String interestRaw = "";
        public volatile List<String> interests = new ArrayList<String>();
        /** Set when the account endpoints sign this user in; user endpoints answer 403 without it. */
        public volatile boolean signedIn;
        /** Account profile (LoginEndpoints): phone, nickname, sex 0/1/2, birthday yyyy-MM-dd, occupation id (0 none). */
        public volatile String mobile;
        public volatile String nickname;
        public volatile int sex;
        public volatile String birthday;
        public volatile int occupation;
        /** Only tests set these (StubServer.setVip / setPaid): unpaid and not VIP by default. */
        public volatile boolean vip;
        public final Set<String> paidBooks = ConcurrentHashMap.newKeySet();
        /** VIP end (unix seconds), set with vip; coins earned (0 until something grants them). */
        public volatile long vipExpireDate;
        public volatile int coins;
        /** End of the ad-free time won with reward videos (epoch ms, 0 none); set when the new-user read gift is taken. */
        public volatile long adFreeUntil;
        public volatile boolean readGiftTaken;
        /** Last GET /Task/setPushNotic: notice_update, notice_signin, notice_card (1 on, 0 off). */
        public final Map<String, Integer> pushNotice = new ConcurrentHashMap<String, Integer>();
        /** Each GET /Task/collect, the push registration report: token, brand. */
        public final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<Map<String, String>>();
        /** Each order created (PayEndpoints): id, category, amount, vip_type / book_id, pay_type, state ("unpaid"). */
        public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<Map<String, Object>>();
        /** Each GET /Index/active: m, oaid, time. */
        public final List<Map<String, String>> activations = new CopyOnWriteArrayList<Map<String, String>>();
        /** Each Rank/submitSearchKeyword query, in the order sent. */
        public final List<String> searchWords = new CopyOnWriteArrayList<String>();
        /** Set once the new-user gift (WelfareTask/newUserTask) and the one-yuan red packet (receiveOnehb) are taken. */
        public volatile boolean newUserGiftTaken;
        public volatile boolean oneYuanTaken;
        /** The day (yyyy-MM-dd) of the last reward video task (WelfareTask/videoTask), null: none yet. */
        public volatile String videoTaskDay;
        private final LinkedHashMap<String, Long> shelf = new LinkedHashMap<String, Long>();
        private final List<String> removedFromShelf = new ArrayList<String>();
        private final LinkedHashMap<String, ReadRecord> reads = new LinkedHashMap<String, ReadRecord>();

        User(String id) {
            this.id = id;
        }

        public synchronized void addToShelf(String bookId) {
            if (!shelf.containsKey(bookId)) {
                shelf.put(bookId, System.currentTimeMillis());
            }
            removedFromShelf.remove(bookId);
        }

        public synchronized void removeFromShelf(String bookId) {
            if (shelf.remove(bookId) != null) {
                removedFromShelf.add(bookId);
            }
        }

        /** Book ids on the shelf, in the order they were added. */
        public synchronized List<String> shelf() {
            return new ArrayList<String>(shelf.keySet());
        }

        public synchronized List<String> removedFromShelf() {
            return new ArrayList<String>(removedFromShelf);
        }

        public synchronized ReadRecord recordRead(String bookId, String chapterId, int chapterIndex, long addSeconds) {
            ReadRecord r = reads.get(bookId);
            if (r == null) {
                r = new ReadRecord(bookId);
            }
            reads.remove(bookId);
            reads.put(bookId, r); // most recent last
            r.chapterId = chapterId;
            r.chapterIndex = chapterIndex;
            r.readSeconds += Math.max(0, addSeconds);
            r.updatedAt = System.currentTimeMillis();
            return r;
        }

        /** Moves the book to the front of the recent reads (a new record keeps no chapter yet). */
        public synchronized ReadRecord touchRead(String bookId) {
            ReadRecord r = reads.remove(bookId);
            if (r == null) {
                r = new ReadRecord(bookId);
            }
            reads.put(bookId, r);
            r.updatedAt = System.currentTimeMillis();
            return r;
        }

        /** Read records by book id, least recently read first. */
        public synchronized Map<String, ReadRecord> readRecords() {
            return new LinkedHashMap<String, ReadRecord>(reads);
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<String, User>();
    /** The SMS code last sent to each phone number (/account/sendsms), until a sign-in uses it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** The newest app version the server offers (UpdateEndpoints); null: none newer than the app's own. */
    volatile UpdateEndpoints.Release newestRelease;
    /** Reward activities the operator switched on (RewardsEndpoints): pop-up windows and the store's new-user offers; none until set. */
    public final List<Map<String, Object>> popWindows = new CopyOnWriteArrayList<Map<String, Object>>();
    public volatile boolean newUserOffers;
    /** The online reward's three time slots (epoch seconds: start, end); null: 8-9, 12-13 and 20-21 o'clock today (GMT+8). */
    public volatile List<long[]> onlineRewardSlots;
    /** Exposures of each search ad (AdsEndpoints' track URL), by book id. */
    public final Map<String, Integer> adExposures = new ConcurrentHashMap<String, Integer>();

    /**
     * The user known under any of the given keys (uid, m2, cookie), created on first sight under the first
     * non-empty key; all given keys then lead to that user (so a device's m2 and a later uid meet).
     */
    public synchronized User user(String uid, String m2, String cookie) {
        List<String> keys = new ArrayList<String>();
        for (String k : new String[] {uid, m2, cookie}) {
            if (Catalogue.notEmpty(k)) {
                keys.add(k);
            }
        }
        if (keys.isEmpty()) {
            keys.add("anonymous");
        }
        User u = null;
        for (String k : keys) {
            if (u == null) {
                u = users.get(k);
            }
        }
        if (u == null) {
            u = new User(keys.get(0));
        }
        for (String k : keys) {
            if (!users.containsKey(k)) {
                users.put(k, u);
            }
        }
        return u;
    }

    public User user(String key) {
        return user(key, null, null);
    }

    /** The user known under this key, or null (does not create one). */
    public User find(String key) {
        return key == null ? null : users.get(key);
    }

    public Collection<User> users() {
        return new LinkedHashSet<User>(users.values());
    }

    public void setVip(String uid, boolean vip) {
        user(uid).vip = vip;
        user(uid).vipExpireDate = vip ? System.currentTimeMillis() / 1000 + 30 * 86400L : 0;
    }

    public boolean isVip(String uid) {
        User u = find(uid);
        return u != null && u.vip;
    }

    public void setPaid(String uid, String bookId, boolean paid) {
        if (paid) {
            user(uid).paidBooks.add(bookId);
        } else {
            user(uid).paidBooks.remove(bookId);
        }
    }

    public boolean isPaid(String uid, String bookId) {
        User u = find(uid);
        return u != null && u.paidBooks.contains(bookId);
    }
}
