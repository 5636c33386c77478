package com.ll.melbelix.presenter;

import com.ll.melbelix.utils.LuckyDrawPrefs;

/**
 * Daily reading state. On a new day (DateChangeReceiver) the "first quit of the reader" flag and
 * the shown gift tiers of the lucky draw start over.
 */
public class ReadingStatsHelper {

    public static void resetDailyStats() {
        LuckyDrawPrefs.setFirstQuitRead(false);
        LuckyDrawPrefs.saveGifTipLevel("");
    }
}
