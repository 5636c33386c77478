/*
 * Fills the brief-introduction part of a book detail page: introduction text with expand and
 * collapse, tags, popularity, score and reader counts, catalogue summary, editor review, a
 * first-chapter preview and a grid of recommended books. The host pushes data in through the
 * public show and set methods. Calls that arrive before the views or the grid adapter exist are
 * queued in pendingTasks and replayed in initData once the adapter is built. Line-count checks run
 * in posted runnables so that they see laid-out text. The book ID only arrives through
 * showRecommendList, and click and page-show reports use it, so a show report requested earlier is
 * held until then.
 */
package com.ll.melbelix.bookdetail.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.bookdetail.activity.BookDetailCatalogueActivity;
import com.ll.melbelix.bookdetail.adapter.DetailAdapter;
import com.ll.melbelix.bookdetail.response.ChapterContentBean;
import com.ll.melbelix.bookdetail.widget.FlowLayout;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.base.BaseReportFragment;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.decoration.GridSpaceItemDecoration;
import com.qihoo.ftreade.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends a reporting base fragment; its countShow and countShowTime hooks are overridden at the
 * end to send page-show and stay-time events.
 */
public class BookDetailBriefIntroFragment extends BaseReportFragment {

    @BindView(R.id.book_detail_brief_intro_tv)
    TextView mBriefIntroTv;
    @BindView(R.id.book_detail_recommend_rv)
    RecyclerView mRvContent;
    @BindView(R.id.book_detail_brief_intro_more_iv)
    ImageView mMoreIv;
    @BindView(R.id.book_detail_relative_book_text)
    TextView mMoreText;
    @BindView(R.id.book_detail_tags_fl)
    FlowLayout mTagsFl;
    @BindView(R.id.book_detail_population_value_tv)
    TextView mPopulationValueTv;
    @BindView(R.id.book_detail_score_tv)
    TextView mScoreTv;
    @BindView(R.id.book_detail_number_readers_tv)
    TextView mNumberReadersTv;
    @BindView(R.id.book_detail_catalogue_rl)
    RelativeLayout mCatalogueRl;
    @BindView(R.id.book_detail_catalogue_update_time_tv)
    TextView mCatalogueUpdateTimeTv;
    @BindView(R.id.book_detail_catalogue_num_tv)
    TextView mCatalogueNumTv;
    @BindView(R.id.book_detail_spot_tv)
    TextView mTvSpot;
    @BindView(R.id.book_detail_first_chapter_content_tv)
    TextView mFirstChapterContentTv;
    @BindView(R.id.book_detail_first_chapter_title_tv)
    TextView mBookDetailFirstChapterTitleTv;
    @BindView(R.id.book_detail_first_chapter_shape_view)
    View mBookDetailFirstChapterShapeView;
    @BindView(R.id.book_detail_first_chapter_next_tv)
    TextView mBookDetailFirstChapterNextTv;
    @BindView(R.id.book_detail_first_chapter_next_li)
    LinearLayout mBookDetailFirstChapterNextLi;
    @BindView(R.id.book_detail_first_chapter_cl)
    ConstraintLayout mBookDetailFirstChapterCl;
    @BindView(R.id.book_detail_review_cl)
    ConstraintLayout mBookDetailReviewCl;
    @BindView(R.id.book_detail_review_tv)
    TextView mBookDetailReviewTv;
    /**
     * Work that needs bound views or the adapter, queued by setBriefIntroText and
     * showRecommendList when they are called too early and run in order by initData.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    private DetailAdapter adapter;
    private String bookId;
    /**
     * Full line count of the first-chapter text, measured after layout and before the 12-line cap
     * is applied; it is the end point for the expand steps.
     */
    private int firstChapterLineCount = 0;
    private View rootView2;
    /**
     * True while the introduction shows all its lines; each tap on the text flips it.
     */
    private boolean briefIntroExpanded = false;
    /**
     * -1 means not yet measured; it is set to the text view's height on the first expand only.
     */
    private int briefIntroHeight = -1;
    /**
     * Number of taps on the first-chapter expand control, sent with each tap's report.
     */
    private int nextChapterClicks = 0;
    /**
     * Last detail shown, kept so that the read-now action can build the book to open; null until
     * showBookDetail runs.
     */
    private BookDetailBean bookDetail;
    /**
     * Set when countShow runs before the book ID is known; showRecommendList then sends the held
     * show report and clears the flag.
     */
    private boolean pendingShowReport = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail_brief_intro;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, View rootView) {
        rootView2 = rootView;
    }

    /**
     * Builds the recommendation adapter and a three-column grid whose layout manager refuses to
     * scroll in either direction, with nested scrolling off, so the grid itself never scrolls.
     */
    private void getShowTimeEventKey() {
        adapter = new DetailAdapter();
        mRvContent.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

        };
        mRvContent.setLayoutManager(gridLayoutManager);
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(14.0F, 20.0F, 14.0F, 4.0F);
        mRvContent.addItemDecoration(gridSpaceItemDecoration);
        mRvContent.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The adapter must exist before the queued tasks run, because queued recommendation
        // refreshes call it.
        getShowTimeEventKey();
        // run the work queued before the views were ready
        for (Runnable task : pendingTasks) {
            task.run();
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected void initClick() {
        adapter.setOnItemClickListener((view, position) -> onItemClick(view, position));

        mBriefIntroTv.setOnClickListener(view -> onBriefIntroToggle(view));
        mCatalogueRl.setOnClickListener(view -> onCatalogueClick(view));
    }

    /**
     * Opens the detail page of the tapped recommended book with its two CP IDs and reports it with
     * a 1-based position, so the first cell reports 1; the current book's ID is sent as the page
     * ID.
     */
    private void onItemClick(View view, int position) {
        BookDetailBean detailBeanItem = adapter.getItem(position);
        String bookId = detailBeanItem.getBookId();
        BookDetailActivity.startBookDetailWithCp(getContext(), bookId, detailBeanItem.getCpId(), detailBeanItem.getOpCpId());
        ClickReporter.of("").put("attr", bookId).put("curpage_id", this.bookId).putInt("", position + 1).report();
    }

    /**
     * Expanding lifts the line cap entirely, and collapsing restores the 4-line cap that the
     * short-text checks also use; the arrow icon swaps to match, and the new state is then
     * reported.
     */
    private void onBriefIntroToggle(View view) {
        if (!briefIntroExpanded) {
            briefIntroExpanded = true;
            mBriefIntroTv.setMaxLines(Integer.MAX_VALUE);
            int lineTop = mBriefIntroTv.getLayout().getLineTop(mBriefIntroTv.getLineCount());
            int top = mBriefIntroTv.getCompoundPaddingTop();
            int bottom = mBriefIntroTv.getCompoundPaddingBottom();
            // Recorded on the first expand only; setMaxLines has only requested a new layout at
            // this point, so this is the height from the last layout pass.
            if (briefIntroHeight == -1) {
                briefIntroHeight = mBriefIntroTv.getHeight();
            }
            mMoreIv.setImageResource(R.drawable.ic_book_detail_brief_intro_shrink);
        } else {
            briefIntroExpanded = false;

            mBriefIntroTv.setMaxLines(4);
            mMoreIv.setImageResource(R.drawable.ic_book_detail_brief_intro_more);
        }
        ClickReporter.of("").put("curpage_id", bookId).put("attr", briefIntroExpanded ? "" : "").report();
    }

    private void onCatalogueClick(View view) {
        HashMap hashMap = new HashMap();
        hashMap.put("curpage_id", bookId);
        ReportUtils.countForWebView(App.getContext(), "fictioninfo_ckzj_0_click", hashMap);
        Intent intent = new Intent(getContext(), BookDetailCatalogueActivity.class);
        intent.putExtra("bookId", bookId);
        getContext().startActivity(intent);
    }

    /**
     * If the text view is not bound yet, the text is queued for initData; otherwise it is set now.
     * On either path the line check is posted so that it runs after the new text has been laid
     * out, when getLineCount reflects it.
     */
    public void setBriefIntroText(String intro) {
        if (mBriefIntroTv == null) {
            pendingTasks.add(() -> showBriefIntro(intro));
        } else {
            mBriefIntroTv.setText(intro);
            mBriefIntroTv.post(() -> onFinish());
        }

    }

    private void showBriefIntro(String intro) {
        mBriefIntroTv.setText(intro);
        mBriefIntroTv.post(() -> hideMoreIconIfShortDeferred());
    }

    private void hideMoreIconIfShortDeferred() {
        // At 4 lines or fewer the collapsed cap hides nothing, so the expand icon is removed; the
        // null check covers views that were unbound before the posted runnable ran.
        if (mBriefIntroTv != null && mBriefIntroTv.getLineCount() <= 4) {
            mMoreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Same check as hideMoreIconIfShortDeferred, used on the direct path of setBriefIntroText.
     */
    private void onFinish() {
        if (mBriefIntroTv != null && mBriefIntroTv.getLineCount() <= 4) {
            mMoreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the catalogue summary, popularity, score, reader count and editor review from one
     * detail bean and keeps the bean for the read-now action; it does not queue, so the views must
     * already be bound.
     */
    public void showBookDetail(BookDetailBean bookDetailBean) {
        bookDetail = bookDetailBean;

        // When getIsOver is 0, the update time and its separator are shown only if an update time
        // is present; any other value keeps both visible with the time text emptied.
        if (bookDetailBean.getIsOver() == 0) {
            mCatalogueNumTv.setText("" + String.valueOf(bookDetailBean.getChaptersCount()) + "");
            if (TextUtils.isEmpty(bookDetailBean.getLastUpdate())) {
                mCatalogueUpdateTimeTv.setVisibility(View.GONE);
                mTvSpot.setVisibility(View.GONE);
            } else {
                mCatalogueUpdateTimeTv.setVisibility(View.VISIBLE);
                mTvSpot.setVisibility(View.VISIBLE);
                mCatalogueUpdateTimeTv.setText("" + bookDetailBean.getLastUpdate());
            }

        } else {
            mCatalogueUpdateTimeTv.setVisibility(View.VISIBLE);
            mTvSpot.setVisibility(View.VISIBLE);
            mCatalogueNumTv.setText("" + String.valueOf(bookDetailBean.getChaptersCount()) + "");
            mCatalogueUpdateTimeTv.setText("");
        }
        // Below 10000 the raw count is shown in bold. From 10000 up it is divided by 10000 and
        // formatted with one decimal, e.g. 123456 gives 12.3456 and then 12.3; the text is bold
        // except its last character, which is set to 10 dp.
        if (bookDetailBean.getPopular() < 10000) {
            mPopulationValueTv.setText(String.valueOf(bookDetailBean.getPopular()));
            mPopulationValueTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            float temp = bookDetailBean.getPopular() / 10000f;
            DecimalFormat format = new DecimalFormat("0.0");
            String numStr = format.format(temp);
            String s = numStr + "";
            SpannableString spannableString = new SpannableString(s);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, 0, spannableString.length() - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int textSize = 10;
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize, true);
            spannableString.setSpan(textSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mPopulationValueTv.setText(spannableString);
        }

        // The score gets the same styling: bold up to the last character, and the last character
        // at 10 dp.
        String s1 = bookDetailBean.getScore() + "";
        SpannableString spannableString = new SpannableString(s1);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD); //设置粗体
        spannableString.setSpan(styleSpan, 0, spannableString.length() - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int textSize = 10;//这是你想要设置的字体大小
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize, true);
        spannableString.setSpan(textSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mScoreTv.setText(spannableString);

        // Same scaling as popularity, e.g. 25000 readers become 2.5.
        if (bookDetailBean.getFollower() < 10000) {
            mNumberReadersTv.setText(String.valueOf(bookDetailBean.getFollower()));
            mNumberReadersTv.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            float temp = bookDetailBean.getFollower() / 10000f;
            DecimalFormat format = new DecimalFormat("0.0");
            String numStr = format.format(temp);
            String s = numStr + "";
            SpannableString spannableString1 = new SpannableString(s);
            StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
            spannableString1.setSpan(styleSpan1, 0, spannableString1.length() - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int textSize1 = 10;//这是你想要设置的字体大小
            AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan(textSize1, true);
            spannableString1.setSpan(textSizeSpan1, spannableString1.length() - 1, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mNumberReadersTv.setText(spannableString1);
        }
        // The editor review block is shown only when the review text is not empty.
        if (!TextUtils.isEmpty(bookDetailBean.getEditReview())) {
            mBookDetailReviewCl.setVisibility(View.VISIBLE);
            mBookDetailReviewTv.setText(bookDetailBean.getEditReview());
        } else {
            mBookDetailReviewCl.setVisibility(View.GONE);
        }
    }

    /**
     * A null chapter or empty content hides the whole first-chapter block. Otherwise the content
     * is reformatted into paragraphs, measured after layout and capped, and the expand control is
     * bound; a missing title leaves the title view as it was.
     */
    public void showFirstChapter(ChapterContentBean chapterContentBean) {
        if (chapterContentBean == null || TextUtils.isEmpty(chapterContentBean.getContent())) {
            mBookDetailFirstChapterCl.setVisibility(View.GONE);
            return;
        }
        String formatStr = formatParagraphs(chapterContentBean.getContent());
        mFirstChapterContentTv.setText(formatStr);
        mFirstChapterContentTv.post(() -> loadCachedTitles());
        if (!TextUtils.isEmpty(chapterContentBean.getTitle())) {
            mBookDetailFirstChapterTitleTv.setText(chapterContentBean.getTitle());
        }
        mBookDetailFirstChapterNextLi.setOnClickListener(view -> onFirstChapterExpand(view));
    }

    /**
     * Runs after layout: it saves the full line count before limiting the preview to 12 lines, and
     * onFirstChapterExpand uses that count as its end point.
     */
    private void loadCachedTitles() {
        if (mFirstChapterContentTv != null) {
            firstChapterLineCount = mFirstChapterContentTv.getLineCount();
            mFirstChapterContentTv.setMaxLines(12);
        }
    }

    /**
     * Each tap raises the cap by 20 lines while the result stays below the full count. Otherwise
     * it shows every line, hides the shape view, swaps the label and icon, and rebinds the control
     * to open the reader. E.g. with 50 lines, 12 becomes 32; then 52 is not below 50, so the next
     * tap shows all 50. Every tap, the final one included, increments and reports the tap count.
     */
    private void onFirstChapterExpand(View view) {
        if (mFirstChapterContentTv.getMaxLines() + 20 < firstChapterLineCount) {
            mFirstChapterContentTv.setMaxLines(mFirstChapterContentTv.getMaxLines() + 20);
        } else {
            mBookDetailFirstChapterShapeView.setVisibility(View.GONE);
            mFirstChapterContentTv.setMaxLines(firstChapterLineCount);
            mBookDetailFirstChapterNextTv.setText(getString(R.string.book_detail_read_next_chapter));
            mBookDetailFirstChapterNextTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_book_detail_first_chapter_next), null);
            mBookDetailFirstChapterNextLi.setOnClickListener(view1 -> onReadNowClick(view1));
        }
        ++nextChapterClicks;
        ClickReporter.of("").putInt("attr", nextChapterClicks).put("curpage_id", bookId).report();
    }

    /**
     * Opens the reader, then reports the tap.
     */
    private void onReadNowClick(View view) {
        getShowEventKey();
        ClickReporter.of("").put("curpage_id", bookId).report();
    }

    /**
     * Reads the text line by line and keeps only lines that are not blank after trimming, each
     * prefixed with two spaces and followed by a blank line; e.g. the lines a, blank, b become two
     * spaces and a, a blank line, two spaces and b, a blank line.
     */
    private String formatParagraphs(String text) {
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        while (true) {
            try {
                if (!((line = br.readLine()) != null))
                    break;
                line = line.replaceAll("", "");
                if (!TextUtils.isEmpty(line.trim())) {
                    buffer.append("  " + line + "\n\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * With a detail loaded, it uses the shelved copy of the book if one is found, or else a copy
     * built from the detail with its ID set. It saves a progress record with chapter index 1 and
     * read, page and paragraph index 0, then opens the reader with the book and its two CP IDs.
     * The click is reported even when no detail is loaded.
     */
    private void getShowEventKey() {
        if (bookDetail != null) {
            CollBookBean byId = CollBookManager.getInstance().findBookById(bookDetail.getBookId());
            if (byId == null) {
                byId = bookDetail.toCollBook();
                byId.setBookId(bookDetail.getBookId());
            }
            ReadProgressBean progress = new ReadProgressBean();
            progress.setBookId(byId.getBookId());
            progress.setReadIndex(0);
            progress.setChapterIndex(1);
            progress.setPagePosition(0);
            progress.setParagraphIndex(0);
            CollBookManager.getInstance().saveReadProgress(progress);
            startActivity(new Intent(getActivity(), ReadActivity.class)
                    .putExtra("extra_coll_book", byId).putExtra("extra_copyright_CpId", byId.getCpId()).putExtra("extra_operation_CpId", byId.getOpCpId())
            );
        }
        HashMap hashMap = new HashMap();
        hashMap.put("curpage_id", "" + bookId);
        ReportUtils.count(App.getContext(), "fictioninfo_ksyd_0_click", hashMap);
    }

    /**
     * This is the only place bookId is set, so catalogue taps and reports carry an ID only after
     * this call. A null list returns before anything, the ID included. A held show report is sent
     * now, and the list is queued if the adapter is not built yet.
     */
    public void showRecommendList(String bookId, List<BookDetailBean> recommendBeanList) {
        if (recommendBeanList == null) return;
        this.bookId = bookId;
        if (pendingShowReport) {
            pendingShowReport = false;
            HashMap hashMap = new HashMap();
            hashMap.put("curpage_id", "" + this.bookId);
            ReportUtils.count(App.getContext(), "fictioninfo_all_0_show", hashMap);
        }
        if (adapter == null) {
            pendingTasks.add(() -> refreshRecommend(recommendBeanList));
        } else {
            adapter.setSource(bookId);
            adapter.refreshItems(recommendBeanList);
        }

    }

    /**
     * Queued form of the adapter update; it reads bookId when it runs, not when it was queued.
     */
    private void refreshRecommend(List recommendBeanList) {
        adapter.setSource(bookId);
        adapter.refreshItems(recommendBeanList);
    }

    /**
     * A null list hides the tag row; otherwise each non-empty tag becomes a 10 dp text chip added
     * to the flow layout. Views already in the layout are kept, so repeated calls add to them.
     */
    public void showTags(List<String> tags) {
        if (tags == null) {
            mTagsFl.setVisibility(View.GONE);
        } else {
            if (tags != null) {
                for (String tag : tags) {
                    if (!tag.equals("")) {
                        TextView mTagTv = new TextView(getContext());
                        mTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dip2px(10.0F));
                        mTagTv.setTextColor(getResources().getColor(R.color.tab_text_pressed));
                        mTagTv.setBackgroundResource(R.drawable.shape_book_detail_tags);
                        mTagTv.setText(tag);
                        mTagsFl.addView(mTagTv);
                    }
                }

            }
        }
    }

    @Override
    protected void countShow() {
        if (!TextUtils.isEmpty(bookId)) {
            HashMap hashMap = new HashMap();
            hashMap.put("curpage_id", "" + bookId);
            ReportUtils.count(App.getContext(), "fictioninfo_all_0_show", hashMap);
        } else {
            // report once the book id arrives
            pendingShowReport = true;
        }

    }

    @Override
    protected void countShowTime(long stayTime) {
        if (!TextUtils.isEmpty(bookId)) {
            HashMap hashMap = new HashMap();
            hashMap.put("curpage_id", "" + bookId);
            hashMap.put("enter_time", String.valueOf(stayTime));
            hashMap.put("end_time", String.valueOf(System.currentTimeMillis()));
            ReportUtils.count(App.getContext(), "fictioninfo_all_0_time", hashMap);
        }

    }

}
