/*
 * Gives BaseListAdapter one holder type for the related-books grid. Each RelatedBookHolder sets
 * the title text at once and passes the cover URL to Glide, which fills the ImageView later. The
 * source id is kept on the adapter through setSource, apart from the rows.
 */
package com.ll.melbelix.bookdetail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

/**
 * Grid of books related to the book of the detail page: cover and title of each.
 */
public class DetailAdapter extends BaseListAdapter<BookDetailBean> {

    /**
     * Id of the book whose related books are shown.
     */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected AbsViewHolder<BookDetailBean> createViewHolder(int viewType) {
        // viewType is ignored because every cell is the same cover-and-title item.
        return new RelatedBookHolder();
    }

    static class RelatedBookHolder extends BaseViewHolder<BookDetailBean> {
        private ImageView coverIv;
        private TextView titleTv;

        @Override
        protected void initView() {
            coverIv = findById(R.id.item_book_detail_related_cover);
            titleTv = findById(R.id.item_book_detail_related_title);
        }

        @Override
        public void onBind(BookDetailBean item, int pos) {
            titleTv.setText(item.getTitle());
            // Glide shows ic_book_loading while the cover loads and ic_book_load_error if the load
            // fails. Starting a new load into a reused ImageView cancels that view's earlier
            // request, so a recycled cell does not show the previous book's cover.
            Glide.with(getContext()).load(item.getCover())
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .into(coverIv);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_book_detail_related;
        }
    }
}
