// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which can't be had here: the process-wide
// SDK setup ("appid=...,engine_mode=..."). The stand-in engine needs no app id, so nothing is kept.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
