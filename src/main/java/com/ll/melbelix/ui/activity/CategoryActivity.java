/*
 * Category index screen. processLogic asks the BookStorePresenter for the categories, and showInfo
 * adds a male and a female section to the grid adapter, skipping any that is null or empty. The
 * rows list mirrors the adapter's positions, with null for each section header, so a click can map
 * its position back to a category; a header or out-of-range position opens nothing and returns
 * false.
 */
package com.ll.melbelix.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ll.melbelix.bookstore.activity.CategorySubActivity;
import com.ll.melbelix.model.bean.BookSortBean;
import com.ll.melbelix.model.bean.response.BookSortResponse;
import com.ll.melbelix.presenter.BookStorePresenter;
import com.ll.melbelix.presenter.contract.BookInfoContract;
import com.ll.melbelix.ui.adapter.BookSortAdapter;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Category index (book store "分类" entry): the male and female categories from
 * /Rank/getBookCategory in a 3-column grid; a tap opens that category's book list.
 */
public class CategoryActivity extends BaseMVPActivity<BookInfoContract.Presenter>
        implements BookInfoContract.View2 {
    private BookSortAdapter adapter;
    /** Same order as the adapter's rows: null for a section header, else the category. */
    private final List<BookSortBean> rows = new ArrayList<>();

    @Override
    protected BookInfoContract.Presenter bindPresenter() {
        return new BookStorePresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_category;
    }

    @Override
    protected void initWidget() {
        ((TextView) findViewById(R.id.activity_title_text)).setText("分类");
        findViewById(R.id.activity_back_img).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.category_rv);
        // Three columns per row; the span lookup attached by the adapter decides how many columns
        // each row takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adapter = new BookSortAdapter(this);
        adapter.attachSpanSizeLookup(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            // Example: with 4 male categories, position 0 is the male header (null), 1 to 4 are
            // categories and 5 is the female header.
            BookSortBean bean = position >= 0 && position < rows.size() ? rows.get(position) : null;
            if (bean == null) {
                return false;
            }
            // The numeric id is passed as a string, the form CategorySubActivity.start takes.
            CategorySubActivity.start(this, String.valueOf(bean.getId()), bean.getName());
            return true;
        });
    }

    @Override
    protected void processLogic() {
        mPresenter.loadInfo();
    }

    @Override
    public void showInfo(BookSortResponse response) {
        if (response == null) {
            return;
        }
        addSection("男生", response.getMale(), "male");
        addSection("女生", response.getFemale(), "female");
        // One refresh after both sections are added.
        adapter.notifyDataSetChanged();
    }

    private void addSection(String title, List<BookSortBean> data, String tag) {
        if (data == null || data.isEmpty()) {
            return;
        }
        adapter.addSection(title, data, tag, new HashSet<>());
        // The null stands for the header row the adapter adds, keeping rows index-aligned with the
        // adapter.
        rows.add(null);
        rows.addAll(data);
    }

    @Override
    public void showError() {
    }

    @Override
    public void complete() {
    }
}
