/*
 * Builds and shows the recommendation dialogs of the reader: one book, up to three books, a jump
 * to a recommended chapter, or a full image. createBuilder returns a TypedDialogBuilder that
 * forwards every call to one concrete builder chosen by type. Callers set page id, chapter and
 * data, then take getDialog() and pass it to showDialog. The builder hands the finished dialog to
 * DialogController, or loads an ImageFloatWindow itself. Show and click events go through track,
 * which reports the recommended item's book id together with the page id and chapter the builder
 * holds when the event fires.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.reader.module.bean.ReaderRecommendBean;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.storytelling.event.ChapterEvent;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.ImmersiveUtils;
import com.ll.melbelix.widget.image.ImageFloatWindow;
import com.qihoo.ftreade.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Static helpers and builder types only; the class keeps no state of its own.
 */
public class RecommendDialogs {

    /**
     * Returns false only for a null dialog; otherwise it shows the dialog and returns true. It
     * does not check whether the show succeeded.
     */
    public static boolean showDialog(FragmentActivity activity,
                                     DialogController.ManagedDialog dialog) {
        if (null == dialog) {
            return false;
        }
        // An image window loads its picture before it appears, so it uses its own loadAndShow.
        // Every other dialog replaces whatever DialogController currently holds in this fragment
        // manager.
        if (dialog instanceof ImageFloatWindow) {
            ((ImageFloatWindow) dialog).loadAndShow(activity.getSupportFragmentManager(), true);
        } else {
            DialogController.replace(activity.getSupportFragmentManager(),
                    dialog);
        }
        return true;
    }

    /**
     * @param activity
     * @param type     1 -- 单本
     *                 2 -- 多本
     *                 3 -- 下一章
     *                 4 -- 图片
     */
    @NonNull
    public static DialogBuilder createBuilder(@NonNull FragmentActivity activity, int type) {
        // A type outside 1 to 4 still yields a builder, but its delegate is never assigned.
        return new TypedDialogBuilder(activity, type);
    }

