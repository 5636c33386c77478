/*
 * Builds the three-column book-grid recommendation. createContentView inflates the grid layout and
 * themes the title and card, and bindView requests recommendations off the main thread. A matching
 * response sets the slogan and creates a ReaderRecommendAdapter from the response's source and
 * this loader's book, chapter and type. The adapter is laid out in a three-span grid and given the
 * item list. Tapping a cell reports a click for the response and opens the book at that position
 * in ReadActivity.
 */
package com.ll.melbelix.widget.page.templates.recommend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.templates.tips.recommend.ReaderRecommendAdapter;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 给你准备了这些好书
 */
public class RecommendThreeTemplateViewLoader extends RecommendBaseTemplateViewLoader {

    private static final String TAG5 = "e";
    public static final String NAME5 = "RecommendThreeTemplateViewLoader";
    /**
     * Replaced on every successful bind by setupRecycler. openBookAt reads items from it, so it is
     * null until the first matching response arrives.
     */
    private ReaderRecommendAdapter adapter;

    /**
     * createLoader builds this loader with type 2, so only type-2 responses fill the grid.
     */
    public RecommendThreeTemplateViewLoader(String bookId, int chapterIndex, int templateType) {
        super(bookId, chapterIndex, templateType);
    }


    @Nullable
    @Override
    protected View createContentView(@NonNull Context context, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params for the inflated block.
        View view = LayoutInflater.from(context).inflate(R.layout.reader_template_view_recommend_three, parent, false);
        TextView titleTv = view.findViewById(R.id.recommend_title_tv);
        RecyclerView recyclerView = view.findViewById(R.id.recommend_rl);
        ConstraintLayout constraintLayout = view.findViewById(R.id.recommend_cl);
        // Night mode pairs the NIGHT background with the dark card and a lighter title colour. Day
        // mode follows the configured page style.
        if (ReaderConfig.getInstance().isNightMode()) {
            view.setBackgroundResource(PageStyle.NIGHT.getBgColor());
            constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_recommend_dark));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
        } else {
            view.setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());
            constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_recommend));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.common_text_dark));
        }

        // 1.绑定监听
        subscription = new io.reactivex.disposables.CompositeDisposable();
        // The subscription exists before bindView, because onSubscribe adds to it while
        // subscribing.
        bindView(context, view, titleTv, recyclerView);
        return view;
    }

    private void bindView(@NonNull Context context, View view, TextView titleTv, RecyclerView recyclerView) {
        // With no book id nothing is fetched, and the block stays INVISIBLE but keeps its space.
        if (!TextUtils.isEmpty(bookId)) {
            // The request runs on the io scheduler, and the observer runs on the main thread where
            // it updates the title and RecyclerView.
            ReaderRepository.getInstance().getRecBooks(bookId, chapterIndex)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ReaderRecommendBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription.add(d);
                        }

                        @Override
                        public void onSuccess(ReaderRecommendBean value) {
                            bindResult(value);
                        }

                        public void bindResult(ReaderRecommendBean value) {
                            // A null response, a mismatched type or an empty item list collapses
                            // the block with GONE. Example: templateType 2 with a response of type
                            // 3 hides it.
                            if (value == null || value.getType() != templateType ||
                                    value.getItems() == null || value.getItems().size() <= 0) {
                                view.setVisibility(View.GONE);
                            } else {
                                titleTv.setText(TextUtils.isEmpty(value.getSlogan()) ? "给你准备了这几本好书" : value.getSlogan());
                                // setupRecycler must run first, because it assigns the adapter
                                // that the next line uses.
                                setupRecycler(value, context, recyclerView);
                                adapter.refreshItems(value.getItems());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.setVisibility(View.INVISIBLE);
                            reportError();
                        }
                    });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化推荐列表
     */
    private void setupRecycler(ReaderRecommendBean value, @NonNull Context context, RecyclerView recyclerView) {
        // The adapter receives the recommendation source and this loader's context fields along
        // with the items.
        adapter = new ReaderRecommendAdapter(value.getRcSource(), bookId, chapterIndex, templateType);
        // Three spans with each position taking one span gives three books per row. Example: five
        // items fill one full row and two cells of the next row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener captures this response, so the click report uses its source while the book
        // itself is looked up by position.
        adapter.setOnItemClickListener((view, position) -> onItemClick(value, context, view, position));

    }

    private void onItemClick(ReaderRecommendBean value, Context context, View view, int position) {
        // The click is reported before the reader activity starts.
        reportClick(value);
        openBookAt(context, position);
    }


    /**
     * 打开书籍
     */
    private void openBookAt(@NonNull Context context, int position) {
        // position is the adapter index of the tapped cell, and that item is converted into the
        // CollBookBean the reader receives.
        CollBookBean collBookBean = adapter.getItem(position).toCollBook();
        Intent intent = new Intent(context, ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBookBean)
                .putExtra("extra_copyright_CpId", collBookBean.getCpId())
                .putExtra("extra_operation_CpId", collBookBean.getOpCpId());
        // NEW_TASK lets a non-activity context start the reader. CLEAR_TOP closes activities above
        // an existing ReadActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        TemplateViewParams params = new TemplateViewParams();
        // Gives the page a fixed height of 248 for the grid, the largest of the four templates.
        params.setHeight(248);
        return params;
    }

    @Override
    public String getName() {
        return NAME5;
    }
}
