/*
 * Supplies a spacer row to BaseRecyclerAdapter through HeaderCallback. createHeaderView builds a
 * plain full-width view of HEIGHT_DP height on the first call and returns that same instance
 * afterwards. Binding does nothing because the row has no content.
 */
package com.ll.melbelix.widget.common.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * Footer row closing a non-empty bookshelf: blank space under the last row of books.
 */
public class BookShelfFooterView implements BaseRecyclerAdapter.HeaderCallback {
    private static final int HEIGHT_DP = 40;

    private final Context context;
    private View footerView;

    public BookShelfFooterView(Context context) {
        this.context = context;
    }

    @Override
    public View createHeaderView(ViewGroup container) {
        if (footerView == null) {
            footerView = new View(context);
            // Converts dp to pixels: at density 3.0 the row is 120px tall.
            int height = (int) (HEIGHT_DP * context.getResources().getDisplayMetrics().density);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return footerView;
    }

    @Override
    public void onHeaderBind(View v) {
    }
}
