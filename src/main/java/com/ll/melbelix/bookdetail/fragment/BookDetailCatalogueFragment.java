/*
 * Shows a book's chapter list with a chapter count, lets the user flip the display order, opens
 * the reader at a tapped chapter, and sends show, dwell-time and click statistics. Chapters can
 * arrive before the adapter exists. In that case showChapters queues a refresh in pendingTasks,
 * and initData builds the adapter before it runs the queue. The show event also waits for pageId:
 * countShow sets reportPending when pageId is empty, and showChapters sends the event once the id
 * arrives. setCollBook supplies the book that item clicks need to save progress and start
 * ReadActivity.
 */
package com.ll.melbelix.bookdetail.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.adapter.CatalogueAdapter;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.ui.base.BaseReportFragment;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.common.helper.RecyclerScrollHelper;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDetailCatalogueFragment extends BaseReportFragment {
    @BindView(R.id.book_detail_catalogue_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.book_detail_catalogue_chapter_count_tv)
    TextView mChapterCountTv;
    @BindView(R.id.book_detail_catalogue_sort_tv)
    TextView mSortTv;

    private CollBookBean collBook;

    private CatalogueAdapter adapter;
    /**
     * Refresh jobs queued by showChapters while adapter is still null; initData runs them in
     * insertion order once the adapter exists.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    private String pageId;
    /**
     * Flipped on every tap of the sort label by toggleSortOrder; while true, the next tap switches
     * the list to reversed layout.
     */
    private boolean reverseOrder = true;  //true为正序 false为倒序

    private View rootView3;

    /**
     * Set by countShow when pageId is still empty; showChapters then sends the deferred show event
     * as soon as it receives an id and clears the flag.
     */
    private boolean reportPending = false;


    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, View rootView) {
        rootView3 = rootView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getShowTimeEventKey();
        // Must come after getShowTimeEventKey, because each queued task calls adapter.refreshItems
        // and would fail on a null adapter.
        for (Runnable runnable : pendingTasks) runnable.run();
    }

    /**
     * Creates the adapter and attaches it to the list with a vertical linear layout; until this
     * runs, adapter is null and showChapters defers its work.
     */
    private void getShowTimeEventKey() {
        adapter = new CatalogueAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(adapter);
        new RecyclerScrollHelper(mRecyclerView);
        mRecyclerView.setVerticalScrollBarEnabled(true);

    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail_catalogue;
    }


    /**
     * pageId is stored first so the deferred show event and later click and time events carry it.
     * chapters must be non-null, since its size feeds the count label, e.g. 120 chapters gives
     * "共120章".
     */
    public void showChapters(String pageId, List<BookChapterBean> chapters) {
        this.pageId = pageId;
        if (reportPending) {
            HashMap<String,String> map = new HashMap<>();
            map.put("curpage_id",this.pageId+"");
            ReportUtils.count(App.getContext(), "directory_all_0_show",map);
            reportPending = false;
        }
        // Views not ready yet: capture the list in a task that initData replays after building the
        // adapter.
        if (adapter == null) {
            pendingTasks.add(() -> {
                refreshChapters(chapters);
            });
        } else {
            adapter.refreshItems(chapters);
            mChapterCountTv.setText("共" + chapters.size() + "章");
        }
    }

    private void refreshChapters(List<BookChapterBean> chapters) {
        adapter.refreshItems(chapters);
        mChapterCountTv.setText("共" + chapters.size() + "章");
    }

    public void setCollBook(CollBookBean collBook) {
        this.collBook = collBook;
    }

    /**
     * Uses adapter directly, so it needs getShowTimeEventKey to have run already.
     */
    @Override
    protected void initClick() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a book, nothing is saved, reported or opened.
                if (collBook == null) return;
                //设置指定阅读位置
                ReadProgressBean readProgress = new ReadProgressBean();
                // Progress points at the very start of the tapped chapter: the chapter index is
                // the adapter position and every other offset is zero.
                readProgress.setBookId(collBook.getBookId());
                readProgress.setReadIndex(0);
                // Reversing the layout only changes how rows are drawn, not adapter positions, so
                // position maps to the same chapter in either sort order.
                readProgress.setChapterIndex(position);
                readProgress.setPagePosition(0);
                readProgress.setParagraphIndex(0);

                //保存当前阅读位置
                CollBookManager.getInstance().saveReadProgress(readProgress);
                HashMap<String,String> map = new HashMap<>();
                map.put("attr",adapter.getItem(position).getTitle());
                map.put("curpage_id",pageId+"");
                ReportUtils.count(App.getContext(), "directory_chapter_0_click", map);
                // Progress is saved before the reader starts, and the book plus both cp ids travel
                // as extras.
                startActivity(new Intent(getActivity(), ReadActivity.class)
                        .putExtra("extra_coll_book", collBook)
                        .putExtra("extra_copyright_CpId", collBook.getCpId())
                        .putExtra("extra_operation_CpId", collBook.getOpCpId()));
            }
        });

        mSortTv.setOnClickListener(v -> toggleSortOrder(v));
    }

    /**
     * Each tap builds a fresh layout manager from the current reverseOrder, then flips the flag
     * and updates the label and icon. Trace from the initial true: the first tap sets reverse
     * layout stacked from the end, so the last chapter is on top, and the label becomes "倒序". The
     * second tap restores normal layout and "正序".
     */
    private void toggleSortOrder(View v) {
        //布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager.setStackFromEnd(reverseOrder);
        layoutManager.setReverseLayout(reverseOrder);
        reverseOrder = !reverseOrder;

        if (reverseOrder) {
            mSortTv.setText("正序");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_book_detail_positive_order);
            mSortTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mSortTv.setText("倒序");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_book_detail_reverse_order);
            mSortTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // Swapping the layout manager is what applies the new order; the adapter's data is left
        // unchanged.
        mRecyclerView.setLayoutManager(layoutManager);
    }


    @Override
    protected void countShow() {
        // An empty pageId means chapters have not arrived yet, so the event is deferred through
        // reportPending instead of being sent without an id.
        if (!TextUtils.isEmpty(pageId)) {
            HashMap<String,String> map = new HashMap<>();
            map.put("curpage_id",pageId+"");
            ReportUtils.count(App.getContext(), "directory_all_0_show",map);
        } else {
            reportPending = true;
        }
    }

    @Override
    protected void countShowTime(long enterTimeInMillis) {
        // Unlike countShow, nothing is deferred here: with no pageId the dwell time is not
        // reported. The entry time and the current time are sent as start and end.
        if (!TextUtils.isEmpty(pageId)) {
            HashMap<String,String> map = new HashMap<>();
            map.put("curpage_id",pageId+"");
            map.put("enter_time",String.valueOf(enterTimeInMillis));
            map.put("end_time",String.valueOf(System.currentTimeMillis()));
            ReportUtils.count(App.getContext(), "directory_all_0_time",map);
        }
    }
}
