/*
 * Recycler adapter for TipItem rows. Every view type is served by the same MyTipViewHolder.
 */
package com.ll.melbelix.tip.adapter;

import com.ll.melbelix.tip.adapter.holder.MyTipViewHolder;
import com.ll.melbelix.tip.bean.TipItem;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class TipListAdapter extends BaseRecyclerAdapter<TipItem> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        // viewType is passed on, but createItemHolder ignores it.
        return createItemHolder(viewType);
    }

    protected BaseViewHolder<TipItem> createItemHolder(int viewType) {
        return new MyTipViewHolder();
    }
}
