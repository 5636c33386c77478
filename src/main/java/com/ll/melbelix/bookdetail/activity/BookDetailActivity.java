/*
 * Shows the detail page for one book. It resolves the book id from the intent or saved state, or
 * converts a link into an id through BookIdCache or the repository. It then asks the presenter to
 * load the details, which come back through showBookDetailPage and fill the header and a
 * brief-intro fragment. Shelf state is read from CollBookManager after loading, after a shelf add
 * and on later resumes. Chapter caching is for VIP users only: it is started through
 * BookChapterCacheManager, and its progress arrives on RxBus and is drawn as a percentage circle.
 * The share flow depends on whether an activity share config arrived through EventManager.
 */
package com.ll.melbelix.bookdetail.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookdetail.fragment.BookDetailBriefIntroFragment;
import com.ll.melbelix.bookdetail.response.ChapterContentBean;
import com.ll.melbelix.bookdetail.presenter.BookDetailAggregatePresenter;
import com.ll.melbelix.bookdetail.contract.BookDetailPageContract;
import com.ll.melbelix.event.Callback;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.ActivityConfigResult;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.BookIdCache;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.push.autostart.NotificationGuide;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.event.CacheProgressEvent;
import com.ll.melbelix.bus.ClubCardEvent;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.base.BaseContract;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ShareDialogs;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.widget.CirclePercentView;
import com.ll.melbelix.widget.RefreshLayout;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONObject;

/**
 * 书籍详情页。
 */
public class BookDetailActivity extends BaseMVPActivity implements BookDetailPageContract.BookDetailActionView {
    private static final String TAG = "BookDetailActivity";
    /**
     * Key for the plain book id, used both as an intent extra and as a saved-state key. initData
     * reads it when no link extra is present.
     */
    public static final String EXTRA_KEY_BOOK_ID = "extra_key_book_id";
    //book id
    private static final String EXTRA_BOOK_ID = "extra_book_id";
    //正版cp id
    public static final String EXTRA_COPYRIGHT_CP_ID = "extra_copyright_cp_id";
    //运营cp id
    public static final String EXTRA_OPERATION_CP_ID = "extra_operation_cp_id";

    private static final String PAGE_NAME = "fictioninfo";

    @BindView(R.id.book_detail_appbarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.book_detail_ctl)
    CollapsingToolbarLayout mCtl;
    @BindView(R.id.book_detail_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.book_detail_back_iv)
    ImageView mBackIv;
    @BindView(R.id.book_detail_shuquan_iv)
    ImageView mShuquanIv;
    @BindView(R.id.book_detail_share_iv)
    LinearLayout mShareIv;
    @BindView(R.id.active_share_iv)
    ImageView mActiveShareIv;
    @BindView(R.id.book_detail_add_book_shelf_btn)
    Button mAddShelfBtn;
    @BindView(R.id.book_detail_read_btn)
    Button mReadBtn;
    @BindView(R.id.book_detail_cover_iv)
    ShadowImageView mCoverIv;
    @BindView(R.id.book_detail_title_tv)
    TextView mTitleTv;
    @BindView(R.id.book_detail_author_tv)
    TextView mAuthorTv;
    @BindView(R.id.book_detail_type)
    TextView mTypeTv;
    @BindView(R.id.book_detail_status_isover)
    TextView mIsOverTv;
    @BindView(R.id.book_detail_word_count_tv)
    TextView mWordCountTv;
    @BindView(R.id.book_detail_top_bg_iv)
    ImageView mTopBgIv;
    @BindView(R.id.book_detail_share_image)
    ImageView mBookDetailShareImage;
    @BindView(R.id.book_detail_top_rl)
    ViewGroup mTopRv;
    @BindView(R.id.active_share_tv)
    TextView mActiveShareTv;
    @BindView(R.id.book_detail_share_tv)
    TextView mBookDetailShareTv;
    @BindView(R.id.active_notice_ll)
    LinearLayout mActiveNoticeLl;
    @BindView(R.id.book_detail_fl)
    FrameLayout mBookDetailContentFl;
    @BindView(R.id.book_detail_legal_bottom_fl)
    LinearLayout mBookDetailLegalBottomFl;
    @BindView(R.id.book_detail_legal_cache_circle_view)
    CirclePercentView mBookDetailLegalCacheCircleView;
    @BindView(R.id.book_detail_legal_cache_li)
    ImageView mBookDetailLegalCacheLi;
    @BindView(R.id.book_detail_legal_add_book_shelf_li)
    LinearLayout bookDetailLegalAddBookShelfLi;
    @BindView(R.id.book_detail_legal_add_book_shelf_tv)
    TextView mBookDetailLegalAddBookShelfTv;
    @BindView(R.id.book_detail_legal_read_btn)
    Button mBookDetailLegalReadBtn;


