/*
 * Draws a recommended-book card into a reader page canvas, and opens that book's detail screen
 * when it is tapped. The first drawContent call finds no item, so it starts loadRecommendation.
 * That method fetches recommendations for the page and chapter on an io thread, keeps only a
 * response whose type equals the type given to the constructor, and loads the first item's cover
 * bitmap. Back on the main thread, bindItem fills the text fields and redraws with the canvas and
 * bounds saved by the last drawContent call. handleTouch tests taps against the rect recorded
 * while drawing, and release cancels pending loads and clears the item so the next draw loads
 * again.
 */
package com.ll.melbelix.widget.page.templates.placeholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.templates.AdPage;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookRecommendView extends AdPage {

    /**
     * Holds pending recommendation subscriptions; drawContent replaces it with a new one when it
     * finds it disposed after release.
     */
    private CompositeDisposable disposable;
    /**
     * Night mode at the time the paints were last built; drawContent compares it with the current
     * setting and rebuilds the paints when it differs.
     */
    private boolean nightMode = ReaderConfig.getInstance().isNightMode();
    private Paint titlePaint;
    private Paint authorPaint;
    private Paint descriptionPaint;
    private Paint tagPaint;
    /**
     * The same Paint object as tagPaint, assigned in initPaints, so both draw with identical
     * settings.
     */
    private Paint tagPaintAlias;
    /**
     * These bounds and the canvas come from the last drawContent call and are reused when bindItem
     * redraws after the load finishes.
     */
    private int paddingRight;
    private int left;
    private int top;
    private int right;
    private Canvas canvas;
    /**
     * Text drawn on the card, set by bindItem: title is the response slogan or a fixed default
     * heading, author holds the book's title, and stats holds its minor category; missing values
     * become empty strings.
     */
    private String title;
    private String stats;
    private String description;
    private String category;
    private String author;
    /**
     * Touch area of the card, set at the end of each full drawContent; handleTouch tests taps
     * against it.
     */
    private Rect bookRect;
    private String bookId;
    /**
     * Null until a load succeeds and again after release; drawContent starts a load while it is
     * null and draws the card once it is set.
     */
    private RecommendItem recItem;
    private int topMargin;
    private String pageId;
    private int chapterIndex;
    /**
     * Recommendation type to accept, taken from the constructor's recType; responses of any other
     * type are dropped.
     */
    private int recBookId;

    /**
     * The recommended book shown: the response slogan, the first book and its cover.
     */
    private static class RecommendItem {
        String slogan;
        BookDetailBean book;
        Bitmap cover;
    }

    /**
     * Builds the four paints with dp sizes converted to pixels; only the title and author colors
     * depend on nightMode. Called from the constructor, and again from drawContent when night mode
     * has changed.
     */
    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(DisplayUtils.dip2px(16));
        if(!nightMode)
            titlePaint.setColor(-14606047);
        else
            titlePaint.setColor(-8882056);
        titlePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        authorPaint = new Paint();
        authorPaint.setAntiAlias(true);
        authorPaint.setTextSize(DisplayUtils.dip2px(14));
        if(!nightMode)
            authorPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.common_text_dark));
        else
            authorPaint.setColor(-8882056);

        descriptionPaint = new Paint();
        descriptionPaint.setAntiAlias(true);
        descriptionPaint.setTextSize(DisplayUtils.dip2px(12));
        descriptionPaint.setColor(-8882056);

        tagPaint = new Paint();
        tagPaintAlias = tagPaint;
        tagPaint.setAntiAlias(true);
        tagPaint.setTextSize(DisplayUtils.dip2px(10));
        tagPaint.setColor(-8882056);
    }

    /**
     * Builds the paints, records the page and chapter used for the request, and sets the slot
     * height (size) to 134 dp; no load starts until the first drawContent.
     */
    public BookRecommendView(String pageId, int chapterIndex, int recType) {
        initPaints();

        this.pageId = pageId;
        this.chapterIndex = chapterIndex;

        disposable = new CompositeDisposable();
        size = DisplayUtils.dip2px(134);
        topMargin = DisplayUtils.dip2px(32);
        bookRect = new Rect();
        recBookId = recType;
    }

    /**
     * The map step runs on an io thread because the cover fetch blocks. It returns null when the
     * response is null, has another type, or has no non-null first item.
     */
    private void loadRecommendation(){
        ReaderRepository.getInstance().getRecBooks(pageId, chapterIndex)
                .map(new Function<ReaderRecommendBean, RecommendItem>() {
                    @Override
                    public RecommendItem apply(ReaderRecommendBean readerRecommendBean) throws Exception {
                        if(readerRecommendBean != null && readerRecommendBean.getType() == recBookId) {
                            RecommendItem item = new RecommendItem();
                            item.slogan = readerRecommendBean.getSlogan();
                            if(readerRecommendBean.getItems() != null && readerRecommendBean.getItems().size() > 0
                                    && readerRecommendBean.getItems().get(0) != null) {
                                item.book = (BookDetailBean) readerRecommendBean.getItems().get(0);
                                // Blocks until the cover is decoded at 66 by 94 dp, the same size
                                // as the cover slot in drawContent; a failed image load throws and
                                // ends in onError.
                                item.cover = Glide.with(App.getContext()).load(((ReaderRecItemBean) readerRecommendBean.getItems().get(0)).getCover()).asBitmap().into(DisplayUtils.dip2px(66), DisplayUtils.dip2px(94)).get();
                                return item;
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<RecommendItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the composite lets release cancel a load that
                        // is still running.
                        disposable.add(d);
                    }

                    @Override
                    public void onSuccess(RecommendItem recommendItem) {
                        bindItem(recommendItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; recItem stays null, so the next drawContent
                        // tries again.
                        Log.e(BookRecommendView.class.getSimpleName(), "", e);
                    }

                    private void bindItem(RecommendItem data) {
                        if(data != null) {
                            // Locks the same monitor as drawContent so the fields are not changed
                            // during a draw; the nested drawContent call re-enters the lock, which
                            // Java allows.
                            synchronized (BookRecommendView.this) {
                                recItem = data;

                                title = data.slogan == null ? "看过这本书的人还会看" : data.slogan;
                                author = data.book.getTitle() == null ? "" : data.book.getTitle();
                                description = data.book.getShortIntro() == null ? "" : data.book.getShortIntro();
                                category = data.book.getMajorCate() == null ? "" : data.book.getMajorCate();
                                stats = data.book.getMinorCate() == null ? "" : data.book.getMinorCate();
                                bookId = data.book.getBookId() == null? "" : data.book.getBookId();

                                // Redraws with the canvas and bounds saved by the previous
                                // drawContent; since recItem is now set, this call draws instead
                                // of loading.
                                drawContent(canvas, top, left, paddingRight, right);
                            }
                        }
                    }
                });
    }

    /**
     * Saves the canvas and bounds for later redraws, then either starts a load or draws the card.
     * Layout, measured from top and left: title at the top; cover 66 by 94 dp starting 36 dp down;
     * the book title 80 dp to the right at 38 dp; two description lines from 64 dp, 20 dp apart;
     * tags at 114 dp.
     */
    @Override
    public void drawContent(Canvas canvas, int top, int left, int paddingRight, int right) {

        synchronized (this) {
            this.canvas = canvas;
            this.top = top;
            this.left = left;
            this.paddingRight = paddingRight;
            this.right = right;

            if(recItem == null) {
                // A disposed composite disposes anything added to it at once, so after release a
                // fresh one is needed before loading.
                if (disposable.isDisposed()) {
                    disposable = new CompositeDisposable();
                }
                // Returns without drawing; the card appears when bindItem redraws.
                loadRecommendation();
                return;
            }

            boolean lastNight = nightMode;
            nightMode = ReaderConfig.getInstance().isNightMode();
            if(nightMode != lastNight) {
                initPaints();
            }

            int contentWidth = right - left - paddingRight;
            float titleWidth = titlePaint.measureText(title);
            // Cuts the title in proportion to its overflow and leaves room for the ellipsis.
            // Example: a 40-character title measuring 500 px in 300 px keeps 300/500*40-4 = 20
            // characters plus "...". The shortened title is stored back in the field, so later
            // draws reuse it.
            if (titleWidth > contentWidth) {
                title = title.substring(0, (int)(contentWidth / titleWidth * title.length() - 4)) + "...";
            }

            // The ascent is negative, so subtracting it puts the top of the text at top.
            float baseLine = top - titlePaint.getFontMetrics().ascent;
            canvas.drawText(title, left, baseLine, titlePaint);

            if(recItem != null && recItem.cover != null) {
                Rect coverRect = new Rect(left, top + DisplayUtils.dip2px(36), left + DisplayUtils.dip2px(66),top + DisplayUtils.dip2px(130));
                canvas.drawBitmap(recItem.cover, null, coverRect, null);
            }

            // Text beside the cover starts 80 dp in, so the width available to it shrinks by the
            // same amount.
            contentWidth = contentWidth - DisplayUtils.dip2px(80);
            String line = author;
            float authorWidth = authorPaint.measureText(line);
            if (authorWidth > contentWidth) {
                line = line.substring(0, (int)(contentWidth / authorWidth * line.length() - 4)) + "...";
            }

            baseLine = top + DisplayUtils.dip2px(38) - authorPaint.getFontMetrics().ascent;
            canvas.drawText(line, left + DisplayUtils.dip2px(80), baseLine, authorPaint);

            List<String> linesDes = new ArrayList<>();
            // Breaks off exactly two lines, removing each from a local copy of description. Any
            // text left over afterwards means the description overflowed.
            String rest = description;
            for (int i=0;i<2;i++) {
                // breakText returns how many characters fit in contentWidth; once rest is empty it
                // returns 0, so a short description leaves an empty second line.
                int width = descriptionPaint.breakText(rest, true, contentWidth, null);
                String linestr = rest.substring(0, width);
                rest = rest.substring(width);
                linesDes.add(linestr);
            }

            // When text is left over, the second line loses its last four characters to make room
            // for "...".
            if (!TextUtils.isEmpty(rest)) {
                String last = linesDes.get(1);
                last = last.substring(0, last.length() -4) + "...";
                linesDes.set(1, last);
            }
            // Places the first description line using the title paint's ascent.
            baseLine = top + DisplayUtils.dip2px(64) - titlePaint.getFontMetrics().ascent;

            for (int i=0;i<2;i++){
                canvas.drawText(linesDes.get(i), left + DisplayUtils.dip2px(80), baseLine, descriptionPaint);
                baseLine += DisplayUtils.dip2px(20);
            }

            // The category is drawn first; a 1.5 by 2.5 dp mark sits 4 dp after its measured
            // width, and stats starts 9.5 dp after it.
            float tagWidth = tagPaint.measureText(category);
            baseLine = top + DisplayUtils.dip2px(114)- tagPaint.getFontMetrics().ascent;
            canvas.drawText(category, left + DisplayUtils.dip2px(80), baseLine, tagPaint);
            canvas.drawRect(left + DisplayUtils.dip2px(84) + tagWidth, top + DisplayUtils.dip2px(119), left + DisplayUtils.dip2px(84) + tagWidth + DisplayUtils.dip2px(1.5f), top + DisplayUtils.dip2px(119) + DisplayUtils.dip2px(2.5f), tagPaint);
            baseLine = top + DisplayUtils.dip2px(114) - tagPaintAlias.getFontMetrics().ascent;
            canvas.drawText(stats, left + DisplayUtils.dip2px(80) + tagWidth + DisplayUtils.dip2px(9.5f), baseLine, tagPaintAlias);

            // The hit area spans x from 0 to right and runs 138 dp down from top, a little taller
            // than the 134 dp slot.
            bookRect.set(0, top, right, top + DisplayUtils.dip2px(138));
        }

    }

    @Override
    protected void onTriggerAd(Context context, View view) {
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    /**
     * Only an ACTION_UP inside bookRect with a non-empty book id opens the detail screen and
     * reports the click; returning true marks the touch as consumed. The context is cast to
     * Activity for the launch, so it must be one.
     */
    @Override
    protected boolean handleTouch(Context context, View clickView, MotionEvent e, int x, int y) {
        if(recItem != null && recItem.book != null) {
            int action = e.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (bookRect != null && bookRect.contains(x, y) && !TextUtils.isEmpty(bookId)) {
                    BookDetailActivity.startBookDetailWithCp((Activity) context, bookId, recItem.book.getCpId(), recItem.book.getOpCpId());
                    ClickReporter.of("readingrc")
                            .put("attr", bookId)
                            .put("curpage_id", pageId)
                            .report();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports the same event name and attributes as a tap whenever a view is bound; bookId is
     * still null if no item has been bound yet.
     */
    @Override
    public void bindView(View view) {

        Reporter.ofClick("readingrc")
                .put("attr", bookId)
                .put("curpage_id", pageId)
                .report();
    }

    /**
     * Cancels pending loads and drops the item; the next drawContent builds a new composite and
     * loads again.
     */
    @Override
    public void release() {
        disposable.dispose();
        recItem = null;
    }
}
