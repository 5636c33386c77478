/*
 * Plays a book's promo video inside a constraint layout, with the book detail overlay shown before
 * and during playback and an end screen shown once it finishes. A caller supplies the book with
 * setBookDetailBean, which fills the overlay and starts an RxJava shelf lookup. replay then sets
 * the path, starts playback and opens the video on the player executor. Media callbacks (onInfo,
 * onPrepared, onCompletion, onError) drive the loading, cover and end-screen visibility, while a
 * Timer pushes the position into the progress bar every 100 ms. The fields completed, networkState
 * and wasPlaying gate start and pause, and the page lifecycle callbacks change networkState.
 * release cancels the shared Timer, so the view cannot schedule progress updates after it.
 */
package com.ll.melbelix.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.bookshelf.BookshelfHelper;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.PageLifecycleCallback;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BookVideoView extends ConstraintLayout
	implements View.OnClickListener, MediaController.MediaPlayerControl, BookshelfHelper.ShelfCallback,
	PageLifecycleCallback, MediaPlayerApi.OnCompletionListener, MediaPlayerApi.OnInfoListener,
	MediaPlayerApi.OnErrorListener, MediaPlayerApi.OnPreparedListener {
	private static final String TAG = "BookVideoView";
	private static final int MASK_COLOR = -2147218414;
	@BindView(R.id.player_book_detail_group)
	View mPlayerBookDetailGroup;
	@BindView(R.id.player_book_detail_cover)
	ImageView mPlayerBookDetailCover;
	@BindView(R.id.player_book_detail_title)
	TextView mPlayerBookDetailTitle;
	@BindView(R.id.player_book_detail_brief)
	TextView mPlayerBookDetailBrief;
	@BindView(R.id.player_book_detail_read)
	View mPlayerBookDetailReadBtn;
	@BindView(R.id.player_book_detail_add_shelf)
	TextView mPlayerBookDetailAddShelfBtn;
	@BindView(R.id.player_end_group)
	View mPlayerEndGroup;
	@BindView(R.id.player_end_replay)
	View mPlayerEndReplayBtn;
	@BindView(R.id.player_end_title)
	TextView mPlayerEndTitle;
	@BindView(R.id.player_end_read)
	View mPlayerEndReadBtn;
	@BindView(R.id.player_end_cover)
	ImageView mPlayerEndCover;
	@BindView(R.id.player_end_add_shelf)
	TextView mPlayerEndAddShelfBtn;
	@BindView(R.id.metered_stub)
	ViewStub mMeteredStub;
	@BindView(R.id.player_loading)
	View mLoadingView;
	@BindView(R.id.player_loading_image)
	LottieAnimationView mLoadingImage;
	@BindView(R.id.player_cover)
	ImageView mPlayerCover;
	@BindView(R.id.player_start)
	View mPlayBtn;
	@BindView(R.id.player_progress)
	ProgressBar mProgressBar;
	@BindView(R.id.player_texture)
	VideoView mVideoView;
	private View meteredView;
	private TimerTask updateTask;
	private OnClickListener clickListener;
	/**
	 * Set by onCompletion and cleared only by replay; while true, start and pause return at once
	 * so the end screen is not disturbed.
	 */
	private boolean completed = false;
	/**
	 * Starts true so the first resumeIfAllowed(true) starts playback even if onPlaybackSuspend
	 * never stored a state.
	 */
	private boolean wasPlaying = true;
	// playback only starts while this is 0; 1 shows the metered network hint
	private int networkState = 0;
	/**
	 * One Timer per view, cancelled by release; scheduling on it after that throws
	 * IllegalStateException.
	 */
	private final Timer timer;
	/**
	 * Taken from the VideoView so that opening and stopping the video run on the executor the
	 * player itself provides.
	 */
	private final Executor playerExecutor;
	private BookDetailBean bookDetail;
	private CollBookBean collBook;
	private io.reactivex.disposables.CompositeDisposable disposable;
	/**
	 * Shared by every instance and created lazily on first use.
	 */
	private static Executor imageExecutor;

	public BookVideoView(final Context context) {
		this(context, null);
	}

	public BookVideoView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation must come before ButterKnife.bind, since binding looks up the inflated
		// children by id.
		inflate(context, R.layout.layout_video_texture_player, this);
		ButterKnife.bind(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnInfoListener(this);
		timer = new Timer();
		playerExecutor = mVideoView.getPlayerExecutor();

		initView();
	}

	private void initView() {
		mVideoView.setBackgroundColor(Color.BLACK);
		resetViews();
	}

	private void resetViews() {
		setLoadingVisibility(View.GONE);
		mPlayerBookDetailGroup.setVisibility(View.VISIBLE);
		mPlayerEndGroup.setVisibility(View.GONE);
		mPlayBtn.setVisibility(View.GONE);
		mPlayerCover.setVisibility(View.VISIBLE);

		// onCompletion replaces mPlayerCover with the blurred end image, so after completion the
		// plain video frame is loaded again.
		if (completed) {
			loadCover();
		}
	}

	public void setBookDetailBean(final BookDetailBean bookDetailBean) {
		bookDetail = bookDetailBean;

		// With no book or no video URL this shows the error toast and leaves the overlay unfilled.
		if (isVideoUnavailable()) {
			return;
		}

		mPlayerEndTitle.setText(bookDetailBean.getTitle());
		loadCover();
		Glide.with(getContext())
			.load(bookDetailBean.getCover())
			.asBitmap()
			.placeholder(R.drawable.ic_book_loading)
			.error(R.drawable.ic_book_load_error)
			.dontAnimate()
			.into(mPlayerBookDetailCover);

		mPlayerBookDetailTitle.setText(bookDetailBean.getTitle());
		mPlayerBookDetailBrief.setText(bookDetailBean.getShortIntro());

		// Needs bookDetail already set, because the lookup reads its book id.
		loadShelfStatus();
	}

	public void setVideoPath(final String path) {
		mVideoView.setVideoPath(path);
	}

	@Override
	public void start() {
		if (completed) {
			return;
		}
		setPlayEnabled(true);
		mPlayBtn.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);

		// With networkState 1 or 2 only the controls change and the video stays stopped.
		if (networkState == 0) {
			mVideoView.start();
			startProgressTimer();
		}
	}

	public void resumeIfAllowed(final boolean allowed) {
		if (allowed && wasPlaying) {
			start();
		}
	}

	public void onPlaybackSuspend(final boolean storeIfPlaying) {
		// Passing false keeps the earlier stored value, so a second suspend cannot overwrite a
		// real playing state with false.
		if (storeIfPlaying) {
			wasPlaying = mVideoView.isPlaying();
		}
		pause();
	}

	@Override
	public void pause() {
		if (completed) {
			return;
		}
		mVideoView.pause();
		mPlayBtn.setVisibility(View.VISIBLE);
		setLoadingVisibility(View.GONE);
		stopProgressTimer();
	}

	public void replay() {
		// bookDetail must be set before this is called, since it is read without a null check.
		if (TextUtils.isEmpty(bookDetail.getVideo())) {
			return;
		}

		// completed is still true at this point, so resetViews reloads the frame cover. After
		// completion, a replay tap goes: reset views and cover, set path, clear completed, show
		// loading, start, then open on the player executor.
		resetViews();
		setVideoPath(bookDetail.getVideo());

		if (isVideoUnavailable()) {
			return;
		}
		completed = false;
		setLoadingVisibility(View.VISIBLE);
		mPlayerCover.setVisibility(View.VISIBLE);
		start();
		playerExecutor.execute(() -> prepareVideo());
		// The click is tracked only when playback could actually begin, matching the gate in
		// start.
		if (networkState == 0) {
			trackEvent("click", "listpos", null);
		}
	}

	private void prepareVideo() {
		mVideoView.openVideo();
	}

	public void stopPlayback() {
		if (isVideoUnavailable()) {
			return;
		}
		resetViews();
		playerExecutor.execute(() -> releaseVideo());
		stopProgressTimer();
		// Disposing drops any pending shelf query result; nulling lets getDisposable build a fresh
		// container on the next lookup.
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
	}

	private void releaseVideo() {
		mVideoView.stopPlayback();
	}

	@Override
	public int getDuration() {
		return mVideoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	@Override
	public void seekTo(final int millis) {
		mVideoView.seekTo(millis);
	}

	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return mVideoView.getBufferPercentage();
	}

	@Override
	public boolean canPause() {
		return mVideoView.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return mVideoView.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return mVideoView.canSeekForward();
	}

	@Override
	public int getAudioSessionId() {
		return mVideoView.getAudioSessionId();
	}

	@Override
	public void onCompletion(final MediaPlayerApi mediaPlayer) {
		// Glide.with rejects a destroyed Activity, so the callback is ignored after the host is
		// gone.
		if (isContextDestroyed(getContext())) {
			return;
		}

		completed = true;
		stopProgressTimer();
		setPlayEnabled(false);
		mProgressBar.setVisibility(View.GONE);

		// The sharp cover for the end screen's thumbnail.
		Glide.with(getContext())
			.load(bookDetail.getCover())
			.asBitmap()
			.placeholder(R.drawable.ic_book_loading)
			.error(R.drawable.ic_book_load_error)
			.dontAnimate()
			.into(mPlayerEndCover);

		// blurred cover with a translucent mask as the end screen background
		Glide.with(getContext())
			.load(bookDetail.getCover())
			.asBitmap()
			.transform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.BlurTransformation(getContext(), com.bumptech.glide.Glide.get(getContext()).getBitmapPool(), 25),
				new com.bumptech.glide.load.resource.bitmap.BitmapTransformation(getContext()) {
					@Override protected Bitmap transform(final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool,
						final Bitmap toTransform, final int outWidth, final int outHeight) {
						// Draws the mask directly onto the blurred bitmap and returns that same
						// bitmap instead of allocating a new one.
						Canvas canvas = new Canvas(toTransform);
						canvas.drawColor(MASK_COLOR, PorterDuff.Mode.SRC_OVER);
						return toTransform;
					}

					// Glide uses this id as part of the cache key for the transformed image.
					@Override public String getId() {
						return "MaskTransformation";
					}
				}})
			.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(mPlayerCover) {
				// The end group is shown only once the blurred background has loaded, so the
				// player never shows the end buttons over an empty frame.
				@Override protected void setResource(final Bitmap resource) {
					super.setResource(resource);
					if (mPlayerBookDetailGroup != null) {
						mPlayerBookDetailGroup.setVisibility(View.GONE);
					}
					setLoadingVisibility(View.GONE);
					if (mPlayerEndGroup != null) {
						mPlayerEndGroup.setVisibility(View.VISIBLE);
					}

					if (view != null) {
						view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						view.setVisibility(View.VISIBLE);
					}
				}
			});
		//update title
		mPlayerEndTitle.setText(bookDetail.getTitle());
		trackEvent("show", "bfwc", null);
	}

	@Override
	public boolean onError(final MediaPlayerApi mp, final int what, final int extra) {
		ToastUtils.show(1, "\u89c6\u9891\u52a0\u8f7d\u5931\u8d25");
		stopProgressTimer();
		return true;
	}

	@Override
	public void onPrepared(final MediaPlayerApi mp) {
		// Duration and the positions set by the update task are both in milliseconds, so the bar
		// fills exactly at the end.
		mProgressBar.setMax(getDuration());
	}

	@Override
	public boolean onInfo(final MediaPlayerApi mp, final int what, final int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				setLoadingVisibility(View.VISIBLE);
				// Controls are disabled while buffering and enabled again on buffering end or
				// first rendered frame.
				setPlayEnabled(false);
				return true;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				setLoadingVisibility(View.GONE);
				// The cover stays up until the first frame renders, hiding the blank surface.
				mPlayerCover.setVisibility(View.GONE);
				setPlayEnabled(true);
				return true;
			default:
				return true;
		}
	}

	private void startProgressTimer() {
		setKeepScreenOn(true);
		// The null check keeps repeated start calls from scheduling a second task on the same
		// Timer.
		if (updateTask == null) {
			updateTask = getUpdateTask();
			// Zero delay, then every 100 ms at a fixed rate.
			timer.scheduleAtFixedRate(updateTask, 0, 100);
		}
	}

	private void stopProgressTimer() {
		setKeepScreenOn(false);
		if (updateTask != null) {
			updateTask.cancel();
			updateTask = null;
		}
	}

	private void togglePlayback() {
		if (mVideoView.isPlaying()) {
			pause();
		} else {
			start();
		}
	}

	private TimerTask getUpdateTask() {
		return new TimerTask() {
			@Override public void run() {
				// Runs on the Timer's own thread, not the main thread.
				mProgressBar.setProgress(getCurrentPosition());
			}
		};
	}

	private io.reactivex.disposables.CompositeDisposable getDisposable() {
		if (disposable == null) {
			disposable = new io.reactivex.disposables.CompositeDisposable();
		}
		return disposable;
	}

	public void loadShelfStatus() {
		// The query runs on the io scheduler and the result is delivered on the main thread. Each
		// call adds another subscription to the same container.
		getDisposable().add(io.reactivex.Observable.create((ObservableOnSubscribe<Boolean>) emitter -> queryCollBook(emitter))
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe((io.reactivex.functions.Consumer<Boolean>) onShelf -> onShelfQueried(onShelf)));
	}

	private void queryCollBook(ObservableEmitter emitter) throws Exception {
		// Stores the shelf entry as a side effect and emits only onNext, never onComplete.
		collBook = CollBookManager.getInstance().getCollBook(bookDetail.getBookId());
		emitter.onNext(collBook != null);
	}

	private void onShelfQueried(boolean onShelf) throws Exception {
		updateShelfButtons(!onShelf);
	}

	/**
	 * enable is true when the book is not yet on the shelf; once it is, both add buttons are
	 * disabled and show the already-added text.
	 */
	private void updateShelfButtons(boolean enable) {
		String text = getContext().getString(enable ? R.string.main_add_shelf : R.string.add_shelf_already_text);
		int textColor = getResources().getColor(
			enable ? R.color.common_text_dark : R.color.common_text_light);
		int bottomColor = enable ? getResources().getColor(R.color.white) : 0x80FFFFFF;
		mPlayerEndAddShelfBtn.setEnabled(enable);
		mPlayerEndAddShelfBtn.setText(text);
		// The end-screen button takes the white-based colour, while the detail button below takes
		// the dark or light text colour.
		mPlayerEndAddShelfBtn.setTextColor(bottomColor);
		mPlayerBookDetailAddShelfBtn.setEnabled(enable);
		mPlayerBookDetailAddShelfBtn.setText(text);
		mPlayerBookDetailAddShelfBtn.setTextColor(textColor);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess() {
		// Shelf add succeeded, so both add buttons switch to their disabled, already-added state.
		updateShelfButtons(false);
		ToastUtils.show(1, "\u5df2\u6210\u529f\u52a0\u5165\u4e66\u67b6");
	}

	@Override
	public void onError() {
	}

	@Override
	@OnClick({R.id.player_texture,
		R.id.player_start,
		R.id.player_cover,
		R.id.player_book_detail_bg,
		R.id.player_book_detail_add_shelf,
		R.id.player_book_detail_read,
		R.id.player_end_cover,
		R.id.player_end_title,
		R.id.player_end_add_shelf,
		R.id.player_end_read,
		R.id.player_end_replay})
	public void onClick(final View v) {
		switch (v.getId()) {
			// Not among the bound ids; clicks reach here from the metered overlay's button, wired
			// up in setNetworkState.
			case R.id.btn_play_continue:
				if (clickListener != null) {
					clickListener.onClick(v);
					// The event is tracked only when a listener took the click.
					trackEvent("click", "jxbf", null);
				}
				break;
			case R.id.player_book_detail_bg:
			case R.id.player_end_title:
			case R.id.player_end_cover:
				trackEvent("click", "sfm",
					v.getId() == R.id.player_book_detail_bg ? "begin" : "end");
				BookDetailActivity.startBookDetailWithCp(getContext(), bookDetail.getBookId(), bookDetail.getCpId(),
					bookDetail.getOpCpId());
				break;
			case R.id.player_book_detail_read:
			case R.id.player_end_read:
				trackEvent("click", "ksyd",
					v.getId() == R.id.player_book_detail_read ? "begin" : "end");
				ReadActivity.start(App.getContext(), bookDetail.toCollBook(), false,
					bookDetail.getCpId(), bookDetail.getOpCpId());
				break;
			case R.id.player_book_detail_add_shelf:
			case R.id.player_end_add_shelf:
				BookshelfHelper.addBookToShelf(bookDetail.toCollBook(), null, this);
				trackEvent("click", "jrsj",
					v.getId() == R.id.player_book_detail_add_shelf ? "begin" : "end");
				break;
			case R.id.player_cover:
			case R.id.player_start:
			case R.id.player_texture:
				togglePlayback();
				break;
			case R.id.player_end_replay:
				replay();
				trackEvent("click", "cxbf", null);
				break;
			default:
				break;
		}
	}

	private void setLoadingVisibility(final int visibility) {
		if (mLoadingView == null) {
			return;
		}
		// Any value other than VISIBLE, including INVISIBLE, hides the view with GONE and stops
		// the animation.
		if (visibility == VISIBLE) {
			mLoadingImage.playAnimation();
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingImage.cancelAnimation();
			mLoadingView.setVisibility(View.GONE);
		}
	}

	private void loadCover() {
		VideoFrameLoader videoFrameLoader = new VideoFrameLoader(mPlayerCover);
		// Reads a frame from the video URL on the shared image executor and shows it in
		// mPlayerCover.
		videoFrameLoader.executeOnExecutor(getLoadImageExecutor(), bookDetail.getVideo());
	}

	private boolean isVideoUnavailable() {
		if (bookDetail != null && !TextUtils.isEmpty(bookDetail.getVideo())) {
			return false;
		}
		// Always returns true through onError, which also shows the failure toast and stops the
		// progress timer.
		return onError(null, 0, 0);
	}

	public void release() {
		// After this the view is finished: the Timer is cancelled below, and a later start would
		// throw when it schedules the update task.
		mVideoView.release(true);
		stopProgressTimer();
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
		timer.cancel();
	}

	@Override
	public void setOnClickListener(@Nullable final OnClickListener l) {
		// Only stores the listener, without calling super, so clicks on the layout itself are not
		// routed to it; it is invoked only by the continue-play button.
		clickListener = l;
	}

	public void setNetworkState(final int networkState) {
		this.networkState = networkState;
		if (networkState == 1) {
			if (meteredView == null) {
				// A ViewStub can be inflated only once, so the inflated view is kept and reused.
				meteredView = mMeteredStub.inflate();
				meteredView.findViewById(R.id.btn_play_continue).setOnClickListener(this);
			}
			// Values other than 1 are stored without hiding an overlay that is already shown.
			meteredView.setVisibility(View.VISIBLE);
		}
	}

	private static boolean isContextDestroyed(final Context ctx) {
		// Activity is checked first because it is itself a ContextWrapper; other wrappers are
		// unwrapped recursively until an Activity or a plain context is reached.
		if (ctx instanceof Activity) {
			final Activity activity = (Activity) ctx;
			return isActivityDestroyed(activity);
		} else if (ctx instanceof ContextWrapper) {
			return isContextDestroyed(((ContextWrapper) ctx).getBaseContext());
		}

		return false;
	}

	private static boolean isActivityDestroyed(final Activity activity) {
		// isDestroyed exists only from API 17, so older devices always report not destroyed.
		return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
	}

	private void setPlayEnabled(final boolean enable) {
		mPlayerCover.setEnabled(enable);
		mPlayBtn.setEnabled(enable);
		mVideoView.setEnabled(enable);
	}

	private static Executor getLoadImageExecutor() {
		if (imageExecutor == null) {
			imageExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		}
		return imageExecutor;
	}

	@Override
	public void onPageStarted() {
		// State 2 blocks start until onPageFinished sets the state back to 0.
		networkState = 2;
		pause();
	}

	@Override
	public void onVisibilityChanged(boolean shown) {
		if (shown) {
			pause();
			// Pauses and shows the metered-network overlay, which also sets state 1 and blocks
			// start.
			setNetworkState(1);
		}
	}

	@Override
	public void onPageFinished() {
		// Clears the gate and hides the overlay but does not resume; playback waits for the next
		// start.
		networkState = 0;
		if (meteredView != null) {
			meteredView.setVisibility(View.GONE);
		}
	}

	private void trackEvent(String eventType, String page, String positionValue) {
		Reporter reporter = null;
		// Only "click" and "show" produce a report; any other type sends nothing.
		if (TextUtils.equals(eventType, "click")) {
			reporter = ClickReporter.of(page);
		} else if (TextUtils.equals(eventType, "show")) {
			reporter = ShowReporter.of(page);
		}
		if (reporter != null) {
			if (bookDetail != null) {
				reporter.put("attr", bookDetail.getBookId());
			}
			if (positionValue != null) {
				reporter.put("curpage_id", positionValue);
			}
			reporter.report();
		}
	}

}
