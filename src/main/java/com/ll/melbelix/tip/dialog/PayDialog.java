/*
 * Bottom dialog that loads a set of tip amounts, shows them in a three-column grid, and starts
 * payment for the one the user picks. onCreate binds views, sizes the window and calls
 * loadTipInfo, which requests the amounts, builds the adapter and listens for PayResult on the
 * bus. Tapping a row makes it the only selected item, and rebinding records it in selectedTip,
 * which the two pay buttons read. A pay button either starts the pay activity or, without login,
 * hands the same data to the login flow; both subscriptions are disposed when the window detaches.
 */
package com.ll.melbelix.tip.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.pay.result.PayResult;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.tip.bean.RewardAmount;
import com.ll.melbelix.tip.bean.TipPayItem;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.RxSchedulers;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;
import com.ll.melbelix.widget.decoration.GridSpaceItemDecoration;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PayDialog extends Dialog {
  /**
   * Pay type sent by the wx button; the zfb button passes 2 instead.
   */
  public static final int PAY_TYPE_WX = 1;

  @BindView(R.id.read_tip_dialog_close)
  ImageView mCloseIv;
  @BindView(R.id.read_tip_dialog_title)
  TextView mTitleTv;
  @BindView(R.id.read_tip_dialog_sub_title)
  TextView mSubTitleTv;
  @BindView(R.id.read_tip_dialog_rv)
  RecyclerView mRv;
  @BindView(R.id.read_tip_dialog_wx_tv)
  TextView mWxTv;
  @BindView(R.id.read_tip_dialog_zfb_tv)
  TextView mZfbTv;

  private Unbinder unbinder;
  private Disposable tipDisposable;
  private Disposable payEventDisposable;

  /**
   * Set only in TipItemHolder.bindTip when a selected row binds, and not reset otherwise; while it
   * is null the pay buttons skip payment and just dismiss.
   */
  private TipPayItem selectedTip;
  private String bookId;
  private String chapterName;
  private String pageName;
  private TipAdapter itemAdapter;

  public PayDialog(Context context, String bookId, String pageName) {
    super(context, R.style.ReaderPayTipDialog);

    this.bookId = bookId;
    // Always empty here, yet still sent with the payment and login extras.
    this.chapterName = "";
    this.pageName = pageName;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_reader_tip);
    // Binding must come before loadTipInfo, which uses mRv and the title views.
    unbinder = ButterKnife.bind(this);

    setupWindow();
    loadTipInfo();

    // 打赏DIA弹出率打点
    ShowReporter.of("")
            .page(pageName)
            .put("curpage_id", bookId)
            .report();
  }

  private void loadTipInfo() {
    MelbeLixRepository.getInstance().getPopBannerInfo()
        .compose(RxSchedulers::applySchedulers)
        .subscribe(new SingleObserver<RewardAmount>() {
          @Override
          public void onSubscribe(Disposable d) {
            // Disposes any earlier request before keeping the new one, so only one amounts request
            // is tracked.
            if (tipDisposable != null && !tipDisposable.isDisposed()) {
              tipDisposable.dispose();
            }
            tipDisposable = d;
          }

          @Override
          public void onSuccess(RewardAmount tipPayInfo) {
            showTipInfo(tipPayInfo);
          }

          public void showTipInfo(RewardAmount tipPayInfo) {
            mTitleTv.setText(tipPayInfo.getTitle());
            mSubTitleTv.setText(tipPayInfo.getSubTitle());
            // Keeps only the first item marked selected: flags [false, true, true] become [false,
            // true, false], and if none is selected none is switched on.
            if (tipPayInfo.getItems() != null) {
              // only the first selected item stays selected
              boolean hasSelected = false;
              for (TipPayItem item : tipPayInfo.getItems()) {
                if (hasSelected) {
                  item.setSelected(false);
                } else {
                  if (item.isSelected()) {
                    hasSelected = true;
                  }
                }
              }
            }
            // itemAdapter is assigned further down in loadTipInfo, after the subscribe call, so
            // this relies on the result arriving after that method returns.
            itemAdapter.refreshItems(tipPayInfo.getItems());
          }

          @Override
          public void onError(Throwable e) {
            ToastUtils.showToastAsync("");
          }
        });

    itemAdapter = new TipAdapter();
    // Three columns, and every item spans one, so amounts sit three to a row.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    layoutManager.setSpanSizeLookup(
        new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            return 1;
          }
        });
    GridSpaceItemDecoration itemDecoration =
        new GridSpaceItemDecoration(16.0F, 11.0F, 16.0F, 11.0F, false);
    mRv.addItemDecoration(itemDecoration);
    mRv.setLayoutManager(layoutManager);
    mRv.setAdapter(itemAdapter);
    itemAdapter.setOnItemClickListener(
        new BaseListAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            // Marks only the tapped position selected; for a tap on position 2 of three items,
            // items 0 and 1 are cleared and item 2 is set.
            List<TipPayItem> items = itemAdapter.getItems();
            for (int i = 0; i < items.size(); i++) {
              if (i != position) {
                items.get(i).setSelected(false);
              } else {
                items.get(i).setSelected(true);
              }
            }
            // Rebinding every row lets bindTip restyle them all and store the tapped item in
            // selectedTip.
            itemAdapter.notifyDataSetChanged();
          }
        });

    // Any PayResult on the bus closes this dialog and shows its message; events come on the main
    // thread because dismiss touches the window.
    payEventDisposable =
        RxBus.getInstance()
            .observe(PayResult.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPaySuccess);
  }

  private void onPaySuccess(PayResult payResult) throws Exception {
    dismiss();
    ToastUtils.showToastAsync(payResult.getMessage());
  }

  /**
   * Full width, content height, anchored to the bottom of the screen.
   */
  private void setupWindow() {
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    attributes.gravity = Gravity.BOTTOM;
    window.setAttributes(attributes);
  }

  @OnClick({R.id.read_tip_dialog_close, R.id.read_tip_dialog_wx_tv, R.id.read_tip_dialog_zfb_tv})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.read_tip_dialog_close: {
        // Reports an empty amount when nothing is selected; the case then breaks to the final
        // dismiss.
        String amount = "";
        if (selectedTip != null) {
          amount = selectedTip.getAmount();
        }
        ClickReporter.of("")
                .page(pageName)
                .put("curpage_id", bookId)
                .put("attr", "")
                .put("attr1", amount)
                .report();
        break;
      }
      case R.id.read_tip_dialog_wx_tv: {
        // 微信支付点击打点
        if (selectedTip != null) {
          ClickReporter.of("")
                  .page(pageName)
                  .put("curpage_id", bookId)
                  .put("attr", "")
                  .put("attr1", selectedTip.getAmount())
                  .report();
          // When logged in, the amount string is parsed and the pay activity opened, and return
          // keeps the dialog open until a PayResult event closes it; an amount of "6", for
          // example, becomes 6.0.
          if (LoginManager.getInstance().isLogin()) {
            try {
              double amount = Double.valueOf(selectedTip.getAmount());
              PayHelper.startPayActivity(
                  getContext(),
                  PAY_TYPE_WX,
                  amount,
                  bookId,
                  chapterName,
                  2);
              return;
            } catch (Exception e) {
              ToastUtils.showToastAsync("");
            }
          } else {
            // Without login, the pay details go into the login request extras under the keys
            // below, with pay_tip set to 1, and the dialog stays open.
            try {
              Bundle bundle = new Bundle();
              bundle.putInt("pay_tip", 1);
              bundle.putDouble("amount", Double.valueOf(selectedTip.getAmount()));
              bundle.putInt("pay_type", PAY_TYPE_WX);
              bundle.putString("bookId", bookId);
              bundle.putString("chapter_name", chapterName);
              LoginRequest loginRequest = LoginRequest.builder().setExtras(bundle).build();
              LoginManager.login(getContext(), loginRequest);
              return;
            } catch (Exception e) {
              ToastUtils.showToastAsync("");
            }
          }
        }
        break;
      }
      case R.id.read_tip_dialog_zfb_tv: {
        // 支付宝点击打点
        if (selectedTip != null) {
          ClickReporter.of("")
                  .page(pageName)
                  .put("curpage_id", bookId)
                  .put("attr", "")
                  .put("attr1", selectedTip.getAmount())
                  .report();
          if (LoginManager.getInstance().isLogin()) {
            try {
              // Same flow as the wx button, but with pay type 2.
              double amount = Double.valueOf(selectedTip.getAmount());
              PayHelper.startPayActivity(
                  getContext(),
                  2,
                  amount,
                  bookId,
                  chapterName,
                  2);
              return;
            } catch (Exception e) {
              ToastUtils.showToastAsync("");
            }
          } else {
            try {
              Bundle bundle = new Bundle();
              bundle.putInt("pay_tip", 1);
              bundle.putDouble("amount", Double.valueOf(selectedTip.getAmount()));
              bundle.putInt("pay_type", 2);
              bundle.putString("bookId", bookId);
              bundle.putString("chapter_name", chapterName);
              LoginRequest loginRequest = LoginRequest.builder().setExtras(bundle).build();
              LoginManager.login(getContext(), loginRequest);
              return;
            } catch (Exception e) {
              ToastUtils.showToastAsync("");
            }
          }
        }
        break;
      }
    }
    // Reached by the close button, by a pay button with no selection, and after a caught parse or
    // login failure.
    dismiss();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the amounts request and the bus listener so neither calls into the dialog after it
    // leaves the window, then clears the view bindings.
    if (tipDisposable != null && !tipDisposable.isDisposed()) {
      tipDisposable.dispose();
    }
    if (payEventDisposable != null && !payEventDisposable.isDisposed()) {
      payEventDisposable.dispose();
    }
    unbinder.unbind();
  }

  /**
   * Creates one TipItemHolder per row; createItemHolder is the hook that picks the holder.
   */
  private class TipAdapter extends BaseRecyclerAdapter<TipPayItem> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
      return createItemHolder(viewType);
    }

    protected BaseViewHolder<TipPayItem> createItemHolder(int viewType) {
      return new TipItemHolder();
    }
  }

  private class TipItemHolder extends BaseViewHolder<TipPayItem> {
    @Override
    protected int getItemLayoutId() {
      return R.layout.item_reader_tip_dialog;
    }

    private TextView amountTv;
    private LinearLayout itemLayout;
    private TextView rmbTv;

    @Override
    public void initView() {
      // Looks up the row's views once per holder so bindTip can restyle them on each bind.
      amountTv = (TextView) findById(R.id.item_pay_money);
      itemLayout = (LinearLayout) findById(R.id.item_pay_ll);
      rmbTv = (TextView) findById(R.id.item_pay_rmb);
    }

    @Override
    public void onBind(TipPayItem item, int position) {
      bindTip(item, position);
    }

    public void bindTip(TipPayItem item, int position) {
      // A selected row gets the gold background, icon and text colors and becomes selectedTip; any
      // other row gets the black set.
      if (item.isSelected()) {
        selectedTip = item;
        itemLayout.setBackgroundResource(R.drawable.shape_reader_tip_dialog_item_bg_gold);
        amountTv.setTextColor(0xFFDDB27C);
        Drawable drawable =
            ContextCompat.getDrawable(getContext(), R.drawable.ic_reader_tip_dialog_item_money_gold);
        // Moves the icon down by 1 dp while keeping its intrinsic size; setCompoundDrawables draws
        // with these bounds, so they must be set first.
        drawable.setBounds(
            0,
            DisplayUtils.dip2px(1.0F),
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight() + DisplayUtils.dip2px(1.0F));
        amountTv.setCompoundDrawables(drawable, null, null, null);
        rmbTv.setTextColor(0xFFDDB27C);
      } else {
        itemLayout.setBackgroundResource(R.drawable.shape_reader_tip_dialog_item_bg_black);
        amountTv.setTextColor(0xFF040C12);
        Drawable drawable =
            ContextCompat.getDrawable(getContext(), R.drawable.ic_reader_tip_dialog_item_money_black);
        drawable.setBounds(
            0,
            DisplayUtils.dip2px(1.0F),
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight() + DisplayUtils.dip2px(1.0F));
        amountTv.setCompoundDrawables(drawable, null, null, null);
        rmbTv.setTextColor(0xFF040C12);
      }
      amountTv.setText(item.getAmount());
    }
  }
}
