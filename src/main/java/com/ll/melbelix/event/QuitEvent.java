package com.ll.melbelix.event;

/**
 * RxBus event: the app is to quit (MainActivity finishes on it).
 */
public class QuitEvent {
}
