package com.ll.melbelix.bus;

/**
 * RxBus event: the club card was chosen; the open book is shared.
 */
public class ClubCardEvent {
}
