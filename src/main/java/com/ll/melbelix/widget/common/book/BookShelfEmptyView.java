/*
 * Shows the empty-shelf view, whose add button opens the book store. The constructor inflates the
 * layout into this view and binds the button, then wires its click to report and route through
 * UrlDispatcher.
 */
package com.ll.melbelix.widget.common.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.stat.ClickReporter;
import com.qihoo.ftreade.R;

public class BookShelfEmptyView extends LinearLayout {

    @BindView(R.id.book_shelf_tv_add)
    TextView mBookShelfTvAdd;

    public BookShelfEmptyView(Context context) {
        this(context, null);
    }

    public BookShelfEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_empty_book_shelf, this);
        ButterKnife.bind(this);
        // The listener is set only after binding, since mBookShelfTvAdd is null until
        // ButterKnife.bind returns.
        mBookShelfTvAdd.setOnClickListener(this::onAddClick);
    }

    private void onAddClick(View v) {
        // The click is reported before routing, and routing is skipped when there is no context.
        ClickReporter.of("").report();
        Context context = getContext();
        if (context != null) {
            UrlDispatcher.createRouter(context)
                    .createFunctionUrl("gotoBookStore")
                    .open();
        }
    }
}
