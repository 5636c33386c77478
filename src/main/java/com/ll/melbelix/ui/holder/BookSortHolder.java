/*
 * Binds a BookSortBean into a category tile. initView finds the name label and cover image.
 * bindSort sets the name and loads the cover through Glide with one default drawable for both
 * loading and failure, a cross-fade, and a RoundedCornersTransformation2 built from the holder's
 * context and 2.
 */
package com.ll.melbelix.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.BookSortBean;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

public class BookSortHolder extends BaseViewHolder {

    private TextView titleView;
    private ImageView coverView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sort;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindSort((BookSortBean) bean, pos);
    }

    @Override
    public void initView() {
        titleView = (TextView) findById(R.id.sort_tv_type);
        coverView = (ImageView)findById(R.id.item_sort_cover_img);

    }

    public void bindSort(BookSortBean bean, int pos) {
        titleView.setText(bean.getName());
        // The load is started with the application context, so Glide does not pause or clear it
        // with the hosting screen, while the transformation uses the holder's own context.
        Glide.with(App.getContext()).load(bean.getCover()).placeholder(R.drawable.ic_default_portrait)
                                    .error(R.drawable.ic_default_portrait)
                                    .crossFade()
                                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                                            new RoundedCornersTransformation2(getContext(), 2)}).into(coverView);
    }
}
