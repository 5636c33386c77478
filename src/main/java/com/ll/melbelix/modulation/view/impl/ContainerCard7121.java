/*
 * Stacks child cards vertically, one full-width view per item of the card's template. bindView
 * rebuilds every child only when TemplateUtils.isSame says the incoming template differs from the
 * one held in mTemplate; otherwise it keeps the existing views. In both cases it then rebinds each
 * child it can find in itemMap, keyed by item template, passing the item's position. The bottom
 * divider follows the template's flag on every bind.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;
import com.ll.melbelix.modulation.utils.TemplateUtils;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 子卡片列表容器
 */
public class ContainerCard7121 extends ReportContainerBase {
    private LinearLayout mContainer;
    private View mBottomDivider;
    private TemplateCardBase mTemplate;
    private List<TemplateBase> itemList = new ArrayList<>();
    private Map<TemplateBase, ContainerBase> itemMap = new ArrayMap<>();

    @Override
    protected void initBind(TemplateBase template, int index) {
        // bindView takes the template, so that the first bind builds the children.
    }

    @Override
    protected void bindView(TemplateBase template, int index) {
        boolean isNew = !TemplateUtils.isSame(mTemplate, template);
        mTemplate = (TemplateCardBase) template;

        mBottomDivider.setVisibility(mTemplate.isShowBottomDivider() ? View.VISIBLE : View.GONE);

        if (isNew) {
            mContainer.removeAllViews();
            itemMap.clear();
            // itemList is replaced only when the children are rebuilt, so a template judged the
            // same is rebound against the item list stored at the last rebuild, not its own items.
            itemList = mTemplate.getItems();
            for (int i = 0; itemList != null && i < itemList.size(); i++) {
                TemplateBase template1 = itemList.get(i);
                ContainerBase containerBase = ContainerFactory.buildAndInflate(getContext(), template1.getContainerId());
                View itemView = containerBase.getItemView();
                // A child with no item view is neither added to the layout nor stored in itemMap,
                // so the rebind loop below skips it.
                if (itemView != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemView.setLayoutParams(layoutParams);
                    // Keys are the item templates, so items that compare equal share one entry:
                    // the later container replaces the earlier one in the map while both views
                    // stay in the layout.
                    itemMap.put(template1, containerBase);
                    mContainer.addView(itemView);
                }
            }
        }

        for (int i = 0; itemList != null && i < itemList.size(); i++) {
            TemplateBase template1 = itemList.get(i);
            ContainerBase containerBase = itemMap.get(template1);
            if (containerBase != null) {
                containerBase.onBind(template1, i);
                // After each child is bound, null is passed as its click listener.
                containerBase.setOnViewClickListener(null);
            }
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mTemplate;
    }

    @Override
    public void initView() {
        // Both views must be found before bindView runs, since bindView uses them without null
        // checks.
        mContainer = (LinearLayout) findById(R.id.container_card7121_layout);
        mBottomDivider = findById(R.id.container_card7121_bottom_divider);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7121;
    }

}
