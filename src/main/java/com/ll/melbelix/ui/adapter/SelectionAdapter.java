/*
 * Shows a list of strings with ReadSettingSelectHolder, where the row at selectedPosition has its
 * text colour reset after the normal bind. selectedPosition starts at 0, so the first row is
 * marked until another position is set.
 */
package com.ll.melbelix.ui.adapter;

import com.ll.melbelix.ui.holder.ReadSettingSelectHolder;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;

public class SelectionAdapter extends BaseListAdapter<String> {

    private int selectedPosition;

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createHolder(viewType);
    }

    protected BaseViewHolder<String> createHolder(int viewType) {
        return new ReadSettingSelectHolder();
    }

    @Override
    public void onBindViewHolder(AbsViewHolder<String> holder, int position) {
        // The base bind runs first, so the colour reset is applied last.
        super.onBindViewHolder(holder, position);
        ReadSettingSelectHolder holder2 = (ReadSettingSelectHolder) holder;
        if (selectedPosition == position) {
            holder2.resetTextColor();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds every row so that the newly selected row gets the colour reset.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        super.notifyDataSetChanged();
    }
}
