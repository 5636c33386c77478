/*
 * Builds a titled card whose body is a vertical stack of child containers, one per item, each
 * created by ContainerFactory from the item's container id. bindView refreshes the title, label,
 * action link and bottom divider on every call, rebuilds the children only when the bound template
 * changes, and then binds each child to its item. initBind does nothing, so all work happens in
 * bindView.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7030;
import com.ll.melbelix.modulation.utils.TemplateUtils;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.router.UrlDispatcher;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7030 extends ReportContainerBase {
    private LinearLayout linearContainer;
    private TextView titleTv;
    private TextView actionTv;
    private TextView labelTv;
    private TemplateCard7030 templateCard7030;
    private List<TemplateBase> itemList = new ArrayList<>();
    private List<ContainerBase> itemContainerBaseList = new ArrayList<>();
    private View bottomDivider;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7030;
    }

    @Override
    public void initView() {
        linearContainer = findById(R.id.container_card7030_container);
        titleTv = findById(R.id.container_card7030_title);
        actionTv = findById(R.id.container_card7030_action);
        labelTv = findById(R.id.container_card7030_label);
        bottomDivider = findById(R.id.container_card7030_bottom_divider);
    }

    @Override
    public void initBind(TemplateBase model, int index) {

    }

    @Override
    public void bindView(TemplateBase model, int index) {
        // Compared against the previously bound card before the field is replaced below, so the
        // result tells whether a different card has arrived.
        boolean isForceBindRefresh = !TemplateUtils.isSame(templateCard7030, model);

        templateCard7030 = (TemplateCard7030) model;

        String title = templateCard7030.getCardAttr().getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        String label = templateCard7030.getCardAttr().getLabel();
        if (!TextUtils.isEmpty(label)) {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        } else {
            labelTv.setVisibility(View.GONE);
        }

        String actText = templateCard7030.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actText)) {
            actionTv.setVisibility(View.VISIBLE);
            actionTv.setText(actText);
            // Dispatches the card's action URL with no extra data.
            actionTv.setOnClickListener(v -> UrlDispatcher.dispatch(getContext(),
                    templateCard7030.getCardAttr().getActionJump(), null));
        } else {
            actionTv.setVisibility(View.GONE);
        }


        if (templateCard7030.isShowBottomDivider()) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }


        // A different card discards all child views and containers and inflates new ones; the same
        // card keeps its children and only rebinds them.
        if (isForceBindRefresh) {
            linearContainer.removeAllViews();
            itemContainerBaseList.clear();
            itemList = templateCard7030.getItems();
            for (int i = 0; i < itemList.size(); i++) {
                TemplateBase itemModel = itemList.get(i);
                String containerId = itemModel.getContainerId();
                ContainerBase itemContainer = ContainerFactory.buildAndInflate(getContext(), containerId);
                // Each child fills the width and wraps its height inside the vertical container.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemContainer.getItemView().setLayoutParams(params);
                itemContainer.onBind(itemModel, i);
                itemContainerBaseList.add(itemContainer);
                linearContainer.addView(itemContainer.getItemView());
            }
        }

        // Children are bound here on every call, so right after a rebuild each child receives
        // onBind twice; the index pairs each container with the item it was built for in itemList.
        for (int i = 0; i < itemContainerBaseList.size(); i++) {
            TemplateBase itemModel = itemList.get(i);

            ContainerBase container = itemContainerBaseList.get(i);
            container.onBind(itemModel, i);

        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard7030;
    }
}
