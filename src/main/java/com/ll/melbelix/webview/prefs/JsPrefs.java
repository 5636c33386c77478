/*
 * Saves and loads string values in one named preferences store through the shared helper, adding a
 * fixed prefix to every key on both paths.
 */
package com.ll.melbelix.webview.prefs;

import com.ll.melbelix.utils.PrefsHelper;

public class JsPrefs {

    private static final String PREF_NAME = "JsSharePref";

    private static final String KEY_PREFIX = "JsSharePref_";

    public static void saveValue(String key, String value) {
        // The same prefix is added in loadValue, so a value saved under "token" is read back by
        // passing "token" again.
        PrefsHelper.getInstance().putStringIn(PREF_NAME, KEY_PREFIX + key, value);
    }

    public static String loadValue(String key) {
        return PrefsHelper.getInstance().getStringInOrEmpty(PREF_NAME, KEY_PREFIX + key);
    }

}
