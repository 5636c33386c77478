package com.ll.melbelix.event;

/**
 * RxBus event: a book was added to the bookshelf.
 */
public class AddBookshelfEvent {
}
