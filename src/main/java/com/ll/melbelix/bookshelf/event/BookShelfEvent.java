package com.ll.melbelix.bookshelf.event;

/**
 * RxBus event: deletion of the selected shelf books was confirmed.
 */
public class BookShelfEvent {
}
