package com.ll.melbelix.event;

/**
 * RxBus event: chapter caching progress of a book. The state is one of the
 * {@link com.ll.melbelix.model.cache.CacheStates} codes; progress is 0 to 100, or -1 when unknown.
 */
public class CacheProgressEvent {
    private final String bookId;
    private final int state;
    private final int progress;

    public CacheProgressEvent(String bookId, int state, int progress) {
        this.bookId = bookId;
        this.state = state;
        this.progress = progress;
    }

    public String getBookId() {
        return bookId;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