    @BindView(R.id.refresh_layout)
    RefreshLayout mRefreshLayout;

    /**
     * Glide target that draws the cover bitmap into the ShadowImageView. Because it is built once
     * in initWidget, every later load in showBookDetailPage reuses the same target.
     */
    private ViewTarget coverTarget;
    private String bookId;
    private String bookTitle;
    /**
     * Shelf record for this book. It is the stored record when the book is already on the shelf,
     * otherwise refreshShelfState builds it from bookDetail. It stays null until details load, and
     * addToShelf and openReader skip their main action while it is null.
     */
    private CollBookBean collBook;
    private BookDetailBean bookDetail;
    private BookDetailBriefIntroFragment briefIntroFragment;
    /**
     * 是否已经在书架中
     */
    private boolean isOnShelf = false;
    //是否有分享活动
    private boolean hasActiveShare = false;

    //顶部是否还依然显示着
    private boolean isTitleCollapsed = false;
    /**
     * isCaching and isCacheComplete are always set as a pair, so at most one is true. Together
     * they pick one of three cache icon states in updateCacheIcon.
     */
    private boolean isCaching = false;
    private boolean isCacheComplete = false;
    //cp id
    private String copyrightCpId;
    private String operationCpId;
    /**
     * Shared by the top add button and the bottom add area. The book is added first, and then the
     * notification guide is offered for this page.
     */
    private View.OnClickListener addShelfListener = view -> {
        addToShelf();
        NotificationGuide.notifyOnAddShelf(BookDetailActivity.this, null, getCurPageName());
    };

    /**
     * Live ClubCardEvent subscription. It is created in onResume and disposed in onPause, so club
     * card shares are only handled while the page is in the foreground.
     */
    Disposable clubCardDisposable;


    /**
     * Gates the add-to-shelf progress dialog. While it is false, showAddShelfLoading, showLoading
     * and hideLoading never touch the dialog.
     */
    private boolean showAddShelfProgress = false;

    private ProgressDialog progressDialog;

    /**
     * Opens the page without cp ids. openReader then falls back to the cp ids stored on the shelf
     * record.
     */
    public static void startBookDetail(@NonNull Context context, @NonNull String bookId) {
        startBookDetailWithCp(context, bookId, null, null);
    }

    public static void startBookDetailWithCp(@NonNull Context context, @NonNull String bookId,
                                             @Nullable String copyrightCpId, @Nullable String operationCpId) {
        // Null cp ids are still put as extras, and initData then reads them back as null.
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_KEY_BOOK_ID, bookId);
        intent.putExtra(EXTRA_COPYRIGHT_CP_ID, copyrightCpId);
        intent.putExtra(EXTRA_OPERATION_CP_ID, operationCpId);
        //非Activity的Context调用
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no calling task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lets onResume skip the shelf recheck on the first resume, when details have not loaded yet.
     */
    private boolean isFirstResume = true;

    @Override
    protected BaseContract.Presenter bindPresenter() {
        return createPresenter();
    }

    @Override
    protected void onPreSetContentView() {
        setupTransparentStatusBar();
    }

