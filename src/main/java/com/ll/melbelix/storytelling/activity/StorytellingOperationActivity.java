/*
 * Shows the full-screen playback controls for the book that StorytellingStateManager currently
 * holds, and closes at once if the manager is in its default UI state. processLogic takes the
 * player binder from the manager, asks it to report its state, shows its speed and requests the
 * book's categories from the presenter, which answers through showBookDetail. Between onStart and
 * onStop the activity is the manager's listener, and its callbacks redraw the seek bar, chapter
 * title, play button, timer and speed labels. The seek bar's range comes from the chapter count,
 * and letting go of it calls seekLine on the binder. Buttons and dialogs act through the binder,
 * and most do nothing while it is null.
 */
package com.ll.melbelix.storytelling.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.storytelling.DefaultUiState;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.contract.BookDetailContract;
import com.ll.melbelix.storytelling.dialog.CatalogueDialog;
import com.ll.melbelix.storytelling.dialog.SpeedDialog;
import com.ll.melbelix.storytelling.dialog.TimerDialog;
import com.ll.melbelix.storytelling.dialog.ToneDialog;
import com.ll.melbelix.storytelling.presenter.StorytellingDetailPresenter;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.timer.SleepTimer;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.widget.RoundImageView;
import com.ll.melbelix.widget.swipeback.SwipeBackHelper;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class StorytellingOperationActivity extends BaseMVPActivity implements
        StorytellingStateManager.StorytellingListener, BookDetailContract.BookDetailView {
    private static String TAG = "StorytellingOperationActivity";
    /**
     * Last state from onPlayStateChanged; onPlayOrPauseClick picks pause, resume or reload from
     * it, so before any report it is 0 and a tap calls reload.
     */
    private int playState;
    /**
     * Fetched from the manager in processLogic and again in onReady; it can be null before the
     * service is ready, which is why the controls check it.
     */
    private PlayerService.PlayerBinder playerController;
    @BindView(R.id.operation_prev_iv)
    ImageView mPrevIv;
    @BindView(R.id.operation_play_or_pause_iv)
    ImageView mPlayOrPauseIv;
    @BindView(R.id.operation_next_iv)
    ImageView mNextIv;
    @BindView(R.id.operation_sb)
    SeekBar mSeekBar;
    @BindView(R.id.operation_playing_time)
    TextView mPlayingTimeTv;
    @BindView(R.id.operation_duration)
    TextView mDurationTv;
    @BindView(R.id.operation_cover_iv)
    RoundImageView mCoverIv;
    @BindView(R.id.operation_bg_iv)
    ImageView mBgIv;
    @BindView(R.id.operation_chapter_title_tv)
    TextView mChapterTitleTv;
    @BindView(R.id.operation_author_tv)
    TextView mAuthorTv;
    @BindView(R.id.operation_major_cat_tv)
    TextView mMajorCatTv;
    @BindView(R.id.operation_minor_cat_tv)
    TextView mMinorCatTv;
    @BindView(R.id.operation_back_iv)
    ImageView mBackIv;
    @BindView(R.id.operation_timer_ll)
    View mTimerLl;
    @BindView(R.id.operation_timer_tv)
    TextView mTimerTv;
    @BindView(R.id.operation_speed_ll)
    View mSpeedLl;
    @BindView(R.id.operation_speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.operation_tone_ll)
    View mToneLl;
    @BindView(R.id.operation_catalogue_ll)
    View mCatalogueLl;
    @BindView(R.id.operation_goto_reader_tv)
    TextView mGotoReaderTv;
    @BindView(R.id.operation_title)
    TextView mTitleTv;


    /**
     * Chapter count from the last play-state report; while it is 0 the seek bar shows no
     * percentage and never seeks.
     */
    private int chapterCount = 0;
    private int chapterIndex;
    /**
     * True while the user drags the bar, so onStateChanged does not move the thumb under the
     * finger.
     */
    private boolean seeking = false;
    /**
     * Created in processLogic; onPostCreate, findViewById and onBackClick use it.
     */
    private SwipeBackHelper swipeBackHelper;
    private ViewTarget coverTarget;
    /**
     * Chapter list from the last report; the catalogue dialog and the reader jump need it
     * non-empty.
     */
    private List<BookChapterBean> chapters;


    public static void start(Context context) {
        context.startActivity(new Intent(context, StorytellingOperationActivity.class));
    }


    @Override
    protected String getCurPageName() {
        return "voice";
    }

    protected BookDetailContract.BookDetailPresenter createPresenter() {
        return new StorytellingDetailPresenter();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onPreSetContentView() {
        // Runs before the layout is set, so the window flags are in place when content is
        // attached.
        setImmersiveStatusBar();
    }

    private void setImmersiveStatusBar() {
        // From Lollipop the status bar is made transparent; on KitKat only the translucent-status
        // flag is available, so it is OR-ed into the window attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        //Android >= 4.1 布局延伸到状态栏下方
        int ui;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Reads the current flags and ORs the new one in so flags set earlier are kept.
            ui = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        //Android >= 6.0 设置状态栏字体颜色变深，黑色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ui = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        }
    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {

    }


    @Override
    protected void initWidget() {
        // Cover and background are loaded only here; with no current book they keep their layout
        // defaults.
        CollBookBean bookBean = StorytellingStateManager.getInstance().getCurrentBook();
        // A custom target hands the bitmap, the placeholder and the error drawable straight to the
        // round image view.
        coverTarget = new ViewTarget<RoundImageView, Bitmap>(mCoverIv) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                showCover(resource, animation);
            }

            public void showCover(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                ((RoundImageView) view).setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((RoundImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                ((RoundImageView) view).setImageDrawable(drawable);
            }
        };
        if (bookBean != null) {
            // The same cover URL is loaded twice: as a bitmap into the round cover through
            // coverTarget, and blurred into the background view.
            Glide.with(this).load(bookBean.getCover()).asBitmap().placeholder(R.drawable.ic_book_loading).error(R.drawable.ic_book_load_error).into(coverTarget);
            Glide.with(this).load(bookBean.getCover())
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .bitmapTransform(new Transformation[]{new BlurTransformation(this, Glide.get(this).getBitmapPool(), 30)}).into(mBgIv);

            mAuthorTv.setText("作者:" + bookBean.getAuthor());
            mTitleTv.setText(bookBean.getTitle());

        }

        // Starts on the preparing icon until the first onPlayStateChanged sets the real one.
        mPlayOrPauseIv.setImageResource(R.drawable.ic_player_preparing);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows progress as a percentage of the bar's max to one decimal: with max 9 and
                // progress 3, 3/9*100 gives 33.3%. A max of 0 skips the division and leaves 0.0%.
                if (chapterCount > 0) {
                    String percent="0.0";
                    if (seekBar.getMax()>0){
                        float percentFloat = ((float)progress / seekBar.getMax()) * 100f;
                        percent=String.format(Locale.CHINA, "%.1f", percentFloat);
                    }

                    //更新聆听中
                    mPlayingTimeTv.setText(percent+"%");

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;

                // Seeks only when the finger lifts, and only with a player and at least one
                // chapter; the bar's progress is passed to seekLine unchanged.
                if (playerController != null) {

                    if (chapterCount > 0) {

                        playerController.seekLine(seekBar.getProgress());
                    }
                }
            }
        });
        // These rows get plain listeners, while prev, play/pause and next are wired through
        // @OnClick bindings.
        mBackIv.setOnClickListener(this::onBackClick);
        mTimerLl.setOnClickListener(this::onTimerClick);
        mSpeedLl.setOnClickListener(this::onSpeedClick);
        mToneLl.setOnClickListener(this::onToneClick);
        mCatalogueLl.setOnClickListener(this::onCatalogueClick);
        mGotoReaderTv.setOnClickListener(this::onGotoReaderClick);
    }

    private void onBackClick(View view) {
        // Closes by scrolling the swipe-back layout away rather than by calling finish.
        swipeBackHelper.getSwipeBackLayout().scrollToFinishActivity();
    }

    private void onTimerClick(View view) {
        // The timer dialog opens even without a player, unlike speed, tone and catalogue.
        new TimerDialog(this).show();
    }

    private void onSpeedClick(View view) {
        if (playerController != null) {
            new SpeedDialog(this).show();
        }
    }

    private void onToneClick(View view) {
        if (playerController != null) {
            new ToneDialog(this).show();
        }
    }

    /**
     * Kept so onPlayStateChanged can move its current chapter while it is showing.
     */
    private CatalogueDialog catalogueDialog;

    private void onCatalogueClick(View view) {
        if (playerController != null) {
            if (chapters != null && chapters.size() > 0) {

                // A new dialog is built on each tap from the current chapter list.
                catalogueDialog = new CatalogueDialog(this, chapters);
                catalogueDialog.setCurrentChapter(chapterIndex);
                catalogueDialog.show();
            }
        }
    }

    private void onGotoReaderClick(View view) {
        if (playerController != null) {
            //跳转到文本阅读界面
            CollBookBean mCollBook = StorytellingStateManager.getInstance().getCurrentBook();
            if (chapters != null && chapters.size() > 0 && mCollBook != null) {
                // Stores a progress record at the current chapter with read index, page position
                // and paragraph all 0, then starts the reader with the book and its two CP ids as
                // extras.
                ReadProgressBean readProgressBean = new ReadProgressBean();
                readProgressBean.setBookId(mCollBook.getBookId());
                readProgressBean.setReadIndex(0);
                readProgressBean.setChapterIndex(chapterIndex);
                readProgressBean.setPagePosition(0);
                readProgressBean.setParagraphIndex(0);
                CollBookManager.getInstance().saveReadProgress(readProgressBean);
                Intent intent = new Intent(this, ReadActivity.class).putExtra("extra_is_collected", false)
                        .putExtra("extra_coll_book", mCollBook).putExtra("extra_copyright_CpId", mCollBook.getCpId())
                        .putExtra("extra_operation_CpId", mCollBook.getOpCpId());
                // With CLEAR_TOP, a reader already in the task has the activities above it
                // cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
    }

    //秒数格式化为 mm:ss 或 h:mm:ss
    private String formatTime(int progress) {
        String playingTime;

        // Splits by 60 twice: 3725 s gives 5 s, then 62 min gives 2 min and 1 h, shown as 1:02:05;
        // under an hour 125 s shows 02:05.
        int seconds = progress % 60;
        progress = progress / 60;
        int minutes = progress % 60;
        progress = progress / 60;
        int hours = progress;
        if (hours == 0) {
            playingTime = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);

        } else {
            playingTime = String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);


        }
        return playingTime;
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // In DefaultUiState the screen closes before the binder is fetched or the swipe helper is
        // created.
        if (StorytellingStateManager.getInstance().getUiState() instanceof DefaultUiState) {
            finish();
            return;
        }
        playerController = StorytellingStateManager.getInstance().getPlayerService();
        if (playerController != null) {
            // Asks the binder to push its current state, then shows its current speed directly.
            playerController.reportState();
            onSpeedChanged(playerController.getSpeed());
        }
        // Sets the timer label from the manager's current SleepTimer.
        onUiStateChanged(StorytellingStateManager.getInstance().getState());
        // Created after the early-exit check; onPostCreate and findViewById depend on it.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();

        CollBookBean bookBean = StorytellingStateManager.getInstance().getCurrentBook();
        if (bookBean != null) {
            ((BookDetailContract.BookDetailPresenter) mPresenter).loadBookDetail(bookBean.getBookId());
        }


    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();

    }

    @Override
    protected int getContentId() {
        return R.layout.activity_storytelling_operation;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StorytellingStateManager.getInstance().setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StorytellingStateManager.getInstance().removeListener(this);
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Views not found in the content view fall back to the swipe-back helper's lookup.
        if (view == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return view;
    }

    @Override
    public void onReady() {
        // Called once the service is ready: refreshes binder, state and speed the way processLogic
        // does, here without a null check.
        playerController = StorytellingStateManager.getInstance().getPlayerService();
        playerController.reportState();
        onSpeedChanged(playerController.getSpeed());
    }

    @Override
    public void onPlayStateChanged(int playState, List<BookChapterBean> chapters, int index, int count) {
        this.playState = playState;
        this.chapters = chapters;
        this.chapterIndex = index;
        this.chapterCount = count;


        // Max is count - 1 so the last chapter sits at the far end: 10 chapters give 0 to 9.
        if (chapterCount > 0) {

            mSeekBar.setMax(chapterCount - 1);
            mDurationTv.setText("100%");
        } else {

            mSeekBar.setMax(0);
            mDurationTv.setText(" ");
        }
        if (chapters != null) {
            // index reads the title from the list, so it must be within chapters whenever chapters
            // is non-null.
            mChapterTitleTv.setText(chapters.get(index).getTitle());
            if (catalogueDialog != null && catalogueDialog.isShowing()) {
                catalogueDialog.setCurrentChapter(index);
            }

        }
        // States 0 and 1 empty the bar again after the count-based setup above; 2 and 3 only
        // change the button icon.
        if (playState == 0) {
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mDurationTv.setText(" ");
            mPlayOrPauseIv.setImageResource(R.drawable.ic_player_play);
        } else if (playState == 1) {
            mPlayOrPauseIv.setImageResource(R.drawable.ic_player_preparing);
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mDurationTv.setText(" ");
        } else if (playState == 3) {
            mPlayOrPauseIv.setImageResource(R.drawable.ic_player_play);
        } else if (playState == 2) {
            mPlayOrPauseIv.setImageResource(R.drawable.ic_player_pause);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Progress updates are dropped while dragging or when there are no chapters.
        if (chapterCount > 0 && !seeking) {
            mSeekBar.setProgress(state);
        }
    }

    @Override
    public void onPlayerEvent(int playerPlaying, int playing, int bufferEnd, int bufferStart, String logId) {
    }

    @Override
    public void onUiStateChanged(SleepTimer timer) {
        int mode = timer.getMode();
        // Modes 0 and 1 get fixed labels; other modes leave the label to onProgress, which writes
        // the formatted time.
        if (mode == 0) {

            mTimerTv.setText("定时");

        } else if (mode == 1) {

            mTimerTv.setText("听完本章");
        }
    }

    @Override
    public void onProgress(long time) {

        //毫秒转化为秒
        int seconds = (int) (time / 1000);
        String timerString = formatTime(seconds);
        mTimerTv.setText(timerString);
    }

    @Override
    public void onSpeedChanged(Speed speed) {

        // SPEED1 shows the plain label instead of a multiplier; a value not listed keeps the
        // previous text.
        if (speed == Speed.SPEED1) {
            mSpeedTv.setText("语速");
        } else if (speed == Speed.SPEED05) {
            mSpeedTv.setText("0.5倍");
        } else if (speed == Speed.SPEED075) {
            mSpeedTv.setText("0.75倍");
        } else if (speed == Speed.SPEED125) {
            mSpeedTv.setText("1.25倍");
        } else if (speed == Speed.SPEED15) {
            mSpeedTv.setText("1.5倍");
        }
    }

    @OnClick(R.id.operation_play_or_pause_iv)
    public void onPlayOrPauseClick(View view) {
        if (playerController == null) {
            return;
        }
        // State 1, and any state not listed, does nothing, so taps while preparing are ignored.
        if (playState == 2) {
            playerController.pause();
        } else if (playState == 3) {
            playerController.resume();
        } else if (playState == 0) {

            playerController.reload();
        }
    }

    @OnClick(R.id.operation_next_iv)
    public void onNextClick(View view) {
        if (playerController == null) {
            return;
        }
        playerController.playNext();
    }

    @OnClick(R.id.operation_prev_iv)
    public void onPrevClick(View view) {
        if (playerController == null) {
            return;
        }
        playerController.playPrevious();
    }

    @Override
    public void showBookDetail(BookDetailBean bookDetailBean) {
        mMajorCatTv.setText(bookDetailBean.getMajorCate());
        mMinorCatTv.setText(bookDetailBean.getMinorCate());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected MvpContract.Presenter bindPresenter() {
        // Builds the presenter through createPresenter; processLogic casts mPresenter to
        // BookDetailPresenter.
        return createPresenter();
    }

    @Override
    protected void appendCountShowAttrs(@NonNull HashMap map) {
        CollBookBean bookBean = StorytellingStateManager.getInstance().getCurrentBook();
        if (bookBean != null) {
            // Both attribute hooks add the current book id under curpage_id when a book exists,
            // and add nothing otherwise.
            map.put("curpage_id", bookBean.getBookId());
        }
    }

    @Override
    protected void appendCountShowTimeAttrs(@NonNull HashMap map) {
        CollBookBean bookBean = StorytellingStateManager.getInstance().getCurrentBook();
        if (bookBean != null) {
            map.put("curpage_id", bookBean.getBookId());
        }
    }
}
