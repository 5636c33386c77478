/*
 * Builds the chapter-preview recommendation block. createContentView inflates the chapter layout
 * and colours the card, title, name and description for night or day. bindView then fetches
 * recommendations off the main thread. A matching response shows the slogan plus the first item's
 * title and brief. A tap on the card reports the click and posts a ChapterEvent on RxBus that
 * carries the item's chapter id and the current book id. The request is tracked in the inherited
 * subscription so that recycleView can cancel it.
 */
package com.ll.melbelix.widget.page.templates.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.storytelling.event.ChapterEvent;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 预览章节
 */
public class RecommendChapterTemplateViewLoader extends RecommendBaseTemplateViewLoader {

    private static final String TAG3 = "c";
    public static final String NAME3 = "RecommendChapterTemplateViewLoader";

    /**
     * createLoader builds this loader with type 3, which also makes reportExposure and reportClick
     * add the chapter2 key.
     */
    public RecommendChapterTemplateViewLoader(String bookId, int chapterIndex, int templateType) {
        super(bookId, chapterIndex, templateType);
    }

    @Nullable
    @Override
    protected View createContentView(@NonNull Context context, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params for the inflated block.
        View view = LayoutInflater.from(context).inflate(R.layout.reader_template_view_recommend_chapter, parent, false);
        TextView titleTv = view.findViewById(R.id.recommend_title_tv);
        TextView nameTv = view.findViewById(R.id.recommend_name_tv);
        TextView descTv = view.findViewById(R.id.recommend_dec_tv);
        ConstraintLayout constraintLayout = view.findViewById(R.id.recommend_cl);
        // Night mode pairs the dark card drawable with lighter text colours. Day mode uses the
        // configured page style background and the regular card.
        if (ReaderConfig.getInstance().isNightMode()) {
            view.setBackgroundResource(PageStyle.NIGHT.getBgColor());
            constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_recommend_dark));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            descTv.setTextColor(ContextCompat.getColor(context, R.color.reader_recommend_text));
        } else {
            view.setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());
            constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_recommend));
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.common_text_dark));
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.common_text_dark));
            descTv.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
        }

        // 1.绑定监听
        subscription = new io.reactivex.disposables.CompositeDisposable();
        // The subscription was created on the line above, as bindView requires, because
        // onSubscribe adds to it during subscribe.
        bindView(view, titleTv, nameTv, descTv, constraintLayout);
        return view;
    }

    private void bindView(View view, TextView titleTv, TextView nameTv, TextView decTv, ConstraintLayout constraintLayout) {
        // Without a book id no request is made, and the view stays INVISIBLE but keeps its space.
        if (!TextUtils.isEmpty(bookId)) {
            // Work runs on the io scheduler and callbacks run on the main thread so that they can
            // update the views.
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
                            // The view collapses with GONE for a missing response, a type mismatch
                            // or an empty item list. Example: templateType 3 with a response of
                            // type 2 hides the block.
                            if (value == null || value.getType() != templateType ||
                                    value.getItems() == null || value.getItems().size() <= 0) {
                                view.setVisibility(View.GONE);
                            } else {
                                // Exposure is reported after validation and before item 0 is read,
                                // because reportExposure relies on the same non-empty list.
                                reportExposure(value);
                                ReaderRecItemBean bean = value.getItems().get(0);
                                // The slogan falls back to a fixed default text when the server
                                // sends none.
                                titleTv.setText(TextUtils.isEmpty(value.getSlogan()) ? "精彩后续呈现…" : value.getSlogan());
                                // A missing title or brief shows as empty text instead of passing
                                // through whatever the bean returns.
                                nameTv.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
                                decTv.setText(TextUtils.isEmpty(bean.getBrief()) ? "" : bean.getBrief());
                                // The whole card is clickable, and the click is reported before
                                // the chapter event is posted.
                                constraintLayout.setOnClickListener(v -> {
                                    reportClick(value);
                                    postStorytelling(bean);
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request hides the view but keeps its layout space, then
                            // reports a network error.
                            view.setVisibility(View.INVISIBLE);
                            reportError();
                        }
                    });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 通过 RxBus 发送章节事件
     */
    private void postStorytelling(ReaderRecItemBean bean) {
        // Pairs the recommended item's chapter id with this loader's bookId. The loader does not
        // open anything itself; the RxBus subscribers to ChapterEvent handle the event.
        ChapterEvent event = new ChapterEvent();
        event.chapterId = bean.getChapterId();
        event.bookId = bookId;
        RxBus.getInstance().post(event);
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        // Gives the page a fixed block height of 204 for this template.
        TemplateViewParams params = new TemplateViewParams();
        params.setHeight(204);
        return params;
    }

    @Override
    public String getName() {
        return NAME3;
    }

}
