/*
 * Horizontal book card: a ConstraintLayout that inflates a fixed layout and fills it with a book's
 * cover, title, intro, labels, score and status views. Styled attributes adjust cover size, text
 * sizes and margins once at construction; after that, callers push data through the public setters
 * or all at once through setBookDetailBean. Cover images load through Glide into one reused
 * target, retrying with loading and error drawables on failure. A looping frame animation on the
 * fish coin view runs on a CountDownTimer plus an Rx interval; setFishCoin and
 * onDetachedFromWindow share that timer and disposable and stop them.
 */
package com.ll.melbelix.widget.common.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.AppResources;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 书籍简略信息控件横版
 */
public class CommonBookItemHorizontal extends ConstraintLayout {

    /**
     * Joins text tags in setTags(List); its length is also used to strip the trailing copy.
     */
    private static final String SEPARATOR = " · ";

    ShadowImageView cover;
    TextView title;
    TextView rankLeftTop;
    TextView shortIntro;
    TextView tags;
    LinearLayout labelList;
    TextView numberTip;
    TextView number;
    TextView overStatus;
    TextView categoryStatus;
    ImageView categoryStatusImage;
    LinearLayout label;
    ImageView fishCoin;

    /**
     * Created once in the constructor and reused by every cover load, so each new load into it
     * replaces the request the target already holds.
     */
    private ViewTarget coverTarget;

    /**
     * Shared by setFishCoin and onDetachedFromWindow; it is cancelled before replacement so two
     * loops never run at once.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Holds the interval that restarts the fish coin loop. It is disposed on stop or detach, and
     * onFinish creates a new one when it is null or already disposed.
     */
    io.reactivex.disposables.CompositeDisposable compositeDisposable;

    public CommonBookItemHorizontal(Context context) {
        this(context, null);
    }