    /**
     * Makes the header image draw under the status bar. On Lollipop and later the bar color
     * becomes transparent, while KitKat falls back to the translucent-status window flag.
     */
    private void setupTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // LAYOUT_FULLSCREEN lets the content extend behind the status bar without hiding the bar
        // itself.
        if (Build.VERSION.SDK_INT >= 16) {
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The light status bar flag switches the status icons to dark, so they stay visible over
        // the light header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // 默认数据还没有好，暂时不能添加书架
        mAddShelfBtn.setEnabled(false);
        // Both add controls stay disabled until refreshShelfState has a collBook that can be
        // added.
        bookDetailLegalAddBookShelfLi.setEnabled(false);

        // Raw ViewTarget. onResourceReady casts the resource to Bitmap, which works because
        // showBookDetailPage loads the cover with asBitmap. The placeholder and error drawables go
        // to the same view.
        coverTarget = new ViewTarget((mCoverIv)) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                showBitmap((Bitmap) resource, transition);
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                ((ShadowImageView) view).setImageBitmap(bitmap);
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
                ((ShadowImageView) view).setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }
        };

        mShareIv.setVisibility(View.VISIBLE);
        // Added by hand on each creation. onCreate drops the saved fragment state so a restored
        // copy does not sit beside this one.
        addBriefIntroFragment();
    }


    private void addBriefIntroFragment() {
        briefIntroFragment = new BookDetailBriefIntroFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.book_detail_fl, briefIntroFragment, "bookDetailFragment").commit();
    }

    protected BookDetailPageContract.BookDetailActionPresenter createPresenter() {
        return new BookDetailAggregatePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the support library's saved fragment state before super.onCreate stops the
            // fragment manager from recreating BookDetailBriefIntroFragment. Otherwise a second
            // instance would be added over the restored one.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The link path takes precedence. onSaveInstanceState never stores EXTRA_BOOK_ID, so after
        // a restore this is null and the saved bookId branch is used.
        String bookLink = null;
        if (savedInstanceState != null) {
            bookLink = savedInstanceState.getString(EXTRA_BOOK_ID);
        } else {
            bookLink = getIntent().getStringExtra(EXTRA_BOOK_ID);
        }

        if (!TextUtils.isEmpty(bookLink)) {
            // A cached link-to-id mapping skips the network. Otherwise fetchBookId fills in bookId
            // later and calls processLogic itself.
            String value = BookIdCache.getInstance().get(bookLink);
            if (TextUtils.isEmpty(value)) {
                fetchBookId(bookLink);
            } else {
                bookId = value;
            }
        } else {
            // Direct-id path. bookId may still be empty here, in which case processLogic and
            // reload do nothing.
            if (savedInstanceState != null) {
                // 从保存的状态中恢复  bookId
                bookId = savedInstanceState.getString(EXTRA_KEY_BOOK_ID);
                copyrightCpId = savedInstanceState.getString(EXTRA_COPYRIGHT_CP_ID);
                operationCpId = savedInstanceState.getString(EXTRA_OPERATION_CP_ID);
            } else {
                // 从intent取出  bookId
                bookId = getIntent().getStringExtra(EXTRA_KEY_BOOK_ID);
                copyrightCpId = getIntent().getStringExtra(EXTRA_COPYRIGHT_CP_ID);
                operationCpId = getIntent().getStringExtra(EXTRA_OPERATION_CP_ID);

            }
        }
        // Runs on every path, so the share config can arrive before or after the book details.
        loadShareConfig();
    }

    /**
     * 从linkName中转换出bookId
     */
    private void fetchBookId(String link) {
        // Converts a link into a book id on an io thread, and delivers the result on the main
        // thread.
        MelbeLixRepository.getInstance().getBookId(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the base class's disposables, and the add
                        // and read buttons stay disabled until an id exists.
                        addDisposable(d);
                        mAddShelfBtn.setEnabled(false);
                        bookDetailLegalAddBookShelfLi.setEnabled(false);
                        mReadBtn.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(String o) {
                        mAddShelfBtn.setEnabled(true);
                        bookDetailLegalAddBookShelfLi.setEnabled(true);
                        mReadBtn.setEnabled(true);
                        // The id is stored in the cache before loading, so reopening the same link
                        // goes straight to the cached id. processLogic then starts the detail load
                        // and cache progress listening.
                        bookId = o;
                        BookIdCache.getInstance().put(link, o);
                        processLogic();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure bookId stays unset, the buttons stay disabled and nothing is
                        // loaded.
                        ToastUtils.showLongToast("网络错误，请检查网络！");
                    }
                });
    }

    @Override
    protected void initClick() {
        super.initClick();
        // The top and bottom read buttons both lead to openReader, and both add controls share
        // addShelfListener.
        mAddShelfBtn.setOnClickListener(addShelfListener);
        mReadBtn.setOnClickListener(view -> onReadClick(view));
        mBookDetailLegalCacheLi.setOnClickListener(view -> onCacheClick(view));
        bookDetailLegalAddBookShelfLi.setOnClickListener(addShelfListener);
        mBookDetailLegalReadBtn.setOnClickListener(view -> onLegalReadClick(view));
        mBackIv.setOnClickListener(view -> onBackClick(view));
        mShuquanIv.setOnClickListener(view -> onSqanClick(view));
        mShareIv.setOnClickListener(view -> onShareClick(view));
        mActiveShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookDetail == null) {
                    return;
                }
                if (LoginManager.getInstance().isLogin()) {
                    // The token is the user id with the current millisecond time appended as text.
                    // For example, user "u7" at 1000 gives "u71000". Logged-out users get no token
                    // parameter.
                    String token = LoginManager.getInstance().getUserInfo().getUserId() +
                            System.currentTimeMillis();

                    shareToPlatform(1, bookDetail.getShortIntro(),
                            "《" + bookDetail.getTitle() + "》免费看 送会员>>",
                            bookDetail.getCover(),
                            ServerUrls.getVipShareUrl() + "&book_id=" + bookDetail.getBookId() + "&m2=" + DeviceIds.getImei2(BookDetailActivity.this) + "&token=" + token, null);

                } else {
                    shareToPlatform(1, bookDetail.getShortIntro(),
                            "《" + bookDetail.getTitle() + "》免费看 送会员>>",
                            bookDetail.getCover(),
                            ServerUrls.getVipShareUrl() + "&book_id=" + bookDetail.getBookId() + "&m2=" + DeviceIds.getImei2(BookDetailActivity.this), null);

                }
            }
        });

        //刷新
        mRefreshLayout.setOnReloadingListener(new RefreshLayout.OnReloadingListener() {
            @Override
            public void onReload() {
                // Reloading needs a resolved id. With an empty id the refresh layout keeps its
                // current state.
                if (!TextUtils.isEmpty(bookId)) {
                    ((BookDetailPageContract.BookDetailActionPresenter) mPresenter).loadBookDetail(bookId);
                }
            }
        });

        // 滑动渐变逻辑
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isExpanded = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // scrollRange is read once on the first callback. verticalOffset runs from 0 when
                // fully expanded down to minus the range when fully collapsed. For example, with a
                // range of 600, an offset of -600 sums to 0 and takes the collapsed branch.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                //完全折叠
                if (scrollRange + verticalOffset == 0) {
                    // 完全折叠了
                    mCtl.setContentScrimColor(
                            BookDetailActivity.this.getResources().getColor(R.color.white));
                    // Fully collapsed: white scrim, the title in the toolbar, the dark back icon
                    // and isTitleCollapsed false. isExpanded is set true so the next offset away
                    // from full collapse restores the expanded look once.
                    mCtl.setTitle(bookTitle);
                    mBackIv.setImageResource(R.drawable.back);
                    isExpanded = true;
                    isTitleCollapsed = false;

                } else if (isExpanded) { // 展开的
                    // Runs once after each full collapse, because isExpanded is cleared here. The
                    // title and scrim are removed, the light back icon is shown and
                    // isTitleCollapsed becomes true.
                    mCtl.setTitle("");
                    isExpanded = false;
                    mCtl.setContentScrimColor(
                            BookDetailActivity.this.getResources().getColor(R.color.transparent));

                    mBackIv.setImageResource(R.drawable.ic_detail_back);
                    isTitleCollapsed = true;

                }
                // Runs on every offset change, so the cache icon variant follows the
                // isTitleCollapsed value set above.
                updateCacheIcon();

            }

        });

    }


    private void onReadClick(View view) {
        openReader();
    }

    /**
     * Reports the click first, so it is counted even when startCacheBook then shows the pay dialog
     * or is refused.
     */
    private void onCacheClick(View view) {
        ClickReporter.of("buffer").put("curpage_id", bookId).report();
        startCacheBook();
    }

    private void onLegalReadClick(View view) {
        openReader();
    }

    /**
     * The exit report is sent after finish(), which is fine because finish does not stop the
     * method immediately.
     */
    private void onBackClick(View view) {
        finish();
        HashMap<String, String> map = new HashMap<>();
        map.put("curpage_id", bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_return_0_click", map);
    }

    /**
     * Opens the feedback web page with the timeline type and the sqan page tag added to the
     * feedback URL.
     */
    private void onSqanClick(View view) {
        UrlDispatcher.createRouter(BookDetailActivity.this)
                .createWebViewUrl(ServerUrls.getFeedbackUrl()
                        + "?type=timeline" + "&curpage=sqan").open();
        HashMap<String, String> map = new HashMap<>();
        map.put("curpage_id", bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_sqan_0_click", map);
    }

    private void onShareClick(View view) {
        shareBook(null);
    }

    private void shareBook(String from) {
        if (bookDetail == null) {
            return;
        }
        if (!bookDetail.isCopyRightEnabled()) {
            return;
        }
        // With an activity config loaded, the VIP activity page is shared with an optional login
        // token. Otherwise the plain book link built from SHARE_SOURCE is shared.
        if (hasActiveShare) {
            if (LoginManager.getInstance().isLogin()) {
                String token = LoginManager.getInstance().getUserInfo().getUserId() +
                        System.currentTimeMillis();
                shareToPlatform(1, bookDetail.getShortIntro(),
                        "《" + bookDetail.getTitle() + "》免费看 送会员>>",
                        bookDetail.getCover(),
                        ServerUrls.getVipShareUrl() + "&book_id=" + bookDetail.getBookId() + "&m2=" + DeviceIds.getImei2(BookDetailActivity.this) + "&token=" + token, from);
            } else {
                shareToPlatform(1, bookDetail.getShortIntro(),
                        "《" + bookDetail.getTitle() + "》免费看 送会员>>",
                        bookDetail.getCover(),
                        ServerUrls.getVipShareUrl() + "&book_id=" + bookDetail.getBookId() + "&m2=" + DeviceIds.getImei2(BookDetailActivity.this), from);
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("curpage_id", bookId);
            ReportUtils.count(App.getContext(), "sharevip_fxan_0_click", map);
        } else {
            // Type 2 makes shareToPlatform use ShareDialogs.share rather than sharePage.
            shareToPlatform(2, bookDetail.getShortIntro(),
                    "《" + bookDetail.getTitle() + "》免费看 送会员>>",
                    bookDetail.getCover(),
                    ShareDialogs.SHARE_SOURCE + bookDetail.getBookId(), from);
            ClickReporter.of("share").put("curpage_id", bookId).report();
        }
    }

    /**
     * Non-VIP users get the pay dialog, and a successful purchase re-enters this method through
     * onPurchaseResult. VIP users need bookDetail loaded, because its first source is used.
     */
    private void startCacheBook() {
        if (!LoginManager.getInstance().isVip()) {
            //弹出收银台
            PayHelper.showPayDialog(BookDetailActivity.this, bookId,
                    mDisposable, purchased -> onPurchaseResult(purchased));

            ShowReporter.ofClick("cludcradtc").put("curpage_id", bookId).report();
            return;
        }

        // When the cache manager refuses, nothing happens here. A book with no sources also
        // returns before anything is added or cached.
        if (BookChapterCacheManager.getInstance().checkCacheAllowed(BookDetailActivity.this, bookId)) {
            String source = null;
            if (bookDetail.getSources() != null && bookDetail.getSources().size() > 0) {
                source = bookDetail.getSources().get(0);
            } else {
                return;
            }
            // The book is put on the shelf before caching starts, so cached chapters belong to a
            // shelf book. Progress then flows back through EventBusCallback and RxBus.
            addToShelf();
            BookChapterCacheManager.getInstance().startCache(bookId,
                    source, new BookChapterCacheManager.EventBusCallback());
        }
    }

    /**
     * A declined or failed purchase ends the flow with no further action.
     */
    private void onPurchaseResult(boolean purchased) {
        if (purchased) {
            startCacheBook();
        }
    }

    /**
     * Needs collBook, which exists only after details load. Cp ids from the intent win, and null
     * ones fall back to the shelf record's cp ids.
     */
    private void openReader() {
        if (collBook != null) {
            Intent intent = new Intent(this, ReadActivity.class)
                    .putExtra("extra_is_collected", isOnShelf)
                    .putExtra("extra_coll_book", collBook)
                    .putExtra("extra_copyright_CpId",
                            copyrightCpId == null ? collBook.getCpId() : copyrightCpId)
                    .putExtra("extra_operation_CpId",
                            operationCpId == null ? collBook.getOpCpId() : operationCpId);
            //重新设置 task , 这样不会出现两个 acticity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (LoginManager.getInstance().getUserInfo() != null) {
            LoginManager.getInstance().getUserInfo().getUserId();
        }


        // The read click is reported even when the reader did not open because collBook was null.
        HashMap<String, String> map = new HashMap<>();
        map.put("curpage_id", "" + bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_ksyd_0_click", map);
    }

    /**
     * The presenter reports the result through showLoading on success or hideLoading on failure,
     * and the click is reported right away.
     */
    private void addToShelf() {
        if (collBook != null) {
            ((BookDetailPageContract.BookDetailActionPresenter) mPresenter).addToBookshelf(collBook);
            HashMap<String, String> map = new HashMap<>();
            map.put("curpage_id", bookId);
            ReportUtils.count(App.getContext(), "fictioninfo_jrsj_0_click", map);
        }
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Details load and progress listening start only once an id exists. For link launches that
        // happens from fetchBookId's success callback.
        if (!TextUtils.isEmpty(bookId)) {
            ((BookDetailPageContract.BookDetailActionPresenter) mPresenter).loadBookDetail(bookId);
            subscribeCacheProgress();
        }
    }


    /**
     * 注册缓存进度监听
     */
    private void subscribeCacheProgress() {
        // Listens for cache progress of this book only. Events for other ids, or arriving while
        // the activity is finishing, are dropped.
        addDisposable(RxBus.getInstance().observe(CacheProgressEvent.class).subscribe(new Consumer<CacheProgressEvent>() {
            @Override
            public void accept(CacheProgressEvent event) throws Exception {
                if (event != null && event.getBookId().equals(bookId)
                        && !BookDetailActivity.this.isFinishing()) {
                    // The subscription has no observeOn, so events arrive on whatever thread
                    // posted them. The view update is moved to the main thread here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateCacheProgress(event);
                        }
                    });
                }
            }
        }));
    }

    /**
     * 根据事件更新缓存进度
     */
    private void updateCacheProgress(CacheProgressEvent event) {
        // Negative progress is ignored. Values below 100 show the percentage circle, for example
        // 42 draws 42 percent. Anything of 100 or more marks the cache complete and shows a toast.
        int progress = event.getProgress();
        if (progress < 0) {
            return;
        }
        //当前下载进度
        if (progress < 100) {
            mBookDetailLegalCacheCircleView.setPercentage(event.getProgress());
            isCaching = true;
            isCacheComplete = false;
            updateCacheIcon();
        } else {
            isCaching = false;
            isCacheComplete = true;
            updateCacheIcon();
            ToastUtils.showToastAsync("缓存完成");
        }
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_book_detail;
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cp ids are saved next to the id so a restored page opens the reader with the same
        // ids. The link extra is not saved.
        outState.putString(EXTRA_KEY_BOOK_ID, bookId);
        outState.putString(EXTRA_COPYRIGHT_CP_ID, copyrightCpId);
        outState.putString(EXTRA_OPERATION_CP_ID, operationCpId);
    }

    @Override
    public void showBookDetailPage(BookDetailBean bookDetail,
                                   List<BookDetailBean> recBooks,
                                   ChapterContentBean topChapter) {
        // bookDetail must be set before refreshShelfState, which builds the shelf record from it
        // when the book is not yet stored.
        this.bookDetail = bookDetail;
        bookTitle = bookDetail.getTitle();

        Glide.with(this).load(bookDetail.getCover()).asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverTarget);

        // The same cover, blurred with a radius of 30, becomes the header background.
        Glide.with(this).load(bookDetail.getCover())
                .placeholder(R.drawable.ic_book_detail_top_bg)
                .error(R.drawable.ic_book_load_error)
                .bitmapTransform(new BlurTransformation(this, Glide.get(this).getBitmapPool(), 30))
                .into(mTopBgIv);

        mTitleTv.setText(bookDetail.getTitle());
        mAuthorTv.setText(bookDetail.getAuthor());
        mTypeTv.setText(bookDetail.getMajorCate());
        // An isOver value of 0 shows the not-finished status, and any other value shows the
        // finished status.
        mIsOverTv.setText(getString(
                bookDetail.getIsOver() == 0 ?
                        R.string.book_detail_activity_status_not_over :
                        R.string.book_detail_activity_status_over
                )
        );

        // The word count is shown in units of ten thousand using integer division. For example,
        // 253000 becomes "25", and 9999 becomes "0". A count of zero shows "-".
        if (bookDetail.getWordCount() != 0) {
            mWordCountTv.setText(getResources().
                    getString(R.string.nb_book_word, bookDetail.getWordCount() / 10000 + ""));
        } else {
            mWordCountTv.setText(getResources().
                    getString(R.string.nb_book_word, "-"));
        }
        briefIntroFragment.setBriefIntroText(bookDetail.getShortIntro());

        //试着更新状态
        refreshShelfState();
        showRecommendBooks(recBooks);
        showTags(bookDetail.getTags());
        briefIntroFragment.showBookDetail(bookDetail);
        briefIntroFragment.showFirstChapter(topChapter);

        //正版文件，显示底部
        mBookDetailLegalBottomFl.setVisibility(View.VISIBLE);

        // Only for VIP users with an existing cache entry. A complete cache just shows the done
        // icon, while a partial one is restarted so progress resumes on this page.
        if (LoginManager.getInstance().isVip() && BookChapterCacheManager.getInstance().isCached(bookId)) {
            if (BookChapterCacheManager.getInstance().isCacheComplete(bookId)) {
                isCaching = false;
                isCacheComplete = true;
                updateCacheIcon();
                //已缓存，则直接显示缓存到100%
            } else {
                isCaching = true;
                isCacheComplete = false;
                updateCacheIcon();
                //如果是没有完全缓存完成的，则再次启动一次缓存
                BookChapterCacheManager.getInstance().startCache(bookId, new BookChapterCacheManager.EventBusCallback());
            }
        }
    }

    /**
     * 更新书架状态显示
     */
    private void refreshShelfState() {
        // A stored shelf record means the book is on the shelf. Otherwise a record is built from
        // the loaded details, or the method returns if they are still null.
        collBook = CollBookManager.getInstance().getCollBook(bookId);
        if (collBook == null) {
            //第一次从网络拿数据
            if (bookDetail == null) {
                return;
            }
            collBook = bookDetail.toCollBook();
            collBook.getBookId();
            // The page's own bookId overrides whatever id toCollBook produced, so shelf lookups by
            // bookId find this record later.
            collBook.setBookId(bookId);

            // 准备完数据，可以添加书架了
            mAddShelfBtn.setEnabled(true);
            bookDetailLegalAddBookShelfLi.setEnabled(true);
        } else {
            //已经在书架里了。
            isOnShelf = true;
            mAddShelfBtn.setEnabled(false);
            mAddShelfBtn.setText("已加入书架");
            mAddShelfBtn.setTextColor(getResources().
                    getColor(R.color.common_text_light));

            bookDetailLegalAddBookShelfLi.setEnabled(false);
            mBookDetailLegalAddBookShelfTv.setText("已加入书架");
            mBookDetailLegalAddBookShelfTv.setTextColor(getResources().
                    getColor(R.color.common_text_light));
            mBookDetailLegalAddBookShelfTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    private void showRecommendBooks(List<BookDetailBean> relatedBooks) {
        briefIntroFragment.showRecommendList(bookId, relatedBooks);
    }

    private void showTags(List<String> tags) {
        briefIntroFragment.showTags(tags);
    }

    @Override
    public void showAddShelfLoading() {
        // The dialog is created once and reused on later adds.
        if (showAddShelfProgress) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("正在添加到书架中");
            }
            progressDialog.show();
        }
    }

    /**
     * Called when the shelf add succeeded. It closes the dialog, then rereads the shelf so
     * collBook is found and both add controls switch to the added state.
     */
    @Override
    public void showLoading() {
        if (showAddShelfProgress && progressDialog != null) {
            progressDialog.dismiss();
        }
        refreshShelfState();
        ToastUtils.showToastAsync("加入书架成功");
    }

    @Override
    public void hideLoading() {
        // Called when the shelf add failed. If the book is already on the shelf, the failure toast
        // is skipped.
        if (isOnShelf) {
            return;
        }
        if (showAddShelfProgress) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        ToastUtils.showToastAsync("加入书架失败！");

    }

    //注册clubEvent
    private void subscribeClubCardEvent() {
        // Any ClubCardEvent shares the book with the clubcard from tag, subject to the same checks
        // as the share button.
        clubCardDisposable = RxBus.getInstance()
                .observe(ClubCardEvent.class)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        onClubCardEvent((ClubCardEvent) event);
                    }

                    public void onClubCardEvent(ClubCardEvent clubCardEvent) throws Exception {
                        //直接分享
                        shareBook("clubcard");
                    }
                });
    }


    @Override
    protected void onResume() {
        // On later resumes, for example after returning from the reader, a shelf record added
        // elsewhere is picked up. The club card subscription is renewed each time, matching the
        // dispose in onPause.
        super.onResume();
        //从阅读界面返回时，更新收藏状态
        if (!isFirstResume && bookId != null && CollBookManager.getInstance().getCollBook(bookId) != null) {
            isOnShelf = true;
            refreshShelfState();
        }
        isFirstResume = false;
        //订阅clubcard分享
        subscribeClubCardEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing and clearing the subscription here keeps the next onResume from leaving two
        // live subscriptions.
        if (clubCardDisposable != null) {
            clubCardDisposable.dispose();
            clubCardDisposable = null;
        }
    }


    /**
     * 加载分享数据
     */
    private void loadShareConfig() {
        // Receives the detail share config through EventManager, and matches lets only configs
        // that carry a book info activity config through.
        EventManager.getInstance().dispatchEvent(this, "DETAIL_SHARE_CONFIG",
                new Callback<ActivityConfigResult.ActivityConfig>() {
                    @Override
                    public boolean matches(ActivityConfigResult.ActivityConfig event) {
                        return event != null && event.getBookInfoActivityConf() != null;
                    }

                    @Override
                    public void onNext(ActivityConfigResult.ActivityConfig event) {
                        ActivityConfigResult.ActivityConfig.BookInfoActivityConf infoActivityConf = event.getBookInfoActivityConf();
                        //开启活动的分享渠道
                        if (infoActivityConf != null) {
                            // hasActiveShare switches shareBook to the VIP activity share, and the
                            // notice banner is shown for 5000 ms.
                            hasActiveShare = true;
                            mActiveNoticeLl.setVisibility(View.VISIBLE);

                            mActiveNoticeLl.setVisibility(View.VISIBLE);
                            //5s 后隐藏。。
                            mActiveNoticeLl.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mActiveNoticeLl != null) {
                                            mActiveNoticeLl.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        LogUtils.error(e);
                                    }
                                }
                            }, 5000);

                            // The config supplies the texts and icons for both the activity share
                            // control and the regular share control.
                            mActiveShareTv.setText(infoActivityConf.getActiveShareText());
                            mBookDetailShareTv.setText(infoActivityConf.getShareText());
                            Glide.with(BookDetailActivity.this)
                                    .load(infoActivityConf.getActiveShareIcon()).asBitmap().into(mActiveShareIv);
                            Glide.with(BookDetailActivity.this)
                                    .load(infoActivityConf.getShareIcon()).asBitmap().into(mBookDetailShareImage);

                            // Reports that the activity share was shown on this page.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("curpage_id", bookId);
                            map.put("curpage", "fictioninfo");
                            ReportUtils.count(App.getContext(), "sharevip_fxan_0_show", map);
                        }
                    }
                });
    }


    /**
     * 分享
     */
    private void shareToPlatform(int type, String desc, String detail, String picUrl, String uri, String from) {
        // Packs the share content into JSON with the current bookId. Type 1 opens the share page
        // flow with the from tag, and type 2 opens the plain share. Any exception while building
        // or sharing is caught, so no dialog opens in that case.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "website");
            json.put("title", desc);
            json.put("summary", detail);
            json.put("imageURI", picUrl);
            json.put("shareUrl", uri);
            json.put("bookid", this.bookId);
            Log.i("shareContent", json.toString());

            if (type == 1) {
                addDisposable(ShareDialogs.sharePage(BookDetailActivity.this, json, from).subscribe());
            } else if (type == 2) {
                addDisposable(ShareDialogs.share(BookDetailActivity.this, json).subscribe());
            }

        } catch (Exception e) {
        }
    }


    /**
     * True once the cache manager reports progress of 100 or more for this book.
     */
    private boolean isFullyCached() {
        return BookChapterCacheManager.getInstance().getCacheProgress(bookId) >= 100;
    }


    /**
     * 更新缓存的图标
     */
    private void updateCacheIcon() {
        // Three states: caching shows only the progress circle, complete shows the success icon,
        // and idle shows the download icon. In the last two, the icon variant follows
        // isTitleCollapsed, set by the header scroll listener.
        if (isCaching || isCacheComplete) {
            if (isCaching) {
                mBookDetailLegalCacheCircleView.setVisibility(View.VISIBLE);
                mBookDetailLegalCacheLi.setVisibility(View.GONE);
            } else if (isCacheComplete) {
                mBookDetailLegalCacheCircleView.setVisibility(View.GONE);
                mBookDetailLegalCacheLi.setVisibility(View.VISIBLE);
                if (isTitleCollapsed) {
                    mBookDetailLegalCacheLi.setImageResource(R.drawable.ic_book_detail_download_success);
                } else {
                    mBookDetailLegalCacheLi.setImageResource(R.drawable.ic_book_detail_download_success_dark);
                }
            }
        } else {
            mBookDetailLegalCacheCircleView.setVisibility(View.GONE);
            mBookDetailLegalCacheLi.setVisibility(View.VISIBLE);
            if (isTitleCollapsed) {
                mBookDetailLegalCacheLi.setImageResource(R.drawable.ic_book_detail_download);
            } else {
                mBookDetailLegalCacheLi.setImageResource(R.drawable.ic_book_detail_download_dark);
            }
        }
    }

}
