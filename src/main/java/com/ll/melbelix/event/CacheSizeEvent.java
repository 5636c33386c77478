package com.ll.melbelix.event;

/**
 * RxBus event: the book cache size changed, as formatted text (e.g. after clearing the cache).
 */
public class CacheSizeEvent {
    public final String sizeText;

    public CacheSizeEvent(String sizeText) {
        this.sizeText = sizeText;
    }
}
