/*
 * Recycler adapter for volume option strings; each row is built by createHolder as a
 * VolumeItemHolder, which does the binding and the checked-state styling.
 */
package com.ll.melbelix.storytelling.adapter;

import com.ll.melbelix.storytelling.adapter.holder.VolumeItemHolder;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * @description 音量列表适配器
 **/
public class VolumeAdapter extends BaseRecyclerAdapter<String> {

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createHolder(viewType);
    }

    /**
     * Overridable hook that createViewHolder delegates to; viewType is not used.
     */
    protected BaseViewHolder<String> createHolder(int viewType) {
        return new VolumeItemHolder();
    }

}
