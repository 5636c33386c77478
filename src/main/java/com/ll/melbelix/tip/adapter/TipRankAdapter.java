/*
 * Recycler adapter for the tip ranking list. Each row, whatever its view type, gets a
 * TipRankViewHolder.
 */
package com.ll.melbelix.tip.adapter;

import com.ll.melbelix.tip.adapter.holder.TipRankViewHolder;
import com.ll.melbelix.tip.bean.TipRankItem;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class TipRankAdapter extends BaseRecyclerAdapter<TipRankItem> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createItemHolder(viewType);
    }

    protected BaseViewHolder<TipRankItem> createItemHolder(int viewType) {

        // The same holder class is returned whatever viewType is passed.
        return new TipRankViewHolder();

    }
}
