package com.ll.melbelix.reader;

/**
 * Another name for ReaderManager, used by the pay dialogs.
 */
public final class ReaderMissionManager {

    private ReaderMissionManager() {
    }

    public static ReaderManager getInstance() {
        return ReaderManager.getInstance();
    }
}
