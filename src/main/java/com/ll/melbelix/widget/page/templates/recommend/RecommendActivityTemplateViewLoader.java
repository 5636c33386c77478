/*
 * Builds a single-image recommendation block for the reader page. createContentView inflates the
 * photo layout and themes it for night mode or the current page style. bindView then asks
 * ReaderRepository for recommendations on a background thread and fills the view on the main
 * thread from the first item only. Tapping the image reports a click and hands that item's
 * activity URL to UrlDispatcher. The request's disposable goes into the inherited subscription,
 * which recycleView in the base class disposes.
 */
package com.ll.melbelix.widget.page.templates.recommend;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.data.api.ReaderRepository;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;
import com.qihoo.ftreade.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 活动推荐图片，点击跳转活动链接
 */
public class RecommendActivityTemplateViewLoader extends RecommendBaseTemplateViewLoader {

    private static final String TAG2 = "a";
    public static final String NAME2 = "RecommendActivityTemplateViewLoader";

    /**
     * createLoader builds this loader with type 4, so only responses whose getType() is 4 are
     * displayed.
     */
    public RecommendActivityTemplateViewLoader(String bookId, int chapterIndex, int templateType) {
        super(bookId, chapterIndex, templateType);
    }

    @Override
    protected View createContentView(@NonNull Context context, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller decides
        // where the view is added.
        View view = LayoutInflater.from(context).inflate(R.layout.reader_template_view_recommend_photo, parent, false);
        TextView slogTv = view.findViewById(R.id.recommend_title_tv);
        ImageView recommendImage = view.findViewById(R.id.recommend_image);
        // Night mode overrides the user's page style with the NIGHT background and a different
        // slogan colour; otherwise the configured page style's background is used.
        if (ReaderConfig.getInstance().isNightMode()) {
            view.setBackgroundResource(PageStyle.NIGHT.getBgColor());
            slogTv.setTextColor(ContextCompat.getColor(context, R.color.read_new_user_gift));
        } else {
            view.setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());
            slogTv.setTextColor(ContextCompat.getColor(context, R.color.common_text_dark));
        }
        // The CompositeDisposable must exist before bindView, because onSubscribe adds to it
        // during subscribe; recycleView later disposes it to cancel a pending request.
        subscription = new io.reactivex.disposables.CompositeDisposable();
        bindView(context, view, slogTv, recommendImage);
        return view;
    }

    private void bindView(@NonNull Context context, View view, TextView slogTv, ImageView recommendImage) {
        // With no book id there is nothing to query, so the view stays INVISIBLE and keeps its
        // space on the page.
        if (!TextUtils.isEmpty(bookId)) {
            // The request runs on the io scheduler and results arrive on the main thread, which
            // the callbacks need because they touch views.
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
                            // The view collapses with GONE when there is no response, when the
                            // response belongs to another template type, or when it has no items.
                            // Example: templateType 4 with a response of type 1 hides this block.
                            if (value == null || value.getType() != templateType ||
                                    value.getItems() == null || value.getItems().size() <= 0) {
                                view.setVisibility(View.GONE);
                                return;
                            }
                            // Exposure is reported only after the checks pass, since
                            // reportExposure reads item 0 and needs a non-empty list.
                            reportExposure(value);
                            ReaderRecItemBean itemBean = value.getItems().get(0);
                            // A null or empty server slogan is replaced by a fixed default slogan.
                            slogTv.setText(TextUtils.isEmpty(value.getSlogan()) ?
                                    "十年老书虫诚意推荐" : value.getSlogan());
                            Glide.with(context)
                                    .load(itemBean.getImage())
                                    .into(recommendImage);

                            // The listener captures value and itemBean, so the click report and
                            // the dispatched URL belong to the same item that was displayed.
                            recommendImage.setOnClickListener(v -> {
                                reportClick(value);
                                UrlDispatcher.dispatch(context, itemBean.getActUrl(), null);
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the view becomes INVISIBLE rather than GONE, keeping its
                            // layout space, and a network-error event is reported.
                            view.setVisibility(View.INVISIBLE);
                            reportError();
                        }
                    });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        // Gives the page a fixed height of 204 for this template, the same as the chapter
        // template.
        TemplateViewParams params = new TemplateViewParams();
        params.setHeight(204);
        return params;
    }

    @Override
    public String getName() {
        return NAME2;
    }
}
