package com.ll.melbelix.model.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Book ids looked up by book link, kept for the life of the process.
 */
public class BookIdCache {
    private static final BookIdCache INSTANCE = new BookIdCache();

    private final Map<String, String> bookIds = new ConcurrentHashMap<>();

    private BookIdCache() {
    }

    public static BookIdCache getInstance() {
        return INSTANCE;
    }

    /** The book id found for the link, or null. */
    public String get(String link) {
        return link == null ? null : bookIds.get(link);
    }

    public void put(String link, String bookId) {
        if (link != null && bookId != null) {
            bookIds.put(link, bookId);
        }
    }
}
