/*
 * Shows a card title and stacks each child template full-width in linearContainer, building its
 * container through ContainerFactory. Every bindView clears and rebuilds all child views, so no
 * child container is reused between binds. initView must have resolved both views first.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard8000;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard8000 extends ReportContainerBase {
    private TemplateCard8000 templateCard;

    /**
     * Holds the child templates of the current bind. A null item list leaves it empty, so the old
     * children are still removed and none are added.
     */
    private List<TemplateBase> currentItemList = new ArrayList<>();

    // UI
    private LinearLayout linearContainer;
    private TextView titleTv;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_8000;
    }

    @Override
    public void initBind(TemplateBase template, final int templatePosition) {

    }

    @Override
    public void bindView(TemplateBase template, final int templatePosition) {
        templateCard = (TemplateCard8000) template;

        titleTv.setText(templateCard.getCardAttr().getTitle());

        // linearContainer 添加 child
        List<TemplateBase> childItems = templateCard.getItems();
        currentItemList.clear();
        if (childItems != null) {
            currentItemList.addAll(childItems);
        }

        linearContainer.removeAllViews();
        // The position passed to onBind is the child's index within this card.
        for (int i = 0; i < currentItemList.size(); i++) {
            final TemplateBase itemTemplate = currentItemList.get(i);
            ContainerBase container = ContainerFactory.buildAndInflate(getContext(), itemTemplate.getContainerId());
            final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.onBind(itemTemplate, i);
            linearContainer.addView(container.getItemView(), itemParams);
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }

    @Override
    public void initView() {
        linearContainer = (LinearLayout) findById(R.id.container_card8000_container);
        titleTv = (TextView) findById(R.id.container_card8000_title);
    }
}
