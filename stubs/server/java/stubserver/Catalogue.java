// Stands in for the book catalogue of the app's backend (which can't be had here): loads catalogue.json and answers queries on it.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The books, categories and rank types of stubserver/catalogue.json, plus the JSON shapes the app's beans read. */
public final class Catalogue {

    public static final class Chapter {
        public String title;
        public List<String> paragraphs = new ArrayList<String>();
    }

    public static final class Book {
        public String id, title, author, major, minor, status, brief, color, updated;
        public int gender; // 1 male, 2 female (as the app's gender reports use)
        public long words;
        public double score;
        public int popular, collection, retain, potential, hotsearch, soaring;
        public List<String> tags = new ArrayList<String>();
        public List<Chapter> chapters = new ArrayList<Chapter>();
        /** Tips readers gave the book (none for most books). */
        public List<Tip> tips = new ArrayList<Tip>();
        /** Whether the book has a trailer video (served by VideoEndpoints). */
        public boolean video;

        public boolean finished() {
            return "finished".equalsIgnoreCase(status);
        }
    }

    /** One tip a reader gave a book: the reader's name and phone, the amount in yuan and the day. */
    public static final class Tip {
        public String name, mobile, time;
        public double amount;
    }

    public static final class Category {
        public String id, name;
        public int gender;
        public List<String> minors = new ArrayList<String>();
    }

    public static final class RankType {
        public String type, name, sort, status;
        public List<String> aliases = new ArrayList<String>();
    }

    /** A welfare activity row of the my tab: its web page is baseUrl/page. */
    public static final class Activity {
        public String id, title, subtitle, page;
    }

    private static final class Data {
        List<Activity> activities;
        List<Book> books;
        List<Category> categories;
        List<RankType> rankTypes;
        Map<String, long[]> wordCountTypes;
    }

    private final Data data;
    private final String baseUrl;
    private final Map<String, byte[]> covers = new ConcurrentHashMap<String, byte[]>();

    private Catalogue(Data data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
    }

