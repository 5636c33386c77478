package com.ll.melbelix.event;

/**
 * RxBus event: the bookshelf was synced; it carries no books, receivers reload the shelf.
 */
public class ShelfChangedEvent {
}
