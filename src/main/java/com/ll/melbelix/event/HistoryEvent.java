package com.ll.melbelix.event;

/**
 * RxBus event: outcome of the delete-reading-history dialog.
 */
public class HistoryEvent {
    /** The user cancelled; nothing is deleted. */
    public final boolean cancelled;
    /** The whole history is cleared rather than the selected items. */
    public final boolean clearAll;

    public HistoryEvent(boolean cancelled, boolean clearAll) {
        this.cancelled = cancelled;
        this.clearAll = clearAll;
    }
}
