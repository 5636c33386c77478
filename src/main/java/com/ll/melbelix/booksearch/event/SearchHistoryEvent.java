package com.ll.melbelix.booksearch.event;

/**
 * Event posted when the search history clear dialog shows, hides or confirms clearing
 */
public class SearchHistoryEvent {
    public static final int TYPE_SHOW = 0;
    public static final int TYPE_HIDE = 1;
    public static final int TYPE_CLEAR = 2;

    /**
     * Holds one of the TYPE_ constants; the constructor does not check the range.
     */
    private int type;

    public SearchHistoryEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
