package com.ll.melbelix.modulation.event;

/**
 * RxBus event (posted with the adapter's hash code): the card list became visible or hidden.
 */
public class OnAdapterStateChangeEvent {
    public boolean isVisibleToUser;
}
