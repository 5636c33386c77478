/*
 * Shows up to four child items side by side in a single horizontal row. initBind inflates four
 * child containers once, all of the container type of the first item, and adds their views to mLl
 * with equal weight. bindView then rebinds the first min(size, 4) of those children with the
 * current items. initView must have set mLl before initBind runs.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7060;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7060 extends ReportContainerBase implements View.OnClickListener {

    private List<TemplateBase> itemTemplates;
    private List<ContainerBase> items = new ArrayList<>();

    private LinearLayout mLl;
    private TemplateCard7060 mTemplateCard7060;

    @Override
    public void initBind(TemplateBase template, int index) {
        mTemplateCard7060 = (TemplateCard7060) template;
        itemTemplates = template.getItems();
        // initBind needs a non-null item list with at least one entry, because every child is
        // built from item 0's container id, even when fewer than four items exist.
        for (int i = 0; i < 4; i++) {
            ContainerBase containerBase = ContainerFactory.buildAndInflate(getContext(), itemTemplates.get(0).getContainerId());
            items.add(containerBase);
            View itemView = containerBase.getItemView();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // Every child gets a 20dp left margin plus 8dp above and 16dp below, all converted to
            // pixels for the screen density.
            layoutParams.leftMargin = DisplayUtils.dip2px(20.0F);
            layoutParams.topMargin = DisplayUtils.dip2px(8.0F);
            layoutParams.bottomMargin = DisplayUtils.dip2px(16.0F);
            // The first three children get a 28dp right margin and the last gets 20dp, so the row
            // ends with the same 20dp gap it starts with.
            if (i != 3) {
                layoutParams.rightMargin = DisplayUtils.dip2px(28.0F);
            } else {
                layoutParams.rightMargin = DisplayUtils.dip2px(20.0F);
            }
            itemView.setLayoutParams(layoutParams);
            mLl.addView(itemView);
        }
    }

    @Override
    public void bindView(TemplateBase template, int index) {
        mTemplateCard7060 = (TemplateCard7060) template;
        itemTemplates = template.getItems();
        // With 6 items only the first four are bound; with 2 items, children 2 and 3 are not bound
        // here and keep whatever they showed before, or stay unbound.
        for (int i = 0; i < (itemTemplates.size() > 4 ? 4 : itemTemplates.size()); i++) {
            items.get(i).onBind(itemTemplates.get(i), i);
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mTemplateCard7060;
    }

    @Override
    public void initView() {
        mLl = (LinearLayout) findById(R.id.container_card_7060_ll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7060;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
