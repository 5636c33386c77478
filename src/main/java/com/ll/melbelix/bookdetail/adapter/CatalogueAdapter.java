/*
 * Gives BaseListAdapter one holder type for the chapter list. Each ChapterHolder uses
 * item_book_detail_catalogue, keeps its title view from initView and writes the chapter's title in
 * onBind.
 */
package com.ll.melbelix.bookdetail.adapter;

import android.widget.TextView;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

/**
 * Chapter list of the catalogue page: one row with the title of each chapter.
 */
public class CatalogueAdapter extends BaseListAdapter<BookChapterBean> {

    @Override
    protected AbsViewHolder<BookChapterBean> createViewHolder(int viewType) {
        // viewType is ignored because every row has the same layout.
        return new ChapterHolder();
    }

    static class ChapterHolder extends BaseViewHolder<BookChapterBean> {
        private TextView titleTv;

        @Override
        protected void initView() {
            titleTv = findById(R.id.item_book_detail_catalogue_title);
        }

        @Override
        public void onBind(BookChapterBean item, int pos) {
            // A null title gives an empty row, since TextView.setText shows null as empty text.
            titleTv.setText(item.getTitle());
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_book_detail_catalogue;
        }
    }
}
