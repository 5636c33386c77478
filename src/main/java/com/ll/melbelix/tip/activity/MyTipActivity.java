/*
 * Screen that lists tip records in a RecyclerView inside a RefreshLayout, for the book id passed
 * in the launch intent. The base MVP activity drives the steps: the status bar is styled before
 * the content view is set, the widgets and adapter are built, the book id is read, and
 * processLogic asks the TipRankPresenter to load tips. The presenter answers through the View2
 * callbacks, which either fill the adapter or switch the RefreshLayout to its error, empty or
 * finished display. The book id is also added to the show and show-time attribute maps.
 */
package com.ll.melbelix.tip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.ll.melbelix.tip.adapter.TipListAdapter;
import com.ll.melbelix.tip.bean.TipItem;
import com.ll.melbelix.tip.presenter.TipRankPresenter;
import com.ll.melbelix.tip.contract.TipRankContract;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.widget.RefreshLayout;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;

public class MyTipActivity extends BaseMVPActivity implements TipRankContract.View2 {

    private TipListAdapter adapter;
    private String bookId;

    @BindView(R.id.my_tip_back_iv)
    ImageView mBackIv;
    @BindView(R.id.my_tip_rv)
    RecyclerView mRv;
    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;

    /**
     * Puts the book id under the "bookId" extra, which initData reads back.
     */
    public static void start(Activity activity, String bookId) {
        Intent intent = new Intent(activity, MyTipActivity.class);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    protected TipRankContract.Presenter createPresenter() {
        return new TipRankPresenter();
    }

    @Override
    protected void initWidget() {
        adapter = new TipListAdapter();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
        mBackIv.setOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onPreSetContentView() {
        applyStatusBarStyle();
    }

    private void applyStatusBarStyle() {
        // From Lollipop on, the status bar is painted transparent. On KitKat the
        // translucent-status flag is ORed into the window attributes instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | params.flags);
        }
        // Layout-fullscreen lets content draw under the status bar. The existing visibility flags
        // are read first and ORed so that earlier flags are kept.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // From Marshmallow on, the light-status-bar flag is added on top of the flags already set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null if the activity was started without start(). That null would then go into
        // the attribute maps.
        bookId = getIntent().getStringExtra("bookId");
    }

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    @Override
    protected void processLogic() {
        // The presenter is cast to the tip contract because the base class types it as the general
        // MVP presenter.
        super.processLogic();
        ((TipRankContract.Presenter) mPresenter).loadTips();
    }


    @Override
    public void showError() {
        mRefreshLayout.showError();
    }

    @Override
    public void complete() {
        mRefreshLayout.showFinish();
    }

    @Override
    public void showTips(List<TipItem> items) {
        adapter.refreshItems(items);
    }

    @Override
    public void showEmpty() {
        mRefreshLayout.showEmpty();
    }

    @Override
    protected void appendCountShowAttrs(@NonNull HashMap attrs) {
        // Both show and show-time attributes tag the page with the same book id under
        // "curpage_id".
        attrs.put("curpage_id", bookId);
    }

    @Override
    protected void appendCountShowTimeAttrs(@NonNull HashMap attrs) {
        attrs.put("curpage_id", bookId);
    }

    @Override
    protected String getCurPageName() {
        return "myadmire";
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_my_tip;
    }
}
