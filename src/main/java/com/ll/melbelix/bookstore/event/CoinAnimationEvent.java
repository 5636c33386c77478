package com.ll.melbelix.bookstore.event;

/**
 * RxBus event: whether the new-user fish coin animation is to be shown.
 */
public class CoinAnimationEvent {
    public final boolean show;

    public CoinAnimationEvent(boolean show) {
        this.show = show;
    }
}
