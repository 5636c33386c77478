package com.ll.melbelix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ll.melbelix.App;

/**
 * Copies plain text to the system clipboard.
 */
public class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
