/*
 * Builds the reader's bottom settings sheet for brightness, font size, page background and
 * eye-care mode, with a link to a further settings screen. onCreate binds the views, applies day
 * or night colours, docks the window at the bottom, reads the ReaderConfig singleton, pushes those
 * values into the controls and only then attaches listeners. Each control writes its change
 * straight back to ReaderConfig, and brightness changes are also applied to the host Activity
 * through a weak reference. The nightMode flag is refreshed from ReaderConfig on each show and
 * drives all themed colours and icons.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ll.melbelix.App;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.layer.imp.ReaderPopupSettingsLayer;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.MoreSettingActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.adapter.ReadBgAdapter;
import com.ll.melbelix.utils.BrightnessUtils;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.PageDayAndNightModule;
import com.ll.melbelix.widget.page.PageStyle;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReadSettingDialog extends Dialog{

	/**
	 * The font limits and step are pixel values computed once, when the class loads. The font seek
	 * bar runs from 0 to MAX_FONT_SIZE - MIN_FONT_SIZE, and its progress tracks fontSize -
	 * MIN_FONT_SIZE. If sp2px gave 3 px per sp, the limits would be 36 and 78, the step would be
	 * 6, and a size of 48 would show as progress 12.
	 */
	private static int MIN_FONT_SIZE = DisplayUtils.sp2px(12);
	private static int MAX_FONT_SIZE = DisplayUtils.sp2px(26);
	private static int FONT_STEP = DisplayUtils.sp2px(2);

    @BindView(R.id.read_setting_cb_brightness_auto)
    CheckBox mCbBrightnessAuto;
    @BindView(R.id.read_setting_sb_brightness)
    SeekBar mSbBrightness;
    @BindView(R.id.read_setting_sb_font)
    SeekBar mSbFont;
    @BindView(R.id.read_setting_tv_brightness_auto)
    TextView mReadSettingTvBrightnessAuto;
    @BindView(R.id.read_setting_rv_bg)
    RecyclerView mRvBg;
    @BindView(R.id.read_setting_tv_more)
    TextView mTvMore;
    @BindView(R.id.read_setting_tv_font_minus)
    ImageView mTvFontMinus;
    @BindView(R.id.read_setting_tv_font_plus)
    ImageView mTvFontPlus;
    @BindView(R.id.read_setting_iv_brightness_minus)
    ImageView mIvBrightnessMinus;
    @BindView(R.id.read_setting_iv_brightness_plus)
    ImageView mIvBrightnessPlus;
    @BindView(R.id.read_setting_care_eyes_text)
    TextView mTvEyeCare;
    @BindView(R.id.read_setting_tv_font)
    TextView mReadSettingTvFont;
    @BindView(R.id.read_setting_color_layout)
    LinearLayout mReadSettingColorLayout;
    @BindView(R.id.read_setting_line)
    View mReadLineView;
    @BindView(R.id.read_setting_tv_bg)
    TextView mReadSettingTvBg;
    @BindView(R.id.read_setting_tv_brightness)
    TextView mReadSettingTvBrightness;
    @BindView(R.id.read_setting_li_bg)
    LinearLayout mReadSettingLiBg;

	/**
	 * Held weakly so an open dialog does not keep the reader Activity alive; the result of get()
	 * can be null once that Activity is gone.
	 */
	private WeakReference<Activity> activityRef;
	private ReadBgAdapter adapter;
	/**
	 * brightness and fontSize are working copies loaded in loadSettings. fontSize is then moved by
	 * the buttons and by the font seek bar.
	 */
	private int brightness;
	private int fontSize;
	private boolean brightnessAuto;
	private PageStyle pageStyle;

	private ReaderConfig settings;
	/**
	 * Dialog-local theme flag. It is read from ReaderConfig in show and cleared when a background
	 * is picked, so it can differ from the stored night mode.
	 */
	private boolean nightMode;
	@Nullable
	private ReaderPopupSettingsLayer.MenuListener listener;
	/**
	 * The Activity is both the dialog's context and, held weakly, the target for brightness
	 * changes and for the more-settings launch.
	 */
	public ReadSettingDialog(@NonNull Activity activity){
		super(activity, R.style.ReadSettingDialog);
		activityRef=new WeakReference<>(activity);
	}

	public void setListener(@Nullable ReaderPopupSettingsLayer.MenuListener listener){
		this.listener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_read_setting);
		// The order matters. applyTheme and bindSettings need bound views, and bindSettings needs
		// the values from loadSettings. bindListeners needs the adapter that bindSettings creates
		// through setupBgColors. Attaching listeners last also keeps setChecked and setProgress in
		// bindSettings from firing them.
		ButterKnife.bind(this);
		applyTheme();
		applyWindowLayout();
		loadSettings();
		bindSettings();
		bindListeners();
	}

	private void hideSystemUi(View decor){
		// The immersive sticky flags need API 19, so older devices keep their system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	public void show(){
		// Read before super.show, because the first show runs onCreate, whose applyTheme already
		// uses this flag.
		nightMode=ReaderConfig.getInstance().isNightMode();
		// With a navigation bar the dialog shows normally. Without one, the window is shown unable
		// to take key focus, the full-screen flags are put on its decor view, and focus is then
		// allowed again, so those flags are in place before the window can take focus.
		if (DisplayUtils.getNavigationBarHeight()>0){
			super.show();
		} else {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			super.show();
			hideSystemUi(getWindow().getDecorView());
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
		// Repeated on every show so that a night-mode change made while the dialog was hidden
		// recolours it. The eye-care view is refreshed for the same reason.
		applyTheme();
		updateEyeCareView(settings.isEyeCareMode());
	}

	private void applyWindowLayout(){
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Full width, wrapped height and bottom gravity make the dialog sit as a sheet along the
		// bottom edge.
		layoutParams.gravity= Gravity.BOTTOM;
		getWindow().setAttributes(layoutParams);
	}

	private void loadSettings(){
		settings = ReaderConfig.getInstance();
		brightnessAuto = settings.isBrightnessAuto();
		brightness = settings.getBrightness();

		fontSize=settings.getTextSize();
		// A stored size outside the range is clamped only in this copy. ReaderConfig keeps the old
		// value until the user changes the size.
		if(fontSize<MIN_FONT_SIZE){
			fontSize=MIN_FONT_SIZE;
		}else if(fontSize>MAX_FONT_SIZE){
			fontSize=MAX_FONT_SIZE;
		}

		pageStyle=settings.getPageStyle();
	}

	private void bindSettings(){
		mSbBrightness.setProgress(brightness);
        // Offsets the size into seek bar progress; with MIN 36, a stored size of 48 becomes
        // progress 12.
        mSbFont.setProgress(fontSize - MIN_FONT_SIZE);
        mCbBrightnessAuto.setChecked(brightnessAuto);
        setupBgColors();
        updateEyeCareView(settings.isEyeCareMode());
    }

    /**
     * The five background colours are listed in a fixed order. List index i must match PageStyle
     * ordinal i, because onBgStyleSelected maps the tapped position straight to
     * PageStyle.values()[position].
     */
    private void setupBgColors(){
        List<Integer> bgColorList = new ArrayList<>();
        bgColorList.add(getContext().getResources().getColor(R.color.nb_read_bg_1));
        bgColorList.add(getContext().getResources().getColor(R.color.nb_read_bg_2));
        bgColorList.add(getContext().getResources().getColor(R.color.nb_read_bg_3));
        bgColorList.add(getContext().getResources().getColor(R.color.nb_read_bg_4));
        bgColorList.add(getContext().getResources().getColor(R.color.nb_read_bg_5));

        adapter = new ReadBgAdapter();
        mRvBg.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvBg.setAdapter(adapter);
        // Adds a right-hand gap after each swatch; see SpacingItemDecoration.
        mRvBg.addItemDecoration(new SpacingItemDecoration(getContext()));
        adapter.refreshItems(bgColorList);
        // Set after refreshItems, so the adapter holds both the colour list and the current style.
        adapter.setPageStyle(pageStyle);

    }

	private void bindListeners(){
		// Only onStopTrackingTouch acts, so brightness is applied and saved once per drag, when
		// the finger lifts.
		mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar,int i,boolean b){
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar){

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				int value = seekBar.getProgress();
				// Unchecking auto fires onBrightnessAutoChanged, which applies the seek bar value,
				// reports, and saves auto as off. The next lines then apply the same value again
				// and save it as the manual brightness.
				if (mCbBrightnessAuto.isChecked()) mCbBrightnessAuto.setChecked(false);
				BrightnessUtils.setBrightness(activityRef.get(),value);
				ReaderConfig.getInstance().setBrightness(value);
				ClickReporter.of("")
						.put("attr","拖动亮度进度条"+value)
						.put("curpage_id", ReadActivity.currentBookId)
						.report();
			}
		});

        // The range covers exactly the allowed sizes. The key increment affects only arrow-key
        // moves, so drags still move one pixel at a time.
        mSbFont.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
        mSbFont.setKeyProgressIncrement(FONT_STEP);
        mSbFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar,int i,boolean b){

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                int progress = seekBar.getProgress();
                // Negative progress is raised to 0, so a drag never goes below MIN_FONT_SIZE.
                // Dragged sizes need not be multiples of FONT_STEP.
                progress = progress <= 0 ? 0 : progress;
                fontSize = MIN_FONT_SIZE + progress;
                settings.setTextSize(fontSize);
            }
        });

        mCbBrightnessAuto.setOnCheckedChangeListener(this::onBrightnessAutoChanged);
        mReadSettingTvBrightnessAuto.setOnClickListener(this::onBrightnessAutoClick);
        // The adapter exists by now because bindSettings created it in setupBgColors.
        adapter.setOnItemClickListener(this::onBgStyleSelected);
        mTvMore.setOnClickListener(this::onMoreClick);

    }

    private void onBrightnessAutoChanged(CompoundButton v, boolean checked){
        setBrightnessAuto(checked);
    }

    private void onBrightnessAutoClick(View view){
        // Toggling the checkbox already fires onBrightnessAutoChanged with the new state, so
        // setBrightnessAuto runs twice per label tap with the same value and reports twice.
        mCbBrightnessAuto.setChecked(!mCbBrightnessAuto.isChecked());
        setBrightnessAuto(mCbBrightnessAuto.isChecked());
    }

    private void onBgStyleSelected(View view, int position){
        ClickReporter.of("")
                .put("attr",""+(position+1))
                .put("curpage_id",ReadActivity.currentBookId)
                .report();

        // The position indexes PageStyle in declaration order, so a position past the last enum
        // value would throw.
        PageStyle style = PageStyle.values()[position];
        settings.setPageStyle(style);
        // Picking a background switches this dialog to day colours. Only the local flag changes
        // here; this method does not write ReaderConfig's night mode.
        nightMode=false;
        applyTheme();
    }

    private void onMoreClick(View view){
        ClickReporter.of("")
                .put("attr","")
                .put("curpage_id",ReadActivity.currentBookId)
                .report();

        Intent intent = new Intent(getContext(), MoreSettingActivity.class);
        intent.putExtra("bookId",ReadActivity.currentBookId);
        // Request code 1 goes to the host Activity, which receives the result. If that Activity is
        // gone nothing is launched, and the dialog closes either way.
        if (activityRef.get()!=null) activityRef.get().startActivityForResult(intent, 1);
        dismiss();
    }

	/**
	 * Turning auto on applies the system's current screen brightness to the Activity, and turning
	 * it off applies the seek bar's value instead. In both cases the flag is saved last, after any
	 * brightness has been applied.
	 */
	private void setBrightnessAuto(boolean isChecked){
		if (isChecked){
			Activity context = activityRef.get();
			if (context!=null){
				int screenBrightness = BrightnessUtils.getScreenBrightness(context);
				BrightnessUtils.setBrightness(context,screenBrightness);
			}
			ClickReporter.of("")
					.put("attr","使用系统亮度")
					.put("curpage_id",ReadActivity.currentBookId)
					.report();
		} else {
			ClickReporter.of("")
					.put("attr","")
					.put("curpage_id",ReadActivity.currentBookId)
					.report();
			BrightnessUtils.setBrightness(activityRef.get(), mSbBrightness.getProgress());
		}
		ReaderConfig.getInstance().setBrightnessAuto(isChecked);
	}

	private void applyTheme(){
		//设置的背景颜色
		mReadSettingLiBg.setBackgroundColor(ContextCompat.getColor(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_BG_COLOR.getResoures(nightMode)));
		// Each PageDayAndNightModule entry returns its day or night resource id for the current
		// nightMode. With these, the sheet background, labels, brightness and font icons, both
		// seek bars and the divider are recoloured.
		int color = ContextCompat.getColor(getContext(),PageDayAndNightModule.DIALOG_READ_SETTING_TEXT_COLOR.getResoures(nightMode));
		//To set text color
		mReadSettingTvBrightness.setTextColor(color);
		mReadSettingTvFont.setTextColor(color);
		mReadSettingTvBrightnessAuto.setTextColor(color);
		mReadSettingTvBg.setTextColor(color);
		//设置亮度图标
		mIvBrightnessMinus.setImageDrawable(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_BRIGHTNESS_MINUS_DRAWABLE.getResoures(nightMode)));
		mIvBrightnessPlus.setImageDrawable(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_BRIGHTNESS_PLUS_DRAWABLE.getResoures(nightMode)));
		//设置亮度进度条
		mSbBrightness.setProgressDrawable(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_BRIGHTNESS_PROGRESS_DRAWABLE.getResoures(nightMode)));
		mSbBrightness.setThumb(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_BRIGHTNESS_THUMB_DRAWABLE.getResoures(nightMode)));
		// 设置字号
		mTvFontMinus.setImageDrawable(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_FONT_MINUS_DRAWABLE.getResoures(nightMode)));
		mTvFontPlus.setImageDrawable(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_FONT_PLUS_DRAWABLE.getResoures(nightMode)));
		mSbFont.setProgressDrawable(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_FONT_PROGRESS_DRAWABLE.getResoures(nightMode)));
		mSbFont.setThumb(ContextCompat.getDrawable(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_FONT_THUMB_DRAWABLE.getResoures(nightMode)));
		mReadLineView.setBackgroundColor(ContextCompat.getColor(getContext(), PageDayAndNightModule.DIALOG_READ_SETTING_LINE_COLOR.getResoures(nightMode)));
	}

    /**
     * The buttons move the size by FONT_STEP and keep the seek bar in step with fontSize.
     */
    @OnClick({R.id.read_setting_tv_font_minus, R.id.read_setting_tv_font_plus})
    void onFontSizeClick(View view){
        switch (view.getId()) {
            case R.id.read_setting_tv_font_minus:
                // The minus step is refused when it would take progress below 0, that is, below
                // MIN_FONT_SIZE. With step 6 and progress 4, 4 - 6 < 0, so nothing changes and
                // nothing is saved.
                if (mSbFont.getProgress() - FONT_STEP < 0) {
                    return;
                }
                ClickReporter.of("")
                        .put("attr","")
                        .put("curpage_id",ReadActivity.currentBookId)
                        .report();

                fontSize -= FONT_STEP;
                mSbFont.setProgress(fontSize - MIN_FONT_SIZE);
                break;
            case R.id.read_setting_tv_font_plus:
                // The plus step is refused when it would pass the seek bar's max. With MIN 36, MAX
                // 78, step 6 and progress 40, 46 > 42, so the click returns early.
                if (mSbFont.getProgress() + FONT_STEP > MAX_FONT_SIZE - MIN_FONT_SIZE) {
                    return;
                }
                ClickReporter.of("")
                        .put("attr","")
                        .put("curpage_id",ReadActivity.currentBookId)
                        .report();

                fontSize += FONT_STEP;
                mSbFont.setProgress(fontSize - MIN_FONT_SIZE);
                break;
            default:
                break;
        }

        // Reached only after an accepted step, because the early returns skip it, so the new size
        // is saved once per accepted click.
        settings.setTextSize(fontSize);
    }

    @OnClick(R.id.read_setting_care_eyes_text)
    void handleEyeCareMode(){
        // The new state is the inverse of the stored value, not of what the view shows.
        boolean eyeCare = !settings.isEyeCareMode();
        ClickReporter.of("")
                .put("attr",""+(eyeCare?"":""))
                .put("curpage_id", ReadActivity.currentBookId)
                .report();
        // The view is updated before saving. The scheduled notification runs after this handler
        // returns, by which time setEyeCareMode has stored the value that notifyEyeCareChanged
        // reads.
        updateEyeCareView(eyeCare);
        settings.setEyeCareMode(eyeCare);
        if (listener!=null){
            AndroidSchedulers.mainThread()
                    .scheduleDirect(this::notifyEyeCareChanged);
        }
    }

    private void notifyEyeCareChanged(){
        // Sends the stored eye-care state rather than a parameter, so it reflects whatever is
        // saved when the task runs.
        listener.onMenuVisibilityChanged(settings.isEyeCareMode());
    }

    private void updateEyeCareView(boolean eyeCareOn) {
        // When on, the label uses the pressed tab colour and the open-eye icon in both day and
        // night. When off, it follows the themed text colour and picks the closed-eye icon for the
        // current nightMode.
        if (eyeCareOn) {
            int color = App.getContext().getResources().getColor(R.color.tab_text_pressed);
            mTvEyeCare.setTextColor(color);
            Drawable drawable = App.getContext().getResources().getDrawable(R.drawable.eye_open);
            mTvEyeCare.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            int color = ContextCompat.getColor(getContext(),PageDayAndNightModule.DIALOG_READ_SETTING_TEXT_COLOR.getResoures(nightMode));
            mTvEyeCare.setTextColor(color);
            Drawable drawable;
            if (!nightMode) drawable = App.getContext().getResources().getDrawable(R.drawable.eye_closed);
            else drawable = App.getContext().getResources().getDrawable(R.drawable.eye_closed_dark);
            mTvEyeCare.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Returns the dialog's local flag, which is false after any background pick even if
     * ReaderConfig still has night mode on.
     */
    public boolean isNightMode(){
        return nightMode;
    }

	/**
	 * Applies the same offsets to every item, including the last, so the row also ends with a
	 * right gap.
	 */
	private class SpacingItemDecoration extends RecyclerView.ItemDecoration{

		private int bottom;
		private int top;
		private int right;
		private int left;

		SpacingItemDecoration(Context context){
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			top = (int) (0 * dm.density);
			left = (int) (0 * dm.density);
			// Only the right side gets space: 37 dp converted with the screen density and
			// truncated, giving 74 px at density 2 and 55 px at 1.5.
			right = (int) (37 * dm.density);
			bottom = (int) (0 * dm.density);
		}

		@Override
		public void getItemOffsets(@NonNull Rect outRect,@NonNull View view,@NonNull RecyclerView parent,
								   @NonNull RecyclerView.State state){
			outRect.top = top;
			outRect.left = left;
			outRect.right = right;
			outRect.bottom = bottom;
		}
	}
}
