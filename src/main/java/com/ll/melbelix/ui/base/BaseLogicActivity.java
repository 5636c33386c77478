package com.ll.melbelix.ui.base;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.ll.melbelix.push.NotificationManager;

/**
 * BaseRxActivity with two more hooks: onPostSetContentView right after the layout is set, and
 * notificationRequestSuccess when the user comes back from the notification settings
 * (NotificationManager.openAppNotificationSettings) with notifications enabled.
 */
public abstract class BaseLogicActivity extends BaseRxActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onPostSetContentView();
    }

    protected void onPostSetContentView() {
    }

    protected void notificationRequestSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NotificationManager.REQUEST_CODE_SETTINGS
                && NotificationManager.areNotificationsEnabled2(this)) {
            notificationRequestSuccess();
        }
    }
}
