// Stand-in for the in-house push SDK (com.ll.pushsdk), which can't be had here.
// Callbacks the app hands to PushManager.start.
package com.ll.pushsdk;

import android.content.Context;

public interface PushListener {
    void onRegistered(String regId, String pushId);

    void onMessage(Context context, PushMessage pushMessage);

    void onNotificationClick(Context context, PushMessage pushMessage);
}
