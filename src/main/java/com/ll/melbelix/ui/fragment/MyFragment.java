/*
 * Drives the personal page: it shows the logged-in user's avatar, name, coin count, membership
 * state and a list of activity rows, or a logged-out placeholder, and routes taps to login,
 * settings and web pages. A BookListContract presenter built in getShowTimeEventKey loads the
 * data, and its callbacks showBookListHeader and showBookListItems fill the views. onResume and
 * RxBus events for login, logout, a successful payment and a new-user gift re-read state from
 * LoginManager, so the page follows account changes. Views are injected through Butter Knife and
 * must already be bound when initPresenter and the lifecycle methods touch them.
 */
package com.ll.melbelix.ui.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.event.LoginStatusEvent;
import com.ll.melbelix.login.event.LogoutEvent;
import com.ll.melbelix.login.activity.UserSettingsActivity;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.model.bean.CarouselItemBean;
import com.ll.melbelix.model.bean.UserInfoBean;
import com.ll.melbelix.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.presenter.UserInfoPresenter;
import com.ll.melbelix.presenter.contract.BookListContract;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.AboutUsActivity;
import com.ll.melbelix.ui.activity.MySettingActivity;
import com.ll.melbelix.ui.activity.ReadHistory;
import com.ll.melbelix.ui.activity.SexChoiceActivity;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.UIUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.CommonSettingItem;
import com.ll.melbelix.widget.image.CircleCrop;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends BaseMVPFragment implements BookListContract.View2 {

    /**
     * Exchange page URL from the last user info, or null when the server sent none, in which case
     * openUrl falls back to ServerUrls.getMyCoinUrl(). showLoggedOutState leaves it untouched, but
     * coin taps only read it after a login check.
     */
    private String coinUrl;

    @BindView(R.id.my_personal_name_text)
    protected TextView mUserNameTv;

    @BindView(R.id.my_personal_icon_img)
    protected ImageView mUserIconImg;

    @BindView(R.id.my_personal_coin_num)
    protected TextView mCoinNumTv;

    @BindView(R.id.my_personal_other_info)
    TextView mOtherInfoTv;

    /**
     * Red dot beside the notice entry. onStart shows it when notifications are off, or when all
     * three reminder flags are false.
     */
    @BindView(R.id.my_personal_notice_red_dot)
    View mNoticeRedDot;

    @BindView(R.id.my_fragment_money)
    protected CommonSettingItem mChangeMoney;

    /**
     * Shown only for logged-in users, and only when the help entry is not hidden.
     * showLoggedOutState hides it again.
     */
    @BindView(R.id.my_fragment_divider_2)
    protected View mDivider2;

    @BindView(R.id.my_fragment_help)
    protected CommonSettingItem mFAQ;

    @BindView(R.id.my_fragment_feedback)
    protected CommonSettingItem mFeedback;

    @BindView(R.id.my_fragment_user_interest_tag)
    protected CommonSettingItem mInterestChooser;

    @BindView(R.id.my_personal_rl_member)
    protected RelativeLayout mMenmberTopRl;

    @BindView(R.id.my_personal_fish_member)
    protected AppCompatTextView mFishMemberCard;

    @BindView(R.id.my_personal_member_date)
    protected AppCompatTextView mMemberDate;

    /**
     * Holds either the open or the renew text. Its current text is sent as the "attr" value when
     * the pay-member row is tapped, so the report records which state the user saw.
     */
    @BindView(R.id.my_personal_pay_more)
    protected AppCompatTextView mMenberPayMore;

    /**
     * Container rebuilt by showBookListItems with one row per activity entry. It is hidden when
     * the list is null or empty.
     */
    @BindView(R.id.my_fragment_activity_ll)
    LinearLayout mActivityLl;

    @BindView(R.id.my_personal_coin_to_money_tv)
    protected AppCompatTextView mMyPersonalCoinToMoneyTv;

    @BindView(R.id.my_personal_rl_pay_menber)
    protected RelativeLayout mPayMemberLayout;

    @BindView(R.id.my_personal_rl_fish_coin)
    protected RelativeLayout mFishCoinLayout;

    /**
     * Returns the presenter built by getShowTimeEventKey. Any replacement must implement
     * BookListContract.Presenter, because this fragment casts mPresenter to that type throughout.
     */
    @Override
    protected MvpContract.Presenter getShowEventKey() {
        return getShowTimeEventKey();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With system notifications on, each flag is read with a default of true, so unset flags
        // count as on and the dot stays hidden. The dot appears only when all three are false; for
        // example, false, true, false still hides it.
        if (NotificationManager.areNotificationsEnabled2(getContext())) {
            boolean isReward = PrefsHelper.getInstance().getBoolean2("work", true);
            boolean isPunch = PrefsHelper.getInstance().getBoolean2("sing_in", true);
            boolean isVip = PrefsHelper.getInstance().getBoolean2("book_card", true);
            if (isReward || isPunch || isVip) {
                mNoticeRedDot.setVisibility(View.GONE);
            } else {
                mNoticeRedDot.setVisibility(View.VISIBLE);
            }
            ((BookListContract.Presenter) mPresenter).loadBookListByFlags(isReward, isPunch, isVip);
        } else {
            // With notifications off, the dot is always shown and the presenter gets all flags
            // false. The flags are then written back as false, so later reads match what the
            // presenter was told.
            mNoticeRedDot.setVisibility(View.VISIBLE);
            ((BookListContract.Presenter) mPresenter).loadBookListByFlags(false, false, false);
            PrefsHelper.getInstance().putBoolean3("work", false);
            PrefsHelper.getInstance().putBoolean3("sing_in", false);
            PrefsHelper.getInstance().putBoolean3("book_card", false);
        }

        String sex = PrefsHelper.getInstance().getStringOr("", "");
        String tips = "";
        if (TextUtils.equals(sex, "")) {
            tips = "";
        } else if (TextUtils.equals(sex, "girl")) {
            tips = "";
        }
        mInterestChooser.setTipsText(tips);
    }

    protected BookListContract.Presenter getShowTimeEventKey() {
        return new UserInfoPresenter();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Each subscription goes through addDisposable so the base class can dispose it. Each one
        // switches to the main thread, because every handler writes to views.
        addDisposable(RxBus.getInstance().observe(CommonCloudActivityEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCloudEvent));
        addDisposable(RxBus.getInstance().observe(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginResult));
        addDisposable(RxBus.getInstance().observe(LoginStatusEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
        addDisposable(RxBus.getInstance().observe(PayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPayResult));

        ((BookListContract.Presenter) mPresenter).refreshBookList();
        // The coin row is made visible unconditionally here, whatever the layout sets.
        mFishCoinLayout.setVisibility(View.VISIBLE);

        // The help entry is hidden once at setup. showUserData checks the same flag before showing
        // mDivider2.
        if (UIUtils.isHelpHidden()) {
            mFAQ.setVisibility(View.GONE);
        }
    }

    /**
     * Login and logout both land in loadCachedTitles, which picks the logged-in or logged-out
     * branch itself by asking LoginManager.
     */
    private void onLoginResult(LogoutEvent logoutEvent) throws Exception {
        loadCachedTitles();
    }

    private void onLoginEvent(LoginStatusEvent loginEvent) throws Exception {
        loadCachedTitles();
    }

    private void onPayResult(PayEvent payEvent) throws Exception {
        // Only result code 1 refreshes the header; any other code leaves the page as it is.
        if (payEvent.getResultCode() == 1) {
            loadCachedTitles();
        }
    }

    private void onCloudEvent(CommonCloudActivityEvent event) {
        // Other cloud activity events are ignored.
        if ("got_new_user_gift".equals(event.getEventId())) {
            loadCachedTitles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged in, asks the presenter for fresh data, whose results come back through
        // showBookListHeader and showBookListItems. It also fills avatar and name at once from the
        // cached LoginManager account.
        if (LoginManager.getInstance().isLoggedIn()) {
            ((BookListContract.Presenter) mPresenter).loadBookList();
            onFinish();
        } else {
            showLoggedOutState();
        }
    }

    /**
     * Refreshes from LoginManager's cached user info instead of going through the presenter, then
     * lets onFinish set avatar and name.
     */
    private void loadCachedTitles() {
        if (LoginManager.getInstance().isLoggedIn()) {
            showUserData(LoginManager.getInstance().getUserInfo());
            onFinish();
        } else {
            showLoggedOutState();
        }
    }

    /**
     * Rechecks login, so any caller that reaches it while logged out falls back to the logged-out
     * views.
     */
    private void onFinish() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            showLoggedOutState();
            return;
        }
        LoginAccount profile = LoginManager.getInstance().getAccount();
        // A non-empty avatar URL is loaded through Glide with a circle crop; a null or empty one
        // shows the bundled logged-in icon.
        if (!TextUtils.isEmpty(profile.getAvatarUrl())) {
            Glide.with(this)
                    .load(profile.getAvatarUrl())
                    .bitmapTransform(new Transformation[]{new CircleCrop(getContext())})
                    .into(mUserIconImg);
        } else {
            mUserIconImg.setImageResource(R.drawable.user_icon_login);
        }
        mUserNameTv.setText(profile.getNickName());
    }

    private void showUserData(UserInfoBean userInfoBean) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            showLoggedOutState();
            return;
        }

        // An empty exchange URL is stored as null, so openUrl's fallback applies.
        coinUrl = TextUtils.isEmpty(userInfoBean.getExchangeUrl())
                ? null : userInfoBean.getExchangeUrl();

        // The server nickname fills the name only when the account has none; otherwise the account
        // nickname set by onFinish stays.
        if (TextUtils.isEmpty(LoginManager.getInstance().getAccount().getNickName())) {
            mUserNameTv.setText(userInfoBean.getNickName());
        }

        mCoinNumTv.setText(String.valueOf(userInfoBean.getCoins()));
        mOtherInfoTv.setText(userInfoBean.getDuration());

        // A value of 0 hides the member header and shows the no-card texts, and 1 shows the expiry
        // date. Any other value matches neither branch, so the member views keep what they showed
        // before.
        if (userInfoBean.isVip() == 0) { // 非会员
            mMenmberTopRl.setVisibility(View.INVISIBLE);
            mFishMemberCard.setText(R.string.my_member_card_no);
            mMemberDate.setText(R.string.my_member_card_no_info);
            mMenberPayMore.setText(R.string.my_member_open);
        } else if (userInfoBean.isVip() == 1) { // 会员
            mMenmberTopRl.setVisibility(View.VISIBLE);
            mFishMemberCard.setText(R.string.my_member_card);
            Calendar calendar = Calendar.getInstance();
            int vipExpireDate = userInfoBean.getVipExpireDate();
            // The expiry is in seconds and is widened to long before multiplying by 1000. For
            // example, 2,000,000,000 seconds becomes 2,000,000,000,000 ms instead of overflowing
            // int. The result is formatted as yyyy-MM-dd in the device's default time zone and
            // inserted into the my_member_card_info format string.
            calendar.setTimeInMillis(new Long(vipExpireDate) * 1000);
            String s = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
            String memberDate = String.format(getResources().getString(R.string.my_member_card_info), s);
            mMemberDate.setText(memberDate);
            mMenberPayMore.setText(R.string.my_member_renew);
        }
        // Uses the server's exchange text when present, otherwise the default cash_conversion
        // string.
        if (!TextUtils.isEmpty(userInfoBean.getExchangeChange())) {
            mMyPersonalCoinToMoneyTv.setText("" + userInfoBean.getExchangeChange() + "");
        } else {
            mMyPersonalCoinToMoneyTv.setText(getString(R.string.cash_conversion));
        }

        if (!UIUtils.isHelpHidden()) {
            mDivider2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every view that showUserData and onFinish set, so a logout leaves no stale account
     * data. mActivityLl is left as it is.
     */
    private void showLoggedOutState() {
        mUserIconImg.setImageResource(R.drawable.user_icon_unlogin);
        mUserNameTv.setText(R.string.login_label);
        mCoinNumTv.setText("0");
        mOtherInfoTv.setText("0");
        mMenmberTopRl.setVisibility(View.INVISIBLE);
        mFishMemberCard.setText(R.string.my_member_card_no);
        mMemberDate.setText(R.string.my_member_card_no_info);
        mMenberPayMore.setText(R.string.my_member_open);
        mMyPersonalCoinToMoneyTv.setText(getString(R.string.cash_conversion));
        mDivider2.setVisibility(View.GONE);
    }

    @OnClick({R.id.my_fragment_money, R.id.my_fragment_help, R.id.my_fragment_feedback,
            R.id.my_fragment_about_us, R.id.my_fragment_recent_record,
            R.id.my_personal_userinfo, R.id.my_personal_coin_label,
            R.id.my_personal_coin_num, R.id.my_personal_setting,
            R.id.my_fragment_user_interest_tag, R.id.my_personal_rl_pay_menber
    })
    protected void onClick(View v) {
        // Clicks arrive from the debounced listeners in the binding class; each case reports the
        // click and then acts on the view id.
        switch (v.getId()) {
            case R.id.my_personal_userinfo:
                // The profile row opens user settings when logged in and starts login otherwise.
                if (LoginManager.getInstance().isLoggedIn()) {
                    ClickReporter.of("").report();
                    UserSettingsActivity.start(getActivity());
                } else {
                    ClickReporter.of("").report();
                    LoginManager.startLogin(getActivity());
                }
                break;
            case R.id.my_personal_coin_label:
            // Coin label and coin count share one branch. openUrl uses the cached coinUrl or the
            // default coin page.
            case R.id.my_personal_coin_num:
                ClickReporter.of("").report();
                if (LoginManager.getInstance().isLoggedIn()) {
                    openUrl(coinUrl);
                } else {
                    LoginManager.startLogin(getActivity());
                }
                break;
            case R.id.my_fragment_money:
                ClickReporter.of("").report();
                // A logged-out user gets a login request carrying the cash-out URL. The early
                // return keeps the web page from opening before login.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    LoginRequest mLoginRequest = new LoginRequest.Builder()
                            .setRouterUrl("success_router_jump")
                            .setActivityName(ServerUrls.getCashOutUrl())
                            .build();
                    LoginManager.startLogin(getActivity(), mLoginRequest);
                    return;
                }

                MelbeLixWebViewActivity.start(getContext(), ServerUrls.getCashOutUrl());
                break;
            case R.id.my_fragment_recent_record:
                openReadHistory();
                ClickReporter.of("").report();
                break;
            case R.id.my_fragment_help:
                ClickReporter.of("").report();
                MelbeLixWebViewActivity.start(getContext(), ServerUrls.getHelpUrl());
                break;
            case R.id.my_fragment_feedback:
                ClickReporter.of("").report();
                MelbeLixWebViewActivity.start(getContext(), ServerUrls.getFeedbackUrl());
                break;
            case R.id.my_fragment_about_us:
                ClickReporter.of("").report();
                openAboutUs();
                break;
            case R.id.my_personal_setting:
                ClickReporter.of("").report();
                openSettings();
                break;
            case R.id.my_fragment_user_interest_tag:
                ClickReporter.of("").report();
                SexChoiceActivity.start(getActivity(), 2);
                break;
            case R.id.my_personal_rl_pay_menber:
                // Attaches the pay-more label's current text, so open and renew taps can be told
                // apart.
                ClickReporter.of("")
                        .put("attr", mMenberPayMore.getText().toString())
                        .report();
                MelbeLixWebViewActivity.start(getContext(), ServerUrls.getMemberUrl());
                break;
            default:
                break;
        }
    }

    private void openSettings() {
        startActivity(new Intent(getContext(), MySettingActivity.class));
    }

    private void openAboutUs() {
        startActivity(new Intent(getContext(), AboutUsActivity.class));
    }

    private void openReadHistory() {
        startActivity(new Intent(getContext(), ReadHistory.class));
    }

    private void openUrl(String url) {
        // A null or empty URL falls back to the default coin page.
        if (TextUtils.isEmpty(url)) {
            url = ServerUrls.getMyCoinUrl();
        }
        MelbeLixWebViewActivity.start(getContext(), url);
    }

    private void openWebPage() {
        MelbeLixWebViewActivity.start(getContext(), ServerUrls.getMyCouponUrl());
    }

    @Override
    public void showBookListHeader(UserInfoBean userInfoBean) {
        showUserData(userInfoBean);
    }

    @Override
    public void showBookListItems(List<CarouselItemBean> carouselItems) {
        // A null list and an empty list both hide the container.
        if (carouselItems != null && carouselItems.size() > 0) {
            mActivityLl.setVisibility(View.VISIBLE);
            // Existing rows are removed first, so repeated loads replace the rows instead of
            // appending. Two calls with three items each leave three rows, not six.
            mActivityLl.removeAllViews();
            for (CarouselItemBean carouselItem : carouselItems) {
                CommonSettingItem settingItem = new CommonSettingItem(getContext());
                // Each row spans the full width and is 52 dp tall, converted to pixels by
                // DisplayUtils.dip2px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(52.0F));
                settingItem.setLayoutParams(params);
                settingItem.setIconUrl(getContext(), carouselItem.getIcon());
                settingItem.setIconSize(28, 28);
                settingItem.setTitleText(carouselItem.getTitle());
                settingItem.setTitleColor(ContextCompat.getColor(App.getContext(), R.color.my_activity_text));
                settingItem.setTitleSize(14);
                settingItem.setTipsText(carouselItem.getSubtitle());
                settingItem.setTipsColor(ContextCompat.getColor(App.getContext(), R.color.my_activity_text));
                settingItem.setTipsSize(12);
                // The lambda captures this loop's item, so each row reports and opens its own
                // entry.
                settingItem.setOnClickListener(v -> onActivityClicked(carouselItem, v));
                mActivityLl.addView(settingItem);
            }
        } else {
            mActivityLl.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the item id as "attr" under a fixed event name, then opens the item's jump URL in
     * the web view.
     */
    private void onActivityClicked(CarouselItemBean carouselItem, View v) {
        Map<String, String> map = new HashMap<>();
        map.put("attr", "" + carouselItem.getItemId());
        ReportUtils.count(App.getContext(), "personal_yyhdrk_0_click", map);
        MelbeLixWebViewActivity.start(getContext(), carouselItem.getJumpUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected String getCurPageName() {
        return "personal";
    }

    @Override
    public void complete() {
    }

    @Override
    public void showError() {
    }
}
