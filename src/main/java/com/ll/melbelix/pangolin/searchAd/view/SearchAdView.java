/*
 * Feed-style view that shows one search-result ad and tracks it. fillAd fills the text fields,
 * image and free-ad hint and makes both the whole view and the button clickable. The first
 * exposure records showTime, sends a show stat and fires the ad's track URL. A click sends one
 * click stat and opens the landing page in a web view. Touch timestamps and the show time are
 * added to the landing URL as query parameters. onAcquire resets the per-binding flags and times
 * so a pooled view reports again, and stop drops the ad so later clicks and exposures do nothing.
 */
package com.ll.melbelix.pangolin.searchAd.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ll.melbelix.network.main.NetworkClients;
import com.ll.melbelix.pangolin.searchAd.SearchAdManager;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultAd;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultImage;
import com.ll.melbelix.pangolin.torchfeed.model.FeedAdItem;
import com.ll.melbelix.pangolin.torchfeed.view.FeedAdView;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.page.templates.tips.RewardVideoQuota;
import com.qihoo.ftreade.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class SearchAdView extends FeedAdView implements View.OnClickListener {

    @Nullable
    private SearchResultAd ad;

    /**
     * Set by the first exposure of the current binding, so the show stat and track call happen
     * only once.
     */
    private boolean exposed = false;
    /**
     * Set by the first click of the current binding, so the click stat is sent only once.
     */
    private boolean clicked = false;

    /**
     * Timestamps in milliseconds; they stay 0 until the matching touch or exposure happens, and 0
     * is then what the landing URL carries.
     */
    private long downTime = 0L;
    private long upTime = 0L;
    private long showTime = 0L;

    /**
     * Passed to the web view as request_code; SearchAdManager grants free ad time only for
     * WebViewState events carrying this value.
     */
    public final static int REQUEST_CODE_REWARD = 999;

    public SearchAdView(@NonNull Context context, @NonNull FeedAdItem ad) {
        super(context, ad);
    }

    @Override
    protected void fillAd(@NonNull FeedAdItem adItem,
                          AppCompatTextView source,
                          AppCompatTextView title,
                          AppCompatImageView actionIcon,
                          AppCompatTextView desc,
                          AppCompatButton actionButton) {
        // Items without a search ad leave the view untouched and the previous ad field in place.
        final SearchResultAd ad = adItem.getSearchAd();
        if (ad == null) {
            return;
        }

        this.ad = ad;

        // The ad's title goes into the source field, and its desc goes into the title field.
        source.setText(ad.getTitle());

        title.setText(ad.getDesc());

        final List<SearchResultImage> images = ad.getImages();
        // Only the first image is shown, loaded with the application context. Without images the
        // title may wrap to 4 lines.
        if (images != null && images.size() > 0) {
            actionIcon.setVisibility(VISIBLE);
            Glide.with(getContext().getApplicationContext())
                    .load(images.get(0).getUrl()).into(actionIcon);
        } else {
            title.setMaxLines(4);
        }

        final ReaderMissionBean missionBean = ReaderManager.getInstance().getMission();
        // While the free-ad-time watch limit is not reached, the description shows the mission
        // hint with getNum() in blue; otherwise it shows the ad's action text.
        if (missionBean != null && !RewardVideoQuota.checkWatchLimit(missionBean,
                "_add_free_ad_time", false)) {
            desc.setText(String.format(
                    Locale.getDefault(),
                    getResources().getString(R.string.search_result_ad_ad_free_hint),
                    missionBean.getNum()));
            desc.setTextColor(getResources().getColor(R.color.main_blue_color));
        } else {
            desc.setText(ad.getActionText());
        }

        actionButton.setText("点击查看");
        actionButton.setOnClickListener(this);

        // The whole view and the button share one handler, so a tap on either takes the same path.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        updateFreeAdButton();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the down and up times before normal dispatch, so the click that follows the up
        // event can already send them.
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void updateFreeAdButton() {
        if (ad == null) {
            return;
        }

        // The click stat is sent even when the landing URL is missing, but only once per binding.
        if (!clicked) {
            clicked = true;

            ClickReporter.of("ggtc").put("curpage_id",
                    ReadActivity.currentBookId)
                    .put("attr", SearchAdManager.ATTR)
                    .put("ad_type", "qh_search")
                    .report();
        }

        if (TextUtils.isEmpty(ad.getLandingUrl())) {
            return;
        }

        Bundle bundle = new Bundle();
        HttpUrl vurl = HttpUrl.parse(ad.getLandingUrl());
        // A URL that HttpUrl cannot parse opens nothing.
        if (vurl == null) {
            return;
        }

        // Appends st (show time), dd (touch down), ud (touch up) and uc (the second IMEI, a dot,
        // then the channel id). For example, a view clicked before any exposure sends st=0.
        vurl = vurl.newBuilder()
                .addQueryParameter("st", String.valueOf(showTime))
                .addQueryParameter("dd", String.valueOf(downTime))
                .addQueryParameter("ud", String.valueOf(upTime))
                .addQueryParameter("uc", DeviceIds.getImei2(getContext()) + "." + ad.getChannelId())
                .build();

        // The web view is asked to close on back press and to report REQUEST_CODE_REWARD when it
        // closes.
        bundle.putBoolean("force_close_when_backpress", true);
        bundle.putInt("request_code", REQUEST_CODE_REWARD);

        MelbeLixWebViewActivity
                .startWithParams(getContext(), vurl.toString(), bundle);
    }

    @Override
    protected void playVideoIfNeeded() {
        if (ad == null) {
            return;
        }

        // Only the first exposure after binding records the show time and reports.
        if (!exposed) {
            exposed = true;
            showTime = System.currentTimeMillis();

            ShowReporter.ofClick("ggtc")
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("attr", SearchAdManager.ATTR)
                    .put("ad_type", "qh_search")
                    .report();

            // Without a track URL, only the show stat is sent.
            if (TextUtils.isEmpty(ad.getTrackUrl())) {
                return;
            }

            final Call trackCall = NetworkClients.getPlainClient().newCall(new Request.Builder()
                    .get().url(ad.getTrackUrl()).build());
            // The track request runs asynchronously and its result is ignored. Closing the
            // response frees its connection, and failures are dropped.
            trackCall.enqueue(new Callback() {
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    response.close();
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {

                }
            });
        }
    }

    @Override
    public void stop() {
        super.stop();

        // With ad null, later clicks and exposures return early.
        ad = null;
    }

    @Override
    public void onAcquire() {
        super.onAcquire();

        // Resets the flags and timestamps so a pooled view reports a new exposure and click for
        // its next ad.
        exposed = false;
        clicked = false;

        downTime = upTime = showTime = 0L;
    }
}
