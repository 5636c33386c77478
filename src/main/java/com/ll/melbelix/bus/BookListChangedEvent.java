package com.ll.melbelix.bus;

/**
 * RxBus event: the list of books on the shelf changed; the shelf reloads it.
 */
public class BookListChangedEvent {
}