    static Catalogue load(String baseUrl) {
        InputStream in = Catalogue.class.getResourceAsStream("/stubserver/catalogue.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/catalogue.json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Catalogue(new Gson().fromJson(reader, Data.class), baseUrl);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Book> books() {
        return Collections.unmodifiableList(data.books);
    }

    public List<Activity> activities() {
        return Collections.unmodifiableList(data.activities);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public List<Category> categories() {
        return Collections.unmodifiableList(data.categories);
    }

    public Book book(String id) {
        for (Book b : data.books) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    public String coverUrl(Book b) {
        return baseUrl + "/cover/" + b.id + ".png";
    }

    /** A 120x160 solid-colour PNG in the book's colour, or null for an unknown book. */
    public byte[] coverPng(String id) {
        final Book b = book(id);
        if (b == null) {
            return null;
        }
        byte[] png = covers.get(id);
        if (png == null) {
            png = Png.solid(120, 160, Integer.parseInt(b.color.substring(1), 16));
            covers.put(id, png);
        }
        return png;
    }

    /** "1"/"male" -> 1, "2"/"female" -> 2, anything else 0. */
    public static int gender(String s) {
        if (s == null) {
            return 0;
        }
        String g = s.trim().toLowerCase(Locale.ROOT);
        if (g.equals("1") || g.equals("male") || g.equals("m") || g.equals("boy")) {
            return 1;
        }
        if (g.equals("2") || g.equals("female") || g.equals("f") || g.equals("girl")) {
            return 2;
        }
        return 0;
    }

    /** Books where every word of the query occurs in the title, author, category or a tag (case-insensitive). */
    public List<Book> search(String query) {
        List<Book> out = new ArrayList<Book>();
        if (query == null || query.trim().isEmpty()) {
            return out;
        }
        String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (Book b : data.books) {
            StringBuilder text = new StringBuilder().append(b.title).append('\n').append(b.author).append('\n')
                    .append(b.major).append('\n').append(b.minor);
            for (String t : b.tags) {
                text.append('\n').append(t);
            }
            String hay = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= hay.contains(w);
            }
            if (all) {
                out.add(b);
            }
        }
        return out;
    }

    public RankType rankType(String type) {
        String t = type == null ? "" : type.trim().toLowerCase(Locale.ROOT);
        for (RankType r : data.rankTypes) {
            if (r.type.equals(t) || r.aliases.contains(t)) {
                return r;
            }
        }
        for (RankType r : data.rankTypes) { // e.g. "male-popular", "popular_week"
            if (!t.isEmpty() && t.contains(r.type)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Books of a rank / list type, best first, filtered by the app's optional parameters:
     * gender (or sex), major (category id or name), minor, is_over (1 finished, 0 serial), count_type (word bucket).
     */
    public List<Book> list(String type, Map<String, String> filters) {
        RankType rank = rankType(type);
        final String sort = rank == null ? "score" : rank.sort;
        int gender = gender(filters.containsKey("gender") ? filters.get("gender") : filters.get("sex"));
        String major = filters.get("major");
        String minor = filters.get("minor");
        String isOver = filters.get("is_over");
        long[] words = data.wordCountTypes.get(filters.get("count_type"));
        List<Book> out = new ArrayList<Book>();
        for (Book b : data.books) {
            if (gender != 0 && b.gender != gender
                    || notEmpty(major) && !major.equals(b.major) && !major.equals(categoryId(b))
                    || notEmpty(minor) && !minor.equals(b.minor) && !minor.equals(minorId(b))
                    || "1".equals(isOver) && !b.finished() || "0".equals(isOver) && b.finished()
                    || rank != null && rank.status != null && !rank.status.equalsIgnoreCase(b.status)
                    || words != null && (b.words < words[0] || words[1] > 0 && b.words >= words[1])) {
                continue;
            }
            out.add(b);
        }
        Collections.sort(out, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                int c = Double.compare(metric(b, sort), metric(a, sort));
                return c != 0 ? c : a.id.compareTo(b.id);
            }
        });
        return out;
    }

    /** Other books, most related first: same minor / major category, shared tags, same gender, then score. */
    public List<Book> related(final Book book, int limit) {
        List<Book> out = new ArrayList<Book>();
        for (Book b : data.books) {
            if (!b.id.equals(book.id)) {
                out.add(b);
            }
        }
        Collections.sort(out, new Comparator<Book>() {
            @Override
            public int compare(Book a, Book b) {
                int c = relevance(book, b) - relevance(book, a);
                return c != 0 ? c : Double.compare(b.score, a.score);
            }
        });
        return page(out, 0, limit);
    }

    private static int relevance(Book to, Book b) {
        int r = (b.minor.equals(to.minor) ? 4 : 0) + (b.major.equals(to.major) ? 3 : 0) + (b.gender == to.gender ? 2 : 0);
        for (String t : b.tags) {
            r += to.tags.contains(t) ? 1 : 0;
        }
        return r;
    }

    private String categoryId(Book b) {
        for (Category c : data.categories) {
            if (c.name.equals(b.major)) {
                return c.id;
            }
        }
        return null;
    }

    /** A sub-category's id: its category's id times ten plus its 1-based place among the category's minors. */
    public static int minorId(Category c, int index) {
        return Integer.parseInt(c.id) * 10 + index + 1;
    }

    private String minorId(Book b) {
        for (Category c : data.categories) {
            if (c.name.equals(b.major) && c.minors.contains(b.minor)) {
                return String.valueOf(minorId(c, c.minors.indexOf(b.minor)));
            }
        }
        return null;
    }

    private static double metric(Book b, String sort) {
        switch (sort) {
            case "words": return b.words;
            case "popular": return b.popular;
            case "collection": return b.collection;
            case "retain": return b.retain;
            case "potential": return b.potential;
            case "hotsearch": return b.hotsearch;
            case "soaring": return b.soaring;
            case "updated": return Double.parseDouble(b.updated.replace("-", ""));
            default: return b.score;
        }
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<T>(list.subList(from, to));
    }

    /**
     * One book in the union of the keys read by BookDetailBean, MelbeLixRankSearchBean and the (missing) BookBean:
     * BookDetailBean's @SerializedName keys, plus the keys BookBean's getters suggest (guessed). type = rank/list type.
     */
    public Map<String, Object> bookJson(Book b, String type) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("_id", b.id);
        m.put("book_id", b.id);
        m.put("title", b.title);
        m.put("author", b.author);
        m.put("cover", coverUrl(b));
        m.put("shortIntro", b.brief);
        m.put("brief", b.brief);
        m.put("cat", b.major);
        m.put("majorCate", b.major);
        m.put("minorCate", b.minor);
        m.put("tags", b.tags);
        m.put("gender", Collections.singletonList(b.gender == 2 ? "female" : "male"));
        m.put("sex", b.gender);
        m.put("wordCount", b.words);
        m.put("serializeWordCount", b.words);
        m.put("isSerial", !b.finished());
        m.put("isOver", b.finished() ? 1 : 0);
        m.put("score", b.score);
        m.put("chaptersCount", b.chapters.size());
        m.put("lastChapter", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).title);
        m.put("updated", b.updated + "T08:00:00");
        m.put("last_update", b.updated);
        m.put("latelyFollower", b.popular / 10);
        m.put("followerCount", b.collection);
        m.put("follower", b.collection);
        m.put("collection", b.collection);
        m.put("popular", b.popular);
        m.put("popularV2", b.popular);
        m.put("potential", b.potential);
        m.put("whole", b.popular + b.collection);
        m.put("retain", b.retain);
        m.put("retentionRatio", b.retain);
        m.put("hotsearch", b.hotsearch);
        m.put("soaring", b.soaring);
        m.put("cp_cpid", "");
        m.put("op_cpid", "");
        m.put("srcname", "");
        if (type != null) {
            m.put("type", type);
            m.put("rkType", type);
            m.put("rk_type", type);
        }
        return m;
    }

    /** One book as CollBookBean reads it (cp ids left out so the bean keeps its "default"); tags as one String. */
    public Map<String, Object> collBookJson(Book b) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("_id", b.id);
        m.put("title", b.title);
        m.put("author", b.author);
        m.put("shortIntro", b.brief);
        m.put("brief", b.brief);
        m.put("cover", coverUrl(b));
        m.put("hasCp", false);
        m.put("latelyFollower", b.popular / 10);
        m.put("retentionRatio", b.retain);
        m.put("updated", b.updated + "T08:00:00");
        m.put("chaptersCount", b.chapters.size());
        m.put("lastChapter", b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).title);
        m.put("isOver", b.finished() ? 1 : 0);
        m.put("sex", b.gender);
        m.put("srcname", "");
        StringBuilder tags = new StringBuilder();
        for (String t : b.tags) {
            tags.append(tags.length() == 0 ? "" : " ").append(t);
        }
        m.put("tags", tags.toString());
        return m;
    }
}
