/*
 * About screen: sets the title, shows the installed version name prefixed with V, and opens the
 * user agreement or the privacy policy in the in-app web view when its row is tapped.
 */
package com.ll.melbelix.ui.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.utils.ServerUrls;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

/**
 * "About us" screen opened from the Me tab: the app's version, and links to the user agreement
 * and the privacy policy.
 */
public class AboutUsActivity extends BaseRxActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initWidget() {
        ((TextView) findViewById(R.id.activity_title_text)).setText("关于我们");
        findViewById(R.id.activity_back_img).setOnClickListener(v -> finish());
        // If the lookup fails the label shows V with no number after it.
        String versionName = "";
        try {
            // Flags 0 asks for the basic package info only, which includes versionName.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.about_us_version_tv)).setText("V" + versionName);
        findViewById(R.id.about_us_user_policy).setOnClickListener(
                v -> MelbeLixWebViewActivity.start(this, ServerUrls.getUserPolicyUrl()));
        findViewById(R.id.about_us_privacy).setOnClickListener(
                v -> MelbeLixWebViewActivity.start(this, ServerUrls.getPrivacyProtocolUrl()));
    }
}
