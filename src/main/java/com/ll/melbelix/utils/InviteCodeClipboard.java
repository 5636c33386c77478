package com.ll.melbelix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * Watches the clipboard while the main screen lives: a copied invite code (4 to 16 letters or digits) is kept in
 * the pref "key_88_invitecode", which H5 pages read through JsBridge.getClientInfo.
 */
public class InviteCodeClipboard {
    public static final String INVITE_CODE_PREF_KEY = "key_88_invitecode";
    private static final Pattern INVITE_CODE = Pattern.compile("[A-Za-z0-9]{4,16}");

    private static ClipboardManager.OnPrimaryClipChangedListener listener;

    public static void registerClipboardWatcher(Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || listener != null) {
            return;
        }
        listener = () -> readInviteCode(clipboard);
        clipboard.addPrimaryClipChangedListener(listener);
        readInviteCode(clipboard);
    }

    public static void unregisterClipboardWatcher(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || listener == null) {
            return;
        }
        clipboard.removePrimaryClipChangedListener(listener);
        listener = null;
    }

    private static void readInviteCode(ClipboardManager clipboard) {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        if (INVITE_CODE.matcher(text).matches()) {
            PrefsHelper.getInstance().putString2(INVITE_CODE_PREF_KEY, text);
        }
    }
}
