/*
 * Builds the single-book recommendation card. createContentView inflates the one-book layout and
 * themes the card, title, name, author and two category labels for night or day. bindView then
 * requests recommendations off the main thread. A matching response fills the card from the first
 * item, loads its cover with Glide, and shows the category tip only when both categories are
 * present. A tap reports the click and opens that book in ReadActivity. The request is held in the
 * inherited subscription so that recycleView can cancel it.
 */
package com.ll.melbelix.widget.page.templates.recommend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 看过这本书的人还在看
 */
public class RecommendOneTemplateViewLoader extends RecommendBaseTemplateViewLoader {

    private static final String TAG4 = "d";
    public static final String NAME4 = "RecommendOneTemplateViewLoader";

    /**
     * createLoader builds this loader with type 1, so only type-1 responses fill the card.
     */
    public RecommendOneTemplateViewLoader(String bookId, int chapterIndex, int templateType) {
        super(bookId, chapterIndex, templateType);
    }


    @Nullable
    @Override
    protected View createContentView(@NonNull Context context, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params for the inflated card.
        View view = LayoutInflater.from(context).inflate(R.layout.reader_template_view_recommend_one, parent, false);
        TextView recommendTitle = view.findViewById(R.id.recommend_title_tv);
        ImageView recommendCover = view.findViewById(R.id.recommend_cover_image);
        TextView recommendName = view.findViewById(R.id.recommend_name_tv);
        TextView recommendDec = view.findViewById(R.id.recommend_dec_tv);
        TextView recommendMajor = view.findViewById(R.id.recommend_major_type_tv);
        TextView recommendMinor = view.findViewById(R.id.recommend_minor_type_tv);
        ConstraintLayout constraintLayout = view.findViewById(R.id.recommend_cl);
        // Night mode uses the NIGHT background, the dark card drawable and light text. Day mode
        // uses the configured page style and the regular card.
        if (ReaderConfig.getInstance().isNightMode()) {
            view.setBackgroundResource(PageStyle.NIGHT.getBgColor());
            constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_recommend_dark));
            recommendTitle.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
            recommendName.setTextColor(ContextCompat.getColor(context, R.color.white));
            recommendDec.setTextColor(ContextCompat.getColor(context, R.color.reader_recommend_text));
            recommendMajor.setTextColor(ContextCompat.getColor(context, R.color.reader_recommend_text));
            recommendMinor.setTextColor(ContextCompat.getColor(context, R.color.reader_recommend_text));
        } else {
            view.setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());
            constraintLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_reader_recommend));
            recommendTitle.setTextColor(ContextCompat.getColor(context, R.color.common_text_dark));
            recommendName.setTextColor(ContextCompat.getColor(context, R.color.common_text_dark));
            recommendDec.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
            recommendMajor.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
            recommendMinor.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
        }
        // The subscription is created before bindView, because onSubscribe adds the request's
        // disposable to it during subscribe.
        subscription = new io.reactivex.disposables.CompositeDisposable();
        bindView(context, view, recommendTitle, recommendCover, recommendName, recommendDec, recommendMajor, recommendMinor, constraintLayout);
        return view;
    }

    private void bindView(@NonNull Context context, View view, TextView recommendTitle, ImageView recommendCover, TextView recommendName, TextView recommendDec, TextView recommendMajor, TextView recommendMinor, ConstraintLayout constraintLayout) {
        // An empty book id skips the request and leaves the card INVISIBLE, still occupying its
        // space.
        if (!TextUtils.isEmpty(bookId)) {
            // The fetch runs on the io scheduler, and results come back on the main thread where
            // the views are updated.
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
                            // A null response, a type other than templateType, or a missing or
                            // empty item list collapses the card with GONE. Example: templateType
                            // 1 with a response of type 4 hides it.
                            if (value == null || value.getType() != templateType ||
                                    value.getItems() == null || value.getItems().size() <= 0) {
                                view.setVisibility(View.GONE);
                            } else {
                                // Exposure is reported only for a validated response, since
                                // reportExposure reads item 0.
                                reportExposure(value);
                                ReaderRecItemBean bean = value.getItems().get(0);
                                // A fixed default slogan is used when the server slogan is null or
                                // empty.
                                recommendTitle.setText(TextUtils.isEmpty(value.getSlogan()) ?
                                        "看过这本书的人还会看" : value.getSlogan());
                                // The cover is decoded as a bitmap. The loading drawable shows
                                // until the cover arrives, and the error drawable replaces it if
                                // the load fails.
                                Glide.with(context)
                                        .load(bean.getCover())
                                        .asBitmap()
                                        .placeholder(R.drawable.ic_book_loading)
                                        .error(R.drawable.ic_book_load_error)
                                        .into(recommendCover);
                                // Each text field falls back to an empty string when its value is
                                // missing.
                                recommendName.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
                                // The description view shows the author name, not a synopsis.
                                recommendDec.setText(TextUtils.isEmpty(bean.getAuthor()) ? "" : bean.getAuthor());
                                recommendMajor.setText(TextUtils.isEmpty(bean.getMajorCate()) ? "" : bean.getMajorCate());
                                recommendMinor.setText(TextUtils.isEmpty(bean.getMinorCate()) ? "" : bean.getMinorCate());
                                // 如果有1个为空，类型tip需隐藏
                                if (TextUtils.isEmpty(bean.getMinorCate()) || TextUtils.isEmpty(bean.getMajorCate())) {
                                    // Example: a major category with an empty minor category hides
                                    // the tip, while the major label still shows its text.
                                    view.findViewById(R.id.recommend_type_tip_tv).setVisibility(View.GONE);
                                } else {
                                    view.findViewById(R.id.recommend_type_tip_tv).setVisibility(View.VISIBLE);
                                }
                                // The whole card is the click target, and the click is reported
                                // before the reader is opened.
                                constraintLayout.setOnClickListener(v -> {
                                    reportClick(value);
                                    openBook(bean, bean, context);
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the card becomes INVISIBLE, keeping its space, and a
                            // network-error event is sent.
                            view.setVisibility(View.INVISIBLE);
                            reportError();
                        }
                    });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 打开书籍
     */
    private void openBook(ReaderRecItemBean collBook, ReaderRecItemBean itemBean, @NonNull Context context) {
        CollBookBean collBookBean = itemBean.toCollBook();
        Intent intent = new Intent(context, ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBookBean)
                .putExtra("extra_copyright_CpId", collBookBean.getCpId())
                .putExtra("extra_operation_CpId", collBookBean.getOpCpId());
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP closes any activities
        // above an existing ReadActivity in the task before the intent is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens the reader for the tapped book with the extras attached above.
        context.startActivity(intent);
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        // Gives the page a fixed height of 196 for this template, less than the 204 used by the
        // chapter and image templates.
        TemplateViewParams params = new TemplateViewParams();
        params.setHeight(196);
        return params;
    }

    @Override
    public String getName() {
        return NAME4;
    }
}