    public CommonBookItemHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBookItemHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default style CommonBookItemHorizontalNormal supplies values that neither the XML
        // nor the theme sets.
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.StyleableAttrs.CommonBookItemHorizontal, defStyleAttr, com.qihoo.ftreade.R.style.CommonBookItemHorizontalNormal);
        // Attributes are read by index from the styleable array. Sizes use 0 and margins use -1 as
        // "not set", and the checks below keep the layout's own value for those.
        int coverWidth = a.getDimensionPixelSize(3, 0);
        int coverHeight = a.getDimensionPixelSize(1, 0);
        int titleSize = a.getDimensionPixelSize(7, 0);
        int shortIntroSize = a.getDimensionPixelSize(4, 0);
        int shortIntroMargin = a.getDimensionPixelOffset(6, -1);
        int tabMargin = a.getDimensionPixelOffset(5, -1);
        int titleMargin = a.getDimensionPixelOffset(8, -1);
        int coverMarginTop = a.getDimensionPixelOffset(2, -1);
        int coverMarginBottom = a.getDimensionPixelOffset(0, -1);
        a.recycle();

        // The views must be inflated before the lookups below and before any layout parameter
        // changes.
        inflate(context, R.layout.widget_common_book_item_horizental, this);
        cover = (ShadowImageView) findViewById(R.id.widget_common_book_item_cover);
        title = (TextView) findViewById(R.id.widget_common_book_item_title);
        rankLeftTop = (TextView) findViewById(R.id.widget_common_rank_lefttop_tv);
        shortIntro = (TextView) findViewById(R.id.widget_common_book_item_short_intro);
        tags = (TextView) findViewById(R.id.widget_common_book_item_tags);
        label = (LinearLayout) findViewById(R.id.widget_common_book_item_label);
        labelList = (LinearLayout) findViewById(R.id.widget_common_book_label_list_li);
        numberTip = (TextView) findViewById(R.id.widget_common_book_item_number_tip);
        number = (TextView) findViewById(R.id.widget_common_book_item_number);
        overStatus = (TextView) findViewById(R.id.widget_common_book_item_isOver);
        categoryStatus = (TextView) findViewById(R.id.widget_common_book_item_category_status);
        categoryStatusImage = (ImageView) findViewById(R.id.widget_common_book_item_category_status_image);
        fishCoin = (ImageView) findViewById(R.id.widget_common_book_item_fish_coin);


        // Width and height are written together, so when only one is set in XML the other is
        // written as its raw 0.
        if (coverWidth != 0 || coverHeight != 0) {
            ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();
            coverLayoutParams.width = coverWidth;
            coverLayoutParams.height = coverHeight;
            cover.setLayoutParams(coverLayoutParams);
        }
        // Top and bottom margins are also written as a pair; an unset one is written as -1.
        if (coverMarginTop != -1 || coverMarginBottom != -1) {
            ViewGroup.MarginLayoutParams coverLayoutParams = (MarginLayoutParams) cover.getLayoutParams();
            coverLayoutParams.topMargin = coverMarginTop;
            coverLayoutParams.bottomMargin = coverMarginBottom;
            cover.setLayoutParams(coverLayoutParams);
        }
        // Sizes are in pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX avoids scaling them a
        // second time.
        if (titleSize != 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (titleMargin != -1) {
            ViewGroup.MarginLayoutParams titleLayoutParams = (MarginLayoutParams) title.getLayoutParams();
            titleLayoutParams.topMargin = titleMargin;
            title.setLayoutParams(titleLayoutParams);
        }
        if (shortIntroSize != 0) {
            shortIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortIntroSize);
        }

        if (shortIntroMargin != -1) {
            ViewGroup.MarginLayoutParams shortIntroLayoutParams = (MarginLayoutParams) shortIntro.getLayoutParams();
            shortIntroLayoutParams.topMargin = shortIntroMargin;
            shortIntro.setLayoutParams(shortIntroLayoutParams);
        }
        if (tabMargin != -1) {
            ViewGroup.MarginLayoutParams tagsLayoutParams = (MarginLayoutParams) tags.getLayoutParams();
            tagsLayoutParams.topMargin = tabMargin;
            tags.setLayoutParams(tagsLayoutParams);
        }

        coverTarget = new ViewTarget(cover) {
            // Glide hands over an untyped resource; the request built in setCoverUrl asks for a
            // bitmap, so the cast holds.
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                setCoverBitmap((Bitmap) resource, transition);
            }

            public void setCoverBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                ((ShadowImageView) view).setImageBitmap(bitmap);
            }

            // Shows the placeholder from the request, if it has one, while loading.
            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            // Shows the request's error drawable; only the retry request in setCoverUrl sets one.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }

        };
    }

    /**
     * An empty or null URL returns at once and leaves whatever image the cover already shows.
     */
    public void setCoverUrl(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }

        // use bumptech glide to load image
        Glide.with(getContext())
                .load(coverUrl)
                .asBitmap()
                .listener(new com.bumptech.glide.request.RequestListener() {
                    // Returning true from the failure callback tells Glide the listener handled
                    // it, so the target's onLoadFailed is not called for the first request.
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return showLoadFallback(e, (String) model, target, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return acceptResource((Bitmap) resource, (String) model, target, isFromMemoryCache, isFirstResource);
                    }

                    // Returning false lets Glide deliver the bitmap to coverTarget as normal.
                    public boolean acceptResource(Bitmap resource, String model, Target<Bitmap> target,
                                                  boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }

                    // On failure, the same URL is requested again, this time with an error
                    // drawable, into the same target. The error image only appears if this second
                    // attempt also fails.
                    public boolean showLoadFallback(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        Glide.with(getContext())
                                .load(coverUrl)
                                .asBitmap()
                                .placeholder(R.drawable.ic_book_loading)
                                .error(R.drawable.ic_book_load_error)
                                .into(coverTarget);
                        return true;
                    }

                })
                .placeholder(R.drawable.ic_book_loading)
                .into(coverTarget);
    }

    /**
     * Resets any rank icons and hides the rank badge, so a rank setter must be called after this
     * one, and after setBookDetailBean, or its decoration is wiped.
     */
    public void setTitle(CharSequence content) {
        title.setText(content);
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // INVISIBLE keeps the badge's space in the layout, so the title does not shift between
        // ranked and plain items.
        rankLeftTop.setVisibility(INVISIBLE);
    }

    /**
     * colorId 0, 1 or 2 picks the badge background and the title highlight colour. A right-side
     * medal is added only when rank equals colorId + 1, for example colorId 1 with rank 2.
     */
    public void setRankTitle(String content, int colorId,int rank){
        rankLeftTop.setVisibility(VISIBLE);
        ForegroundColorSpan colorSpan = null;
        Drawable drawable = null;
        if (colorId == 0){
            rankLeftTop.setBackground(getResources().getDrawable(R.drawable.bg_rank_lefttop_first));
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.rank_first_color));
            if (rank == 1){
                drawable = getResources().getDrawable(R.drawable.ic_rank_first);
            }
        }else if (colorId == 1){
            rankLeftTop.setBackground(getResources().getDrawable(R.drawable.bg_rank_lefttop_second));
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.rank_second_color));
            if (rank == 2){
                drawable = getResources().getDrawable(R.drawable.ic_rank_second);
            }
        }else if (colorId == 2){
            rankLeftTop.setBackground(getResources().getDrawable(R.drawable.bg_rank_lefttop_third));
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.rank_third_color));
            if (rank == 3){
                drawable = getResources().getDrawable(R.drawable.ic_rank_third);
            }
        }
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        SpannableString spannableString = new SpannableString(content);
        // Colours the first two characters of the title with the chosen colour.
        spannableString.setSpan(colorSpan,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(spannableString);
        // The badge shows colorId + 1, so colorId 2 displays "3".
        rankLeftTop.setText(""+(colorId+1));
        title.setCompoundDrawablePadding(DisplayUtils.dip2px(14));
    }

    /**
     * Unlike setRankTitle, this leaves the badge alone and uses a top icon. When neither icon is
     * chosen, the title keeps whatever compound drawables it already had.
     */
    public void setTopRankTitle(String content, int topColor, int rank){
        title.setText(content);
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        if (topColor == 0){
            drawableTop = getResources().getDrawable(R.drawable.ic_rank_top_one);
            if (rank == 1){
                drawableRight = getResources().getDrawable(R.drawable.ic_rank_first);
            }
        }else if (topColor == 1){
            drawableTop = getResources().getDrawable(R.drawable.ic_rank_top_two);
            if (rank == 2){
                drawableRight = getResources().getDrawable(R.drawable.ic_rank_second);
            }
        }else if (topColor == 2){
            drawableTop = getResources().getDrawable(R.drawable.ic_rank_top_three);
            if (rank == 3){
                drawableRight = getResources().getDrawable(R.drawable.ic_rank_third);
            }
        }
        if (drawableTop != null && drawableRight != null){
            title.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, drawableRight, null);
        }else if (drawableTop != null){
            title.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
        }else if (drawableRight != null){
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }
        title.setCompoundDrawablePadding(DisplayUtils.dip2px(4));
    }

    public void setShortIntro(CharSequence content) {
        shortIntro.setText(content);
    }

    /**
     * Only caps the intro's line count; any ellipsizing comes from the layout.
     */
    public void setShortIntroLines(int lines) {
        shortIntro.setMaxLines(lines);
    }

    /**
     * Every call makes the tags view visible, even for empty text.
     */
    public void setTags(CharSequence content) {
        tags.setText(content);
        tags.setVisibility(View.VISIBLE);
    }

    /**
     * Blank entries are skipped. For example, ["A", "", "B"] builds "A · B · ", and the last
     * separator is removed to give "A · B". An empty list ends up as empty visible text, and a
     * null list changes nothing.
     */
    public void setTags(List<String> tags) {
        if (tags != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tags.size(); ++i) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    sb.append(tags.get(i));
                    sb.append(SEPARATOR);
                }
            }
            // Each kept tag is followed by exactly one separator, so the last occurrence is always
            // the trailing one.
            int lastSeparatorIndex = sb.lastIndexOf(SEPARATOR);
            if (lastSeparatorIndex > -1) {
                sb.delete(lastSeparatorIndex, lastSeparatorIndex + SEPARATOR.length());
            }
            setTags(sb);
        }
    }
    /**
     * A field is shown unless hiddenFields is non-null, non-empty and names it. The same test
     * guards every field in setLabel and setNumber.
     */
    public void setIsOver(BookDetailBean bookDetailBean) {
        if (bookDetailBean.getHiddenFields() == null || bookDetailBean.getHiddenFields().size() <= 0 || !bookDetailBean.getHiddenFields().contains("isOver")){
            // Any non-zero isOver value shows the finished text; 0 shows the ongoing text. When
            // the field is hidden, both views are left as they were.
            if (bookDetailBean.getIsOver() != 0) {
                overStatus.setText("完结");
            } else {
                overStatus.setText("连载中");
            }
            label.setVisibility(VISIBLE);
            overStatus.setVisibility(VISIBLE);
        }
    }

    /**
     * Collects author, major and minor category, and word count, in that order and subject to
     * hiddenFields. These are then shown either as one tag string or as separate label views.
     */
    public void setLabel(BookDetailBean bookDetailBean) {
        label.setVisibility(VISIBLE);
        labelList.setVisibility(VISIBLE);
        // Clears views from a previous bind so a reused card does not pile up labels.
        labelList.removeAllViews();
        List<String> customDatas = new ArrayList<>();
        if (bookDetailBean.getHiddenFields() == null || bookDetailBean.getHiddenFields().size() <= 0 || !bookDetailBean.getHiddenFields().contains("author")){
            if (!TextUtils.isEmpty(bookDetailBean.getAuthor())) {
                customDatas.add(bookDetailBean.getAuthor());
            }
        }
        if (bookDetailBean.getHiddenFields() == null || bookDetailBean.getHiddenFields().size() <= 0 || !bookDetailBean.getHiddenFields().contains("majorCate")){
            if (!TextUtils.isEmpty(bookDetailBean.getMajorCate())) {
                customDatas.add(bookDetailBean.getMajorCate());
            }
        }
        if (bookDetailBean.getHiddenFields() == null || bookDetailBean.getHiddenFields().size() <= 0 || !bookDetailBean.getHiddenFields().contains("minorCate")){
            if (!TextUtils.isEmpty(bookDetailBean.getMinorCate())) {
                customDatas.add(bookDetailBean.getMinorCate());
            }
        }
        if (bookDetailBean.getHiddenFields() == null || bookDetailBean.getHiddenFields().size() <= 0 || !bookDetailBean.getHiddenFields().contains("wordCount")){
            // Counts above 10000 are shown in units of ten thousand, cut down to a whole number:
            // 123456 gives "12万字", while exactly 10000 gives "10000字". A zero count still adds
            // "0字".
            if (bookDetailBean.getWordCount() > 10000) {
                customDatas.add((int) (bookDetailBean.getWordCount() / 10000) + "万字");
            } else {
                customDatas.add(bookDetailBean.getWordCount() + "字");
            }
        }

        // In text-tag mode, the labels go into the tags view, and labelList stays visible but
        // empty.
        if (UIUtils.useTextTags()) {
            setTags(customDatas);
        } else {
            for (int i = 0; i < customDatas.size(); i++) {
                TextView labelItem = new TextView(getContext());
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                labelItem.setLayoutParams(itemLayoutParams);
                labelItem.setText(customDatas.get(i));
                labelItem.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
                labelItem.setTextSize(10);
                labelList.addView(labelItem);
                // A 1.5dp by 2.5dp coloured block with 4dp side margins goes between items, and
                // none after the last one.
                if (i != customDatas.size() - 1) {
                    TextView labelSeparator = new TextView(getContext());
                    LinearLayout.LayoutParams labelSeparatorParams = new LinearLayout.LayoutParams(
                            DisplayUtils.dip2px(1.5f),
                            DisplayUtils.dip2px(2.5f)
                    );
                    labelSeparatorParams.setMargins(DisplayUtils.dip2px(4), 0, DisplayUtils.dip2px(4), 0);
                    labelSeparator.setLayoutParams(labelSeparatorParams);
                    labelSeparator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_text_light));
                    labelList.addView(labelSeparator);
                }
            }
        }

    }

    /**
     * Shows type in plain text first, so the early returns for short strings still leave it
     * visible. For the listed sort types it then bolds all but the last two, three or one
     * characters. For example, a six-character string under POPULAR bolds characters 0 to 3.
     */
    public void setCategoryStatus(String type, BookSortListType sortListType){
        categoryStatus.setVisibility(VISIBLE);
        // Text colour is reset on every call, since a reused view may carry another colour.
        categoryStatus.setTextColor(getResources().getColor(R.color.rank_num_des_color));
        categoryStatus.setText(type);
        // Types not matched below get a span-free copy, so they render the same as the plain text.
        SpannableString spannableString = new SpannableString(type);
        if (sortListType.equals(BookSortListType.POPULAR)){
            if (spannableString.length() < 2){
                return;
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }else if (sortListType.equals(BookSortListType.RETAIN)){
            if (spannableString.length() < 2){
                return;
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }else if (sortListType.equals(BookSortListType.COLLECTION)){
            if (spannableString.length() < 3){
                return;
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }else if (sortListType.equals(BookSortListType.PORTENIAL)){
            if (spannableString.length() < 3){
                return;
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }else if (sortListType.equals(BookSortListType.ALLBOOK)){
            if (spannableString.length() < 1){
                return;
            }
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        categoryStatus.setText(spannableString);
    }


    /**
     * Shows the text and the icon view together. Unmatched types keep the previous image, because
     * the image is only replaced when a drawable was chosen.
     */
    public void setCategoryStatusIcon(String type, BookSortListType sortListType ){
        categoryStatus.setVisibility(VISIBLE);
        categoryStatus.setText(type);
        categoryStatusImage.setVisibility(VISIBLE);
        Drawable drawableTop = null;
        if (sortListType.equals(BookSortListType.HOTSEARCH)){
            drawableTop = getResources().getDrawable(R.drawable.ic_rank_search);
        }else if (sortListType.equals(BookSortListType.POPULAR)){
            drawableTop = getResources().getDrawable(R.drawable.ic_category_sub_popular);
        }else if (sortListType.equals(BookSortListType.SCORE)){
            drawableTop = getResources().getDrawable(R.drawable.ic_category_sub_score);
        }else if (sortListType.equals(BookSortListType.SOARING)){
            drawableTop = getResources().getDrawable(R.drawable.ic_rank_soar);
        }else if (sortListType.equals(BookSortListType.RETAIN)){
            drawableTop = getResources().getDrawable(R.drawable.ic_rank_retain);
        }else if (sortListType.equals(BookSortListType.COLLECTION)){
            drawableTop = getResources().getDrawable(R.drawable.ic_category_sub_collect);
        }
        if (drawableTop != null){
            categoryStatusImage.setImageDrawable(drawableTop);
        }
    }

    /**
     * A null bean leaves the card unchanged. The setters run in order, and setTitle's reset of the
     * rank decoration happens here.
     */
    public void setBookDetailBean(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null) {
            return;
        }
        setCoverUrl(bookDetailBean.getCover());
        setTitle(bookDetailBean.getTitle());
        setShortIntro(bookDetailBean.getShortIntro());
        setIsOver(bookDetailBean);
        setLabel(bookDetailBean);
        setNumber(bookDetailBean);
    }

    /** 是否显示领鱼干动画 true为显示 false 为不显示
     * @param isNeededStartAnimation
     */
    public void setFishCoin(boolean isNeededStartAnimation){
        // When true, starts a repeating cycle: the frame animation plays during a 3850 ms timer
        // (five 770 ms ticks), stops at frame 0, then restarts one interval tick later along with
        // the timer. When false, it hides the view and stops both parts of the cycle.
        if (isNeededStartAnimation){
            fishCoin.setVisibility(VISIBLE);
            // The background must be the animation-list resource for the cast to AnimationDrawable
            // below to hold.
            fishCoin.setBackgroundResource(R.drawable.fish_coin_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) fishCoin.getBackground();
            animationDrawable.start();
            // Any earlier timer or interval is stopped first, so repeated true calls do not stack
            // loops.
            if (countDownTimer != null){
                countDownTimer.cancel();
            }
            if (compositeDisposable != null){
                compositeDisposable.dispose();
            }
            countDownTimer = new CountDownTimer(3850L, 770L){

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Resetting to frame 0 leaves the resting image shown during the pause.
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                    // A disposable left disposed by setFishCoin or a detach cannot take new work,
                    // so a fresh one is made.
                    if (compositeDisposable == null || compositeDisposable.isDisposed()){
                        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
                    }
                    // replay the animation and restart the timer one second later
                    compositeDisposable.add(Observable.interval(0l, 1L, TimeUnit.SECONDS)
                            .take(2l)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>(){
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    pulseDrawable(animationDrawable, aLong);
                                }

                                // take(2) emits 0 and then 1. Only the second emission gives delay
                                // 0, so the restart happens on the interval's second value.
                                private void pulseDrawable(AnimationDrawable animationDrawable, Long aLong) throws Exception {
                                    long delay = 1L - aLong;
                                    if (delay == 0){
                                        animationDrawable.start();
                                        // This start() belongs to the enclosing CountDownTimer, so
                                        // the same timer runs again and the cycle continues until
                                        // cancelled.
                                        start();
                                    }
                                }
                            }));
                }
            };
            countDownTimer.start();

        }else {
            // The AnimationDrawable is not stopped here; only the timer and interval are.
            fishCoin.setVisibility(INVISIBLE);
            if (countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (compositeDisposable != null){
                compositeDisposable.dispose();
            }

        }
    }

    /**
     * Score is shown with its label unless hiddenFields names "score". When hidden, both views
     * keep their previous visibility.
     */
    private void setNumber(BookDetailBean bookDetailBean) {
        if (bookDetailBean.getHiddenFields() == null || bookDetailBean.getHiddenFields().size() <= 0 || !bookDetailBean.getHiddenFields().contains("score")){
            number.setText(bookDetailBean.getScore().toString());
            number.setVisibility(VISIBLE);
            numberTip.setVisibility(VISIBLE);
        }
    }

    /**
     * Overrides any cover size applied from attributes in the constructor. Values are raw layout
     * parameters in pixels.
     */
    public void setCoverSize(int coverWidth, int coverHeight) {
        ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();
        coverLayoutParams.width = coverWidth;
        coverLayoutParams.height = coverHeight;
        cover.setLayoutParams(coverLayoutParams);
    }

    public void setTitleTextSize(int textSize) {
        // The one-argument setTextSize uses scaled pixels (sp), unlike the pixel sizes applied in
        // the constructor.
        title.setTextSize(textSize);
    }

    /**
     * Stopping the timer and disposing the interval here keeps callbacks from reaching the view
     * after it leaves the window. A later setFishCoin(true) builds fresh ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (compositeDisposable != null){
            compositeDisposable.dispose();
        }
        super.onDetachedFromWindow();

    }
}