    private static void openReadBook(Context context, ReaderRecItemBean data) {
        CollBookBean bean = data.toCollBook();
        Intent intent = new Intent(context, ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", bean)
                .putExtra("extra_copyright_CpId", bean.getCpId())
                .putExtra("extra_operation_CpId", bean.getOpCpId());
        // NEW_TASK lets this start from a non-Activity context. CLEAR_TOP reuses a ReadActivity
        // already in the task and drops the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only acts when the context is a ContextThemeWrapper whose base is an Activity, and then
     * reapplies ImmersiveUtils.setImmersive to that Activity. Any other context is ignored.
     */
    private static void finishThemedActivity(Context view) {
        if (view instanceof ContextThemeWrapper && ((ContextThemeWrapper) view).getBaseContext() instanceof Activity) {
            ImmersiveUtils.setImmersive((Activity) ((ContextThemeWrapper) view).getBaseContext());
        }
    }

    public static void trackShow(ReaderRecommendBean data, String pageId, int chapter, int index) {
        track("show", "tstclist", data, pageId, chapter, index);
    }

    private static void trackClick(ReaderRecommendBean data, String pageId, int chapter, int index) {
        track("click", "tstclist", data, pageId, chapter, index);
    }

    /**
     * index picks the item in data.getItems(), so it must be within that list, or get throws. An
     * action other than "show" or "click" leaves reporter null, and nothing is sent.
     */
    public static void track(String action, String page, ReaderRecommendBean data, String pageId, int chapter, int index) {
        ReaderRecItemBean bean = data.getItems().get(index);
        int type = data.getType();
        Reporter reporter = null;
        if (TextUtils.equals(action, "show")) {
            reporter = ShowReporter.ofShow(page);
        } else if (TextUtils.equals(action, "click")) {
            reporter = ClickReporter.of(page);
        }

        if (null != reporter) {
            // Every report carries the item's book id, the page id, the recommendation type, the
            // current chapter and the recommendation source.
            reporter.put("attr", bean.getBookId())
                    .put("curpage_id", pageId)
                    .putInt("type", type)
                    .putInt("chapter1", chapter)
                    .putInt("rc_source", data.getRcSource());
            // next-chapter recommendations also report the target chapter
            if (type == 3) {
                reporter.putInt("chapter2", bean.getChapterId());
            }
            reporter.report();
        }
    }

    /**
     * Lets a caller that only knows this narrow type set the chapter and page id. DialogBuilder
     * maps both setters onto its with-methods.
     */
    interface ChainedSetter {
        ChainedSetter setChapter(int chapter);

        ChainedSetter setPageId(String pageId);
    }

    /**
     * Fluent setup for one recommendation dialog. Page id and chapter are read when a show or
     * click event fires, so they may be set before or after withData.
     */
    public interface DialogBuilder extends ChainedSetter {
        DialogBuilder withData(ReaderRecommendBean data);

        DialogBuilder withCancelListener(DialogInterface.OnCancelListener listener);

        DialogBuilder withPageId(String pageId);

        DialogBuilder withChapter(int chapter);

        @Override
        default ChainedSetter setChapter(int chapter) {
            return withChapter(chapter);
        }

        @Override
        default ChainedSetter setPageId(String pageId) {
            return withPageId(pageId);
        }

        /**
         * May be null, as for the image builder, which supplies no layout params.
         */
        ViewGroup.LayoutParams getLayoutParams();

        /**
         * For the concrete builders, withData must be called first, because they read the bound
         * data when the dialog is built.
         */
        DialogController.ManagedDialog getDialog();
    }

    /**
     * Picks the concrete builder once in the constructor and forwards to it from then on.
     */
    public static class TypedDialogBuilder implements DialogBuilder {
        DialogBuilder delegate;

        public TypedDialogBuilder(@NonNull Context context, int type) {
            switch (type) {
                case 1:
                    delegate = new SingleBookDialogBuilder(context);
                    break;
                case 2:
                    delegate = new MultiBookDialogBuilder(context);
                    break;
                case 3:
                    delegate = new ChapterDialogBuilder(context);
                    break;
                case 4:
                    delegate = new ImageDialogBuilder(context);
                    break;
                default:
            }
        }

        @Override
        public DialogBuilder withData(ReaderRecommendBean data) {
            // Returns the delegate rather than this, so calls chained after it go straight to the
            // concrete builder. withPageId and withChapter work the same way.
            return delegate.withData(data);
        }

        @Override
        public DialogController.ManagedDialog getDialog() {
            return delegate.getDialog();
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return delegate.getLayoutParams();
        }

        @Override
        public DialogBuilder withCancelListener(DialogInterface.OnCancelListener listener) {
            delegate.withCancelListener(listener);
            // Unlike the other setters, this one returns the wrapper itself.
            return this;
        }

        @Override
        public DialogBuilder withPageId(String pageId) {
            return delegate.withPageId(pageId);
        }

        @Override
        public DialogBuilder withChapter(int chapter) {
            return delegate.withChapter(chapter);
        }
    }

    /**
     * Common base for the text dialogs. withData checks the items, stores the slogan as the title
     * and hands the items to bindData. buildDialog then wraps the subclass's content view in a
     * CommonDialogFragment with reading and quit buttons.
     */
    static abstract class BaseDialogBuilder implements DialogBuilder {
        /**
         * Kept for the listeners made in onDialogCreated, which read items from it when the dialog
         * shows or is clicked.
         */
        protected ReaderRecommendBean data;
        protected String title;
        protected String url;
        protected String pageId;
        protected int chapter;
        protected DialogInterface.OnCancelListener cancelListener;

        @Override
        public final DialogBuilder withData(ReaderRecommendBean data) {
            this.data = data;
            List<ReaderRecItemBean> list = data.getItems();
            // A null or empty item list throws before bindData runs, so bindData always gets at
            // least one item.
            if (list == null || list.size() < 1) throw new RuntimeException("Data is empty");
            this.title = data.getSlogan();
            // Subclasses fill their views here and may set url.
            bindData(list);
            return this;
        }

        protected abstract void bindData(@NonNull List<ReaderRecItemBean> data);

        protected abstract View createContentView();

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return createLayoutParams();
        }

        /**
         * Default size for the content view: it fills the width between the parent's edges (width
         * 0 with start and end bound to parent id 0) and is 170dp high. It sits between the common
         * title and the positive button, with 20dp margins and a 28dp bottom margin.
         */
        public ConstraintLayout.LayoutParams createLayoutParams() {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dip2px(170));
            layoutParams.topToBottom = R.id.common_title;
            layoutParams.bottomToTop = R.id.common_positive;
            layoutParams.startToStart = 0;
            layoutParams.endToEnd = 0;
            layoutParams.topMargin = DisplayUtils.dip2px(20);
            layoutParams.leftMargin = DisplayUtils.dip2px(20);
            layoutParams.rightMargin = DisplayUtils.dip2px(20);
            layoutParams.bottomMargin = DisplayUtils.dip2px(28);
            return layoutParams;
        }

        @Override
        public DialogController.ManagedDialog getDialog() {
            return buildDialog();
        }

        @Override
        public DialogBuilder withPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        @Override
        public DialogBuilder withChapter(int chapter) {
            this.chapter = chapter;
            return this;
        }

        /**
         * Each call makes a new fragment, but the subclasses always return the same content view.
         * The reading and quit labels come from that view's context.
         */
        public final CommonDialogFragment buildDialog() {
            CommonDialogFragment dialog = new CommonDialogFragment();
            dialog.setTitleText(title);
            dialog.setCustomViewWithParams(createContentView(), createLayoutParams());
            dialog.setPositiveText(createContentView().getContext().getString(R.string.reading_text));
            dialog.setNegativeText(createContentView().getContext().getString(R.string.dialog_quit));
            // The quit button dismisses first and then reports a cancel with the fragment's
            // getDialog() value. The cancel listener is read when the button is clicked, not when
            // the dialog is built.
            dialog.setNegativeClickListener(v -> {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog.getDialog());
                }
            });
            // Subclasses add their own show and click behaviour last, after the shared buttons
            // exist.
            onDialogCreated(dialog);
            return dialog;
        }

        @Override
        public DialogBuilder withCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        protected void onDialogCreated(CommonDialogFragment dialog) {
        }
    }

    /**
     * Shows the first item with its cover, score, status, word count, up to two tags and a brief.
     * The reading button opens that book.
     */
    static class SingleBookDialogBuilder extends BaseDialogBuilder {
        private final View contentView;
        private final ImageView coverView;
        private final TextView titleView;
        private final TextView scoreView;
        private final TextView stateView;
        private final TextView wordCountView;
        private final TextView firstTagView;
        private final TextView secondTagView;
        private final TextView briefView;

        /**
         * Inflates the layout once. Every later bind and build reuses these views.
         */
        SingleBookDialogBuilder(Context context) {
            contentView = View.inflate(context, R.layout.dialog_recommend_single_book, null);
            coverView = contentView.findViewById(R.id.recommend_single_cover);
            titleView = contentView.findViewById(R.id.recommend_single_title);
            scoreView = contentView.findViewById(R.id.recommend_score);
            stateView = contentView.findViewById(R.id.recommend_tag_state);
            wordCountView = contentView.findViewById(R.id.recommend_tag_word_count);
            firstTagView = contentView.findViewById(R.id.recommend_first_tag);
            secondTagView = contentView.findViewById(R.id.recommend_second_tag);
            briefView = contentView.findViewById(R.id.recommend_brief);
        }

        /**
         * Only the first item is used; any further items are ignored.
         */
        @Override
        protected void bindData(@NonNull List<ReaderRecItemBean> data) {
            ReaderRecItemBean bean = data.get(0);
            com.bumptech.glide.Glide.with(contentView.getContext()).load(bean.getCover())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .dontAnimate()
                    .into(coverView);
            titleView.setText(bean.getTitle());
            scoreView.setText(String.valueOf(bean.getScore()));
            // An isOver value of 1 means finished; any other value shows the not-finished label.
            stateView.setText(bean.getIsOver() == 1 ? R.string.book_detail_activity_status_over :
                    R.string.book_detail_activity_status_not_over);
            // Counts above 10000 are shown in units of 万 with the fraction cut off, so 25000 gives
            // "2万字". Exactly 10000 is not above the limit and gives "10000字".
            wordCountView.setText(bean.getWordCount() > 10000 ?
                    (int) (bean.getWordCount() / 10000) + "万字" :
                    bean.getWordCount() + "字");
            firstTagView.setText(bean.getMajorCate());
            String minorCate = bean.getMinorCate();
            // An empty or null minor category hides the second tag; otherwise its text is set. The
            // view is not made visible again on the second path.
            if (TextUtils.isEmpty(minorCate)) {
                secondTagView.setVisibility(View.GONE);
            } else {
                secondTagView.setText(minorCate);
            }
            briefView.setText(bean.getShortIntro());
            // Stores a gotoReadBook link built from the book id and both CP ids.
            url = String.format("function@gotoReadBook?book_id=%s&copyright_cp_id=%s&operation_cp_id=%s",
                    bean.getBookId(), bean.getCpId(), bean.getOpCpId());
        }

        @Override
        protected View createContentView() {
            return contentView;
        }

        @Override
        protected void onDialogCreated(CommonDialogFragment dialog) {
            super.onDialogCreated(dialog);
            // Requires withData to have run first, or data is null here.
            ReaderRecItemBean bean = data.getItems().get(0);
            // Reports the click before the dialog closes. It then opens the book with the click
            // view's context.
            dialog.setPositiveClickListener(v -> {
                trackClick(data, pageId, chapter, 0);
                dialog.dismiss();
                if (bean != null) {
                    openReadBook(v.getContext(), bean);
                }
            });
            dialog.setOnShowListener(
                    di -> {
                        trackShow(data, pageId, chapter, 0);
                    }
            );
        }
    }

    /**
     * Lists up to three items as equal-weight rows in a vertical container. The shared positive
     * button is hidden, and tapping a row opens that book.
     */
    static class MultiBookDialogBuilder extends BaseDialogBuilder {
        private final LinearLayout container;
        /**
         * Set by onDialogCreated so row clicks can close the dialog. Rows tapped before any dialog
         * is built just open the book.
         */
        private DialogController.ManagedDialog dialog;
        /**
         * How many rows were added, which is also how many show events are reported.
         */
        private int bookCount;

        MultiBookDialogBuilder(@NonNull Context context) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(R.drawable.bg_recommend_dialog);
            container.setPadding(DisplayUtils.dip2px(4), DisplayUtils.dip2px(3),
                    0, DisplayUtils.dip2px(3));
        }

        @Override
        protected void bindData(@NonNull List<ReaderRecItemBean> data) {
            // With five items, only three rows are added, and the weight sum becomes 3, one per
            // row.
            bookCount = Math.min(data.size(), 3);
            container.setWeightSum(bookCount);
            for (int i = 0; i < bookCount; i++) {
                // Each call to bindData appends new rows to the same container; nothing is removed
                // first.
                View v = View.inflate(container.getContext(), R.layout.dialog_recommend_multi_book, null);
                bindBookItem(v, data.get(i), i);
            }
        }

        @Override
        protected View createContentView() {
            return container;
        }

        @Override
        protected void onDialogCreated(CommonDialogFragment dialog) {
            // Unlike the other text builders, this does not call super.onDialogCreated, which has
            // an empty body anyway.
            dialog.setPositiveVisibility(View.GONE);
            // A single show reports one event per row, with indexes 0 to bookCount - 1.
            dialog.setOnShowListener(di -> {
                for (int i = 0; i < bookCount; i++) {
                    trackShow(data, pageId, chapter, i);
                }
            });
            this.dialog = dialog;
        }

        private void bindBookItem(View view, ReaderRecItemBean data, int index) {
            ImageView coverView = view.findViewById(R.id.recommend_multi_cover);
            com.bumptech.glide.Glide.with(container.getContext())
                    .load(data.getCover())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .transform(new RoundedCornersTransformation(com.bumptech.glide.Glide.get(view.getContext()).getBitmapPool(),
                            DisplayUtils.dip2px(2), DisplayUtils.dip2px(2)))
                    .dontAnimate()
                    .into(coverView);
            ((TextView) view.findViewById(R.id.recommend_multi_title)).setText(data.getTitle());
            ((TextView) view.findViewById(R.id.recommend_multi_score)).setText(String.format("%s分", data.getScore()));
            ((TextView) view.findViewById(R.id.recommend_multi_first_tag)).setText(data.getMajorCate());
            TextView secondTagView = view.findViewById(R.id.recommend_multi_second_tag);
            if (TextUtils.isEmpty(data.getMinorCate())) {
                secondTagView.setVisibility(View.GONE);
            } else {
                secondTagView.setText(data.getMinorCate());
            }
            // Each row is 82dp high with weight 1 inside the container.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(82));
            lp.weight = 1;
            container.addView(view, lp);
            // Runs once per row, so after bindData url holds the link of the last row bound.
            url = String.format("function@gotoReadBook?book_id=%s&copyright_cp_id=%s&operation_cp_id=%s",
                    data.getBookId(), data.getCpId(), data.getOpCpId());
            // The row reports its own index against the full recommendation, which is the outer
            // data field and not this item.
            view.setOnClickListener(v -> {
                trackClick(RecommendDialogs.MultiBookDialogBuilder.this.data, pageId, chapter, index);
                if (dialog != null) {
                    dialog.dismiss();
                }
                openReadBook(v.getContext(), data);
            });
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return createLayoutParams();
        }

        /**
         * Keeps the base constraints and margins but lets the list size itself to its rows.
         */
        @Override
        public ConstraintLayout.LayoutParams createLayoutParams() {
            ConstraintLayout.LayoutParams layoutParams = super.createLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return layoutParams;
        }
    }

    /**
     * Shows the first item's title and brief. The reading button asks for a jump to that item's
     * chapter.
     */
    static class ChapterDialogBuilder extends BaseDialogBuilder {
        private final View contentView;
        private final TextView titleView;
        private final TextView summaryView;
        /**
         * Chapter id of the recommended item, reported as the target chapter and posted in the
         * event.
         */
        private int chapterIndex;

        ChapterDialogBuilder(@NonNull Context context) {
            contentView = View.inflate(context, R.layout.dialog_recommend_chapter, null);
            titleView = contentView.findViewById(R.id.recommend_chapter_title);
            summaryView = contentView.findViewById(R.id.recommend_chapter_content);
        }

        @Override
        protected void bindData(@NonNull List<ReaderRecItemBean> data) {
            ReaderRecItemBean bean = data.get(0);
            titleView.setText(bean.getTitle());
            summaryView.setText(bean.getBrief());
            chapterIndex = bean.getChapterId();
        }

        @Override
        protected View createContentView() {
            return contentView;
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return createLayoutParams();
        }

        @Override
        protected void onDialogCreated(CommonDialogFragment dialog) {
            dialog.setPositiveClickListener(v -> {
                trackClick(data, pageId, chapter, 0);
                dialog.dismiss();
                // The immersive reset uses the click view's context and only has an effect when
                // that context wraps an Activity.
                RecommendDialogs.finishThemedActivity(v.getContext());
                ChapterEvent content = new ChapterEvent();
                content.chapterIndex = chapterIndex;
                // The book id comes from ReadActivity's static field as it is at click time, not
                // from the recommended item.
                content.bookId = ReadActivity.currentBookId;
                RxBus.getInstance().post(content);
            });
            dialog.setOnShowListener(di -> trackShow(data, pageId, chapter, 0));
        }

        /**
         * Same placement as the base, but 141dp high.
         */
        @Override
        public ConstraintLayout.LayoutParams createLayoutParams() {
            ConstraintLayout.LayoutParams layoutParams = super.createLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(141);
            return layoutParams;
        }
    }

    /**
     * Uses an ImageFloatWindow instead of the common dialog. It is created with the builder, and
     * every call configures that one instance.
     */
    static class ImageDialogBuilder implements DialogBuilder {
        private final ImageFloatWindow dialog = new ImageFloatWindow();
        private String pageId;
        private int chapter;

        ImageDialogBuilder(@NonNull Context context) {

        }

        /**
         * Checks the items like the base builder, then uses only the first item's image and action
         * link.
         */
        @Override
        public DialogBuilder withData(ReaderRecommendBean data) {
            List<ReaderRecItemBean> list = data.getItems();
            if (list == null || list.size() < 1) {
                throw new RuntimeException("Data is empty");
            }
            ReaderRecItemBean item = list.get(0);
            // The click reports, then dispatches the item's action URL and dismisses. pageId and
            // chapter are read at click time.
            dialog.setContentClickListener(v -> {
                trackClick(data, pageId, chapter, 0);
                UrlDispatcher.dispatch(v.getContext(), item.getActUrl(), null);
                dialog.dismiss();
            });
            // The image URL travels in the fragment arguments under "content_image_url". Calling
            // withData again replaces them.
            Bundle bundle = new Bundle();
            bundle.putString("content_image_url", item.getImage());
            dialog.setArguments(bundle);
            dialog.setOnShowListener(di -> {
                trackShow(data, pageId, chapter, 0);
            });
            return this;
        }

        /**
         * Only the close control triggers the listener. A null listener still installs a handler
         * that does nothing.
         */
        @Override
        public DialogBuilder withCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setCloseClickListener(v -> {
                if (listener != null) {
                    listener.onCancel(dialog.getDialog());
                }
            });
            return this;
        }

        @Override
        public DialogBuilder withPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        @Override
        public DialogBuilder withChapter(int chapter) {
            this.chapter = chapter;
            return this;
        }

        /**
         * No layout params; the image window sizes itself.
         */
        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            return null;
        }

        @Override
        public DialogController.ManagedDialog getDialog() {
            return dialog;
        }
    }
}
