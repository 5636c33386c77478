/*
 * Shows a two-page screen of template cards for either serialized or finished books, with one
 * ViewPager page for the male channel and one for the female channel. start puts the status in the
 * intent, initData turns it into two channel names, initWidget builds both lists and the pager,
 * and processLogic asks the presenter for the male page. Each list is set up lazily on its first
 * selection. The presenter answers through showTabTemplates, showMoreTabTemplates, switchTab and
 * showError, which route by tab index to the matching list and adapter, while updateTabs restyles
 * the two titles to mark the selected one.
 */
package com.ll.melbelix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.bookstore.adapter.BookStoreCardAdapter;
import com.ll.melbelix.bookstore.presenter.CategoryIndexPresenter;
import com.ll.melbelix.bookstore.contract.TemplateTabContract;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.widget.base.BaseViewPager;
import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SerialOrEndActivity extends BaseMVPActivity implements TemplateTabContract.CategoryIndexView {
    /**
     * Intent extra carrying STATUS_SERIAL or STATUS_END; start writes it and initData reads it.
     */
    private static final String KEY_SHOW_STATUS ="key_extra_show_status";
    public static final int STATUS_SERIAL = 0; // 连载
    public static final int STATUS_END = 1; // 完结
    /**
     * Channel names passed to every presenter request for their tab. applyStatus sets them and
     * leaves them null for any status other than the two known values.
     */
    private String maleChannel;
    private String femaleChannel;

    private int showStatus;
    /**
     * Tab indices double as ViewPager positions, matching the order in which maleList and
     * femaleList are added in initWidget.
     */
    public static final int TAB_MALE = 0;
    public static final int TAB_FEMALE = 1;
    @BindView(R.id.activity_back_img)
    protected ImageView mBack;
    @BindView(R.id.activity_title_text_male)
    protected TextView mTabMale;
    @BindView(R.id.activity_title_text_female)
    protected TextView mTabFemale;

    @BindView(R.id.fragment_viewpager)
    protected BaseViewPager mViewPager;

    ScrollRefreshRecyclerView maleList;
    ScrollRefreshRecyclerView femaleList;
    /**
     * Set once the matching list has its adapter and listeners, so setupPage does that work only
     * on the first selection. femaleAdapter stays null until the female page is first shown.
     */
    private boolean maleInitialized = false;
    private boolean femaleInitialized = false;
    private BookStoreCardAdapter maleAdapter;
    private BookStoreCardAdapter femaleAdapter;

    @Override
    protected int getContentId() {
        return R.layout.activity_serialorend;
    }

    /**
     * The presenter comes from createPresenter. Every request casts mPresenter to
     * CategoryIndexPresenterContract.
     */
    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    public static void start(Context context,int status){
        Intent intent = new Intent(context,SerialOrEndActivity.class);
        intent.putExtra(KEY_SHOW_STATUS,status);
        context.startActivity(intent);
    }

    @Override
    protected String getCurPageName() {
        return "library";
    }

    protected TemplateTabContract.CategoryIndexPresenterContract createPresenter() {
        return new CategoryIndexPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing key reads as 0, which is STATUS_SERIAL. applyStatus has to run here, before
        // processLogic sends the first request with maleChannel.
        showStatus = getIntent().getExtras().getInt(KEY_SHOW_STATUS);
        applyStatus(showStatus);
    }

    @Override
    protected void initWidget() {

        // Same status bar handling by API level as the recommend list: transparent on 21 and
        // above, translucent on 19 to 20, and dark icons on 23 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        if (Build.VERSION.SDK_INT >= 23) {
            int i = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(i | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Both page views are created up front and kept in this list, which the pager adapter
        // below serves by position.
        final List<View> views = new ArrayList<View>(2);

        maleList = new ScrollRefreshRecyclerView(this);
        femaleList = new ScrollRefreshRecyclerView(this);

        views.add(maleList);
        views.add(femaleList);

        // The male page is the one shown first, so it is set up and highlighted directly here.
        setupPage(TAB_MALE);
        updateTabs(TAB_MALE);
        // A limit of 2 keeps both pages attached, so switching tabs does not destroy a list.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Any index other than TAB_MALE is treated as the female page. setupPage does nothing
            // after a page's first visit.
            @Override
            public void onPageSelected(int index) {
                if (index == TAB_MALE) {
                    setupPage(TAB_MALE);
                    updateTabs(TAB_MALE);
                } else {
                    setupPage(TAB_FEMALE);
                    updateTabs(TAB_FEMALE);
                }
            }
        });

        // Each page's key object is the view itself. That makes isViewFromObject an identity
        // check, and destroyItem removes the same view that instantiateItem added.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @NotNull
            @Override
            public Object instantiateItem(@NotNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                return arg0 == arg1;
            }
        });
    }

    /**
     * The male list gets prepareAnimations and no auto refresh because processLogic already
     * requests its first data, while the female list calls autoRefresh on its first visit. Load
     * more and the error footer both call refreshTabTemplates, and pull-to-refresh calls
     * loadTabTemplates.
     */
    private void setupPage(int index) {
        if (index == TAB_MALE) {
            if (!maleInitialized) {
                maleInitialized = true;
                maleAdapter = new BookStoreCardAdapter();
                maleList.setLayoutManager(new LinearLayoutManager(this));
                maleList.setOnLoadMoreListener(() -> loadMoreMale());
                maleAdapter.setOnErrorClickListener((rootContainer, errorMode) -> onMaleErrorClick(rootContainer, errorMode));

                maleList.setAdapter(maleAdapter);
                maleAdapter.setUserVisibleHint(true);

                maleList.setOnRefreshListener(() -> refreshMale());

                maleList.prepareAnimations();
            }
        } else if (index == TAB_FEMALE) {
            if (!femaleInitialized) {
                femaleInitialized = true;
                femaleAdapter = new BookStoreCardAdapter();
                femaleList.setLayoutManager(new LinearLayoutManager(this));
                femaleList.setOnLoadMoreListener(() -> loadMoreFemale());
                femaleAdapter.setOnErrorClickListener((rootContainer, errorMode) -> onFemaleErrorClick(rootContainer, errorMode));
                femaleList.setAdapter(femaleAdapter);
                femaleAdapter.setUserVisibleHint(true);
                femaleList.setOnRefreshListener(() -> refreshFemale());
                femaleList.autoRefresh();
            }
        }
    }

    /**
     * Shows the load-more footer before the request. showMoreTabTemplates removes it when cards
     * arrive, or switchTab shows the error footer.
     */
    private void loadMoreMale() {
        maleAdapter.addLoadMoreFooter();
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).refreshTabTemplates(TAB_MALE, maleChannel);
    }

    /**
     * Retries from the error footer the same way load more does.
     */
    private void onMaleErrorClick(View rootContainer, int errorMode) {
        maleAdapter.addLoadMoreFooter();
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).refreshTabTemplates(TAB_MALE, maleChannel);
    }

    private void refreshMale() {
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).loadTabTemplates(TAB_MALE, maleChannel);
    }

    private void loadMoreFemale() {
        femaleAdapter.addLoadMoreFooter();
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).refreshTabTemplates(TAB_FEMALE, femaleChannel);
    }

    private void onFemaleErrorClick(View rootContainer, int errorMode) {
        femaleAdapter.addLoadMoreFooter();
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).refreshTabTemplates(TAB_FEMALE, femaleChannel);
    }

    private void refreshFemale() {
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).loadTabTemplates(TAB_FEMALE, femaleChannel);
    }

    /**
     * Only the male page is loaded here; the female page loads when it is first shown.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        ((TemplateTabContract.CategoryIndexPresenterContract) mPresenter).loadTabTemplates(TAB_MALE, maleChannel);
    }



    /**
     * The null checks are needed because an adapter exists only after its page has been set up.
     * release runs before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (maleAdapter != null) {
            maleAdapter.release();
        }
        if (femaleAdapter != null) {
            femaleAdapter.release();
        }
        super.onDestroy();
    }

    /**
     * Maps the status to the male and female channel names; any other value leaves both null.
     */
    private void applyStatus(int status) {
        if (status == STATUS_SERIAL) {
            maleChannel = "yyzs_serial_male";
            femaleChannel = "yyzs_serial_female";
        } else if (status == STATUS_END) {
            maleChannel = "yyzs_book_finished_male";
            femaleChannel = "yyzs_book_finished_female";
        }
    }

    /**
     * Ends the pull-to-refresh and replaces the cards of the given tab. Tab values other than the
     * two known ones are ignored.
     */
    @Override
    public void showTabTemplates(int tab, List<TemplateBase> cards) {
        if (tab == TAB_MALE) {
            maleList.finishRefresh();
            maleAdapter.refreshTemplateList(cards);
        } else if (tab == TAB_FEMALE) {
            femaleList.finishRefresh();
            femaleAdapter.refreshTemplateList(cards);
        }
    }

    /**
     * Removes the load-more footer and appends the new cards to the given tab.
     */
    @Override
    public void showMoreTabTemplates(int tab, List<TemplateBase> cards) {
        if (tab == TAB_MALE) {
            maleAdapter.removeLoadMoreFooter();
            maleAdapter.insertTemplateList(cards);
        } else if (tab == TAB_FEMALE) {
            femaleAdapter.removeLoadMoreFooter();
            femaleAdapter.insertTemplateList(cards);
        }
    }

    /**
     * Shows the error footer on the given tab and ends its load-more state.
     */
    @Override
    public void switchTab(int tab) {
        if (tab == TAB_MALE) {
            maleAdapter.showErrorFooter();
            maleList.finishLoadMore();
        } else if (tab == TAB_FEMALE) {
            femaleAdapter.showErrorFooter();
            femaleList.finishLoadMore();
        }
    }

    /**
     * The call carries no tab, so both lists stop refreshing and show their auto-hiding tip.
     */
    @Override
    public void showError() {
        maleList.finishRefresh();
        maleList.showTipAutoHide();
        femaleList.finishRefresh();
        femaleList.showTipAutoHide();
    }

    @Override
    public void complete() {

    }

    @OnClick(R.id.activity_back_img)
    protected void onBackClick() {
        finish();
    }


    /**
     * Restyles the titles at once and moves the pager. onPageSelected then sets up that page if
     * needed.
     */
    @OnClick({ R.id.activity_title_text_male, R.id.activity_title_text_female })
    protected void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.activity_title_text_male:
                updateTabs(TAB_MALE);
                mViewPager.setCurrentItem(TAB_MALE);
                break;
            case R.id.activity_title_text_female:
               updateTabs(TAB_FEMALE);
                mViewPager.setCurrentItem(TAB_FEMALE);
                break;
            default:
                break;
        }

    }

    /**
     * The selected title gets the 20 size, the dark color and vertical centering. The other title
     * gets the 16 size, the light color and baseline alignment to the selected one, so both texts
     * sit on one baseline.
     */
    private void updateTabs(int selectedTabIndex) {

        final float bigFontSize = getResources().getDimension(R.dimen.common_text_size_20);
        final float smallFontSize = getResources().getDimension(R.dimen.common_text_size_16);

        final int darkColor = getResources().getColor(R.color.common_text_dark);
        final int lightColor = getResources().getColor(R.color.common_text_light);

        if (selectedTabIndex == TAB_MALE) {
            styleActiveTab(mTabMale, bigFontSize, darkColor);
            styleInactiveTab(mTabFemale, smallFontSize, lightColor, R.id.activity_title_text_male);
        } else if (selectedTabIndex == TAB_FEMALE) {
            styleActiveTab(mTabFemale, bigFontSize, darkColor);
            styleInactiveTab(mTabMale, smallFontSize, lightColor, R.id.activity_title_text_female);
        }

    }

    private void styleActiveTab(TextView tab, float textSize, int textColor) {
        // getDimension returns pixels, which is why the size is set with COMPLEX_UNIT_PX.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setTextColor(textColor);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tab.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        // removeRule exists only from API 17 on; below that, adding the rule with 0 clears it.
        if (Build.VERSION.SDK_INT >= 17) {
            params.removeRule(RelativeLayout.ALIGN_BASELINE);
        } else {
            params.addRule(RelativeLayout.ALIGN_BASELINE, 0);
        }
        tab.setLayoutParams(params);
    }

    private void styleInactiveTab(TextView tab, float textSize, int textColor, int alignID) {
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setTextColor(textColor);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tab.getLayoutParams();
        // Centering is turned off so the baseline rule can place this title against the selected
        // one.
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_BASELINE, alignID);
        tab.setLayoutParams(params);
    }
}
