/*
 * Web view screen for the "newdiscover" page that, each time it is created, stores the current
 * time as the last time this information-flow page was shown.
 */
package com.ll.melbelix.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ll.melbelix.utils.PrefsHelper;
import com.melbelix.webview.MelbeLixWebViewActivity;

public class InformationFlowWebViewActivity extends MelbeLixWebViewActivity {

    public static final String PAGE_NAME = "newdiscover";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value is epoch milliseconds, stored under key last_show_time in the named preference
        // group.
        PrefsHelper.getInstance().putLongIn(
                "user_present_information_flow_pref", "last_show_time", System.currentTimeMillis());
    }

    @Override
    protected String getCurPageName() {
        return PAGE_NAME;
    }
}
