/*
 * Builds the recommendation row in code for BaseRecyclerAdapter and fills it from a
 * RecommendListBean. createHeaderView lays the row out once and caches it together with its child
 * views. setData stores the book and onHeaderBind shows it again, both through bind, which does
 * nothing until the views exist. As a result, data can arrive before or after the row is created.
 * The click listener reads the book field at tap time, so it follows the latest setData.
 */
package com.ll.melbelix.widget.common.book;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.bookshelf.model.bean.RecommendListBean;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * Bookshelf header row recommending one book (cover, title, short intro); a tap follows the book's action link.
 */
public class RecentHeaderView implements BaseRecyclerAdapter.HeaderCallback {
    private static final int COVER_WIDTH_DP = 45;
    private static final int COVER_HEIGHT_DP = 60;
    private static final int PADDING_DP = 14;

    private final Context context;
    private RecommendListBean.RecommendBookBean book;

    private View headerView;
    private ImageView coverView;
    private TextView titleView;
    private TextView introView;

    public RecentHeaderView(Context context) {
        this.context = context;
    }

    public void setData(RecommendListBean data) {
        // A null bean clears the book, and bind then empties the row.
        book = data != null ? data.getList() : null;
        bind();
    }

    @Override
    public View createHeaderView(ViewGroup container) {
        if (headerView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Vertical padding is half the horizontal: at density 2.0 that is 28px left and right,
            // and 14px top and bottom.
            int padding = (int) (PADDING_DP * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding / 2, padding, padding / 2);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            coverView = new ImageView(context);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(coverView, new LinearLayout.LayoutParams((int) (COVER_WIDTH_DP * density), (int) (COVER_HEIGHT_DP * density)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            introView = new TextView(context);
            introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            introView.setMaxLines(2);
            introView.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(titleView);
            texts.addView(introView);
            // Width 0 with weight 1 gives the text column all the width the fixed-size cover
            // leaves.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            root.setOnClickListener(v -> {
                if (book != null && !TextUtils.isEmpty(book.getActionJump())) {
                    UrlDispatcher.dispatch(v.getContext(), book.getActionJump(), null);
                }
            });
            headerView = root;
        }
        return headerView;
    }

    @Override
    public void onHeaderBind(View v) {
        bind();
    }

    private void bind() {
        // Before createHeaderView the child view fields are null, so binding is skipped here and
        // onHeaderBind repeats it once they exist.
        if (headerView == null) {
            return;
        }
        if (book == null) {
            titleView.setText(null);
            introView.setText(null);
            // Glide gets a null source so the cover does not keep the image of an earlier book.
            Glide.with(context).load((String) null).into(coverView);
            return;
        }
        titleView.setText(book.getTitle());
        introView.setText(book.getShortIntro());
        Glide.with(context).load(book.getCover()).into(coverView);
    }
}
