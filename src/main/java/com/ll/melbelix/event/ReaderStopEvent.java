package com.ll.melbelix.event;

/**
 * RxBus event: the reader screen was stopped.
 */
public class ReaderStopEvent {
}
