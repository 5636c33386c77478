package com.ll.melbelix.bus;

/**
 * RxBus event: the bookshelf is to reload its books.
 */
public class BookShelfRefreshEvent {
}
