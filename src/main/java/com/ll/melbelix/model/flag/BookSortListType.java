package com.ll.melbelix.model.flag;

/**
 * Sort orders of the rank/category book lists; getNetName() is the "type" value sent to the server
 * and found in BookBean.getType().
 */
public enum BookSortListType {
    HOT("hot"),
    NEW("new"),
    COLLECTION("collection"),
    SCORE("score"),
    POPULAR("popular"),
    HOTSEARCH("hotsearch"),
    SOARING("soaring"),
    RETAIN("retain"),
    PORTENIAL("potential"),
    ALLBOOK("whole");

    private final String netName;

    BookSortListType(String netName) {
        this.netName = netName;
    }

    public String getNetName() {
        return netName;
    }
}
