/*
 * Shows the tip ranking list for one book, whose id arrives through the start intent, and lets the
 * user open their own tips or open a payment dialog. The book id read in initData drives the
 * presenter load in processLogic. The loaded rows land in showTipItems and fill the adapter made
 * in initWidget. A bus subscription for PayEvent replaces an open PayDialog with a
 * PaySuccessDialog, and onDestroy dismisses whichever dialog is still showing.
 */
package com.ll.melbelix.tip.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.tip.adapter.TipRankAdapter;
import com.ll.melbelix.tip.bean.TipRankItem;
import com.ll.melbelix.tip.dialog.PayDialog;
import com.ll.melbelix.tip.dialog.PaySuccessDialog;
import com.ll.melbelix.tip.presenter.TipItemPresenter;
import com.ll.melbelix.tip.contract.TipItemContract;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;

public class TipRankActivity extends BaseMVPActivity
    implements TipItemContract.View2 {
  private static final String EXTRA_BOOK_ID = "extra_book_id";

  @BindView(R.id.tip_rank_rv)
  RecyclerView mRv;

  @BindView(R.id.tip_rank_my_tip_tv)
  TextView mMyTipTv;

  @BindView(R.id.tip_rank_back_iv)
  ImageView mBackIv;

  @BindView(R.id.tip_rank_bottom_tv)
  TextView mBottomTv;

  private String bookId;
  private TipRankAdapter adapter;
  private Dialog payDialog;
  private Dialog paySuccessDialog;

  /**
   * An empty or null book id returns without launching, so the screen is only started with an id
   * it can load.
   */
  public static void start(Activity context, String bookId) {
    if (TextUtils.isEmpty(bookId)) return;
    Intent intent = new Intent(context, TipRankActivity.class);
    intent.putExtra(EXTRA_BOOK_ID, bookId);
    context.startActivity(intent);
  }

  @Override
  protected MvpContract.Presenter bindPresenter() {
    // The presenter returned here is later cast to TipItemContract.Presenter in processLogic, so
    // createPresenter must keep returning a type that implements it.
    return createPresenter();
  }

  protected TipItemPresenter createPresenter() {
    return new TipItemPresenter();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    Intent intent = getIntent();
    if (intent != null) {
      // bookId stays null when there is no intent or no extra, and processLogic then skips the
      // load.
      bookId = intent.getStringExtra(EXTRA_BOOK_ID);
    }
  }

  private void showPaySuccessDialog() {
    paySuccessDialog = new PaySuccessDialog(this, bookId, "admire");
    paySuccessDialog.show();
  }

  @Override
  protected void initWidget() {
    adapter = new TipRankAdapter();
    mRv.setLayoutManager(new LinearLayoutManager(this));
    mRv.setAdapter(adapter);

    mMyTipTv.setOnClickListener(this::onMyTipClick);
    mBackIv.setOnClickListener(this::onBackClick);

    // Registered through addDisposable so the subscription follows the base activity's disposable
    // handling; events are moved to the main thread because onPaySuccess touches dialogs.
    addDisposable(
        RxBus.getInstance()
            .observe(PayEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPaySuccess));
  }

  private void onMyTipClick(View v) {
    if (LoginManager.getInstance().isLogin()) {
      MyTipActivity.start(this, bookId);
    } else {
      // Without login, the target intent is built on the application context, which needs
      // FLAG_ACTIVITY_NEW_TASK to start an activity, and it is handed to the login flow to launch
      // after login.
      Intent intent = new Intent(App.getContext(), MyTipActivity.class);
      intent.putExtra("bookId", bookId);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      LoginManager.login(
          this,
          LoginRequest.builder()
              .setRouterUrl("success_start_activity")
              .setIntent(intent)
              .build());
    }
  }

  private void onBackClick(View v) {
    finish();
  }

  private void onPaySuccess(PayEvent payEvent) throws Exception {
    // Only events of type 2 react; any other type leaves the dialogs as they are. The pay dialog
    // is dismissed and cleared before the success dialog opens, so the two never show at once.
    if (payEvent.getType() == 2) {
      if (payDialog != null && payDialog.isShowing()) {
        payDialog.dismiss();
        payDialog = null;
      }
      showPaySuccessDialog();
    }
  }

  @Override
  protected int getContentId() {
    return R.layout.activity_tip_rank;
  }

  @Override
  protected void onPreSetContentView() {
    setupWindowFlags();
  }

  private void setupWindowFlags() {
    // API 21 and up clears the status bar color, while 19 and 20 use the translucent status flag
    // instead; on API 22, for example, the bar turns transparent, the fullscreen layout flag is
    // added and the light flag is skipped.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= 19) {
      WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
      layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    // Lets content lay out under the status bar; the existing flags are kept by OR-ing into the
    // current value.
    if (Build.VERSION.SDK_INT >= 16) {
      int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // From API 23 the light status bar flag asks for dark status bar icons over the transparent
    // bar.
    if (Build.VERSION.SDK_INT >= 23) {
      int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  @Override
  protected String getCurPageName() {
    return "admire";
  }

  @Override
  protected void processLogic() {
    super.processLogic();
    if (!TextUtils.isEmpty(bookId)) {
      ((TipItemContract.Presenter) mPresenter).loadTipItems(bookId);
    }
  }

  @Override
  public void showTipItems(List<TipRankItem> tipItems) {
    adapter.refreshItems(tipItems);
  }

  @Override
  public void complete() {
    // ignore
  }

  @Override
  public void showError() {
    // ignore
  }

  /**
   * Wired by the generated view binding through a debouncing listener rather than in initWidget.
   */
  @OnClick(R.id.tip_rank_bottom_tv)
  void onTipTvClick(View view) {
    // Kept in the field so onPaySuccess and onDestroy can dismiss this dialog.
    this.payDialog = new PayDialog(this, bookId, "admire");
    payDialog.show();

    // 打赏点击打赏打点
    ClickReporter.of("")
            .page("admire")
            .put("curpage_id", bookId)
            .report();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing open dialogs here keeps their windows from outliving the activity.
    if (paySuccessDialog != null && paySuccessDialog.isShowing()) {
      paySuccessDialog.dismiss();
    }
    if (payDialog != null && payDialog.isShowing()) {
      payDialog.dismiss();
    }
  }

  @Override
  protected void appendCountShowAttrs(@NonNull HashMap attrs) {
    attrs.put("curpage_id", bookId);
  }

  @Override
  protected void appendCountShowTimeAttrs(@NonNull HashMap attrs) {
    attrs.put("curpage_id", bookId);
  }
}
