/*
 * Shows the user's collected books in a three-column grid where each one can be ticked, and
 * removes the ticked books from the shelf. The presenter loads the books and hands them to
 * showBooks, which wraps each CollBookBean in an unchecked BookShelfItem for the adapter. Item and
 * select-all clicks keep selectedBooks and each item's checked flag in step, then refresh the
 * select-all label, the delete button and the top tip. Delete opens a confirmation dialog. Any
 * BookShelfEvent received on the RxBus runs deleteSelectedBooks, which uncollects, saves and
 * removes each ticked book, reports their ids, passes them to the presenter and closes the screen
 * once the grid is empty.
 */
package com.ll.melbelix.bookshelf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookshelf.adapter.BookShelfAdapter;
import com.ll.melbelix.bookshelf.event.BookShelfEvent;
import com.ll.melbelix.bookshelf.presenter.BookShelfPresenter;
import com.ll.melbelix.bookshelf.presenter.contract.BookShelfContract;
import com.ll.melbelix.bookshelf.dialog.BookShelfDeleteDialog;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.decoration.GridSpaceItemDecoration;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookShelfEditActivity extends BaseMVPActivity
        implements BookShelfContract.View2 {
    private static final String TAG = "BookShelfEditActivity";

    @BindView(R.id.book_shelf_edit_select_all_tv)
    TextView mSelectAllTextView;
    @BindView(R.id.book_shelf_edit_cancel_tv)
    TextView mCancelTextView;
    @BindView(R.id.book_shelf_edit_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.book_shelf_edit_share_tv)
    TextView mShareTextView;
    @BindView(R.id.book_shelf_edit_delete_tv)
    TextView mDeleteTextView;
    @BindView(R.id.book_shelf_edit_top_tip_tv)
    TextView mTopTipTv;
    private BookShelfAdapter adapter;
    /**
     * Holds the same BookShelfItem instances the adapter shows, so contains and remove go through
     * BookShelfItem's equals. Its size drives the select-all label, the delete button and the tip.
     */
    private List<BookShelfItem> selectedBooks;


    /**
     * Later code casts mPresenter to BookShelfContract.Presenter, so whatever is returned here
     * must implement that interface.
     */
    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    /**
     * Starts the screen with no extras, because the screen loads the shelf itself through the
     * presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BookShelfEditActivity.class);
        context.startActivity(intent);
    }


    protected BookShelfContract.Presenter createPresenter() {
        return new BookShelfPresenter();
    }

    @Override
    protected void onPreSetContentView() {
        setStatusBarTransparent();
    }

    /**
     * API 21 and up gets a fully transparent status bar colour, while 19 and 20 fall back to the
     * translucent flag. The separate API 23 check then adds the light status bar flag on top of
     * the 21+ branch.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            // 设置状态栏全透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);//全透明实现
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    localLayoutParams.flags);//半透明状态栏
        }
        if (Build.VERSION.SDK_INT >= 23) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Created empty here; every click listener and update method dereferences it.
        selectedBooks = new ArrayList<>();

    }

    @Override
    protected void initWidget() {
        super.initWidget();
        adapter = new BookShelfAdapter();
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(14.0F, 20.0F, 14.0F, 4.0F);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Delete is enabled only while at least one book is ticked.
     */
    private void updateDeleteButton(){
        if(selectedBooks.size()>0){
            mDeleteTextView.setEnabled(true);
        }else {
            mDeleteTextView.setEnabled(false);
        }
    }
    /**
     * With 3 ticked, for example, the tip reads "已选择3本书籍"; with none it shows the prompt text.
     */
    private void updateTopTip(){
        if(selectedBooks.size()>0){
            mTopTipTv.setText("已选择"+selectedBooks.size()+"本书籍");
        }else {
            mTopTipTv.setText("请选择需要编辑的书籍");
        }
    }
    @Override
    protected void initClick() {
        super.initClick();
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection membership and the item's checked flag are toggled together, so a
                // later rebind shows the same state as the list.
                BookShelfItem item = adapter.getItem(position);
                if (selectedBooks.contains(item)) {
                    selectedBooks.remove(item);
                    item.checked = false;
                } else {
                    selectedBooks.add(item);
                    item.checked = true;
                }
                // The label becomes "取消" only when every item is ticked, for example 5 of 5;
                // otherwise it reads "全选".
                if (selectedBooks.size() == adapter.getItemCount()) {
                    mSelectAllTextView.setText("取消");
                } else {
                    mSelectAllTextView.setText("全选");
                }
                updateDeleteButton();
                updateTopTip();
            }
        });
        mSelectAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When all items are ticked, they are cleared. Otherwise the list is cleared
                // before addAll so that books ticked earlier are not added twice.
                // notifyDataSetChanged is needed because the holders read checked only in bind.
                if (selectedBooks.size() == adapter.getItemCount()) {
                    selectedBooks.removeAll(adapter.getItems());
                    for (BookShelfItem item : adapter.getItems()) {
                        item.checked = false;
                    }
                    adapter.notifyDataSetChanged();
                    mSelectAllTextView.setText("全选");
                } else {
                    selectedBooks.clear();
                    selectedBooks.addAll(adapter.getItems());
                    for (BookShelfItem item : adapter.getItems()) {
                        item.checked = true;
                    }
                    adapter.notifyDataSetChanged();
                    mSelectAllTextView.setText("取消");
                }
                updateDeleteButton();
                updateTopTip();
            }
        });
        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDeleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an empty selection even though the button is disabled in that
                // case.
                if(selectedBooks.size()>0) {
                    BookShelfDeleteDialog deleteDialog = new BookShelfDeleteDialog(BookShelfEditActivity.this);
                    deleteDialog.show();
                }
            }
        });

        // Observed on the main thread because deletion touches the adapter and the views. Any
        // BookShelfEvent triggers deletion, whatever its content.
        addDisposable(RxBus.getInstance().observe(BookShelfEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<BookShelfEvent>) event -> onBookShelfEvent(event)));
    }

    private void onBookShelfEvent(BookShelfEvent event) throws Exception {
        deleteSelectedBooks();
    }

    /**
     * The ids are joined with commas, with none after the last one, which is found by identity, so
     * ids a and b give "a,b". The list is handed to uploadBooks before clear(), which then empties
     * that same list object. When the grid ends up empty, the add_book_to_shelf preference is set
     * to false and the screen finishes.
     */
    private void deleteSelectedBooks() {
        StringBuilder bookIds = new StringBuilder();
        for (BookShelfItem item : selectedBooks) {
            item.book.setCollect(false);
            CollBookManager.getInstance().saveCollBook(item.book);
            adapter.removeItem(item);
            //数据打点
            bookIds.append(item.book.getBookId());
            if (item != selectedBooks.get(selectedBooks.size()-1)) {
                bookIds.append(",");
            }
        }
        HashMap<String, String> countMap = new HashMap<>();
        countMap.put("attr", bookIds.toString());
        ReportUtils.count(App.getContext(),"bookrack_cancel_0_click", countMap);
        ((BookShelfContract.Presenter)mPresenter).uploadBooks(selectedBooks);
        selectedBooks.clear();
        updateDeleteButton();
        updateTopTip();

        if(adapter.getItemCount()==0) {
            //从书架移除了所有书籍
            PrefsHelper.getInstance().putBoolean("add_book_to_shelf",false);
            finish();
        }
    }

    /**
     * Asks the presenter for the shelf; the result arrives through showBooks.
     */
    @Override
    protected void processLogic() {
        super.processLogic();
        ((BookShelfContract.Presenter)mPresenter).loadBooks();
    }

    /**
     * Adds nothing to the saved state, so the selection is not kept across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A null list refreshes the grid with no items, and every wrapped book starts unchecked.
     */
    @Override
    public void showBooks(List<CollBookBean> books) {
        //将普通建模成编辑模型
        List<BookShelfItem> books2 = new ArrayList<>();

        if (books != null) {
            for (CollBookBean book : books) {
                BookShelfItem item = new BookShelfItem();
                item.book = book;
                item.checked = false;
                books2.add(item);
            }
        }

        adapter.refreshItems(books2);
    }

    /**
     * Leaves the grid as it is on error.
     */
    @Override
    public void showError() {

    }

    @Override
    public void complete() {


    }

    /**
     * Layout that supplies the ids bound to the view fields.
     */
    @Override
    protected int getContentId() {
        return R.layout.activity_book_shelf_edit;
    }

}
