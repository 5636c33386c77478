/*
 * Help menu that maps the tapped row's view id to a server page and opens it in the in-app web
 * view. mTitle and mBack must be assigned before initWidget runs, since initWidget sets the title
 * and makes the back arrow finish the screen.
 */
package com.ll.melbelix.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.utils.ServerUrls;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

/**
 * Help screen: a title bar and five topics (about the app, coins, coupons, welfare, cash-out);
 * each topic opens its page in the app's web view.
 */
public class HelpActivity extends BaseRxActivity {
    TextView mTitle;
    ImageView mBack;

    @Override
    protected int getContentId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initWidget() {
        mTitle.setText("帮助");
        mBack.setOnClickListener(v -> finish());
    }

    void onClick(View view) {
        String url;
        switch (view.getId()) {
            case R.id.activity_help_fish_coin:
                url = ServerUrls.getMyCoinUrl();
                break;
            case R.id.activity_help_fish_juan:
                url = ServerUrls.getMyCouponUrl();
                break;
            case R.id.activity_help_fuli:
                url = ServerUrls.getWelfareCenterUrl();
                break;
            case R.id.activity_help_tixian:
                url = ServerUrls.getCashOutUrl();
                break;
            // Any id not listed, such as the about-the-app row, falls back to the general help
            // page.
            default:
                url = ServerUrls.getHelpUrl();
                break;
        }
        MelbeLixWebViewActivity.start(this, url);
    }
}
