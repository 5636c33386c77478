/*
 * Fills a card header (title, label, action text, bottom divider) and a list of child containers.
 * The children are rebuilt only when TemplateUtils.isSame reports that the incoming template
 * differs from the one bound before. On every bind, rebuilt or not, each kept child container is
 * bound again to its own template. When the preference string read from PrefsHelper is non-empty,
 * only child items whose template id ends in "7108" are built.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard8001;
import com.ll.melbelix.modulation.utils.TemplateUtils;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard8001 extends ReportContainerBase {
    private TemplateCard8001 templateCard8001;

    private List<TemplateBase> itemList = new ArrayList<>();
    /**
     * Child containers created by the last rebuild, in view order, so later binds can refresh them
     * without inflating again.
     */
    private List<ContainerBase> itemContainerBaseList = new ArrayList<>();

    // UI
    private LinearLayout linearContainer;
    private TextView titleTv;
    private TextView actionTv;
    private TextView labelTv;
    private View bottomDivider;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_8001;
    }

    @Override
    public void initBind(TemplateBase template, final int templatePosition) {

    }

    @Override
    public void bindView(TemplateBase template, int templatePosition) {
        // The comparison must run before templateCard8001 is overwritten, otherwise it would
        // compare the template with itself.
        boolean isChange = !TemplateUtils.isSame(templateCard8001, template);

        templateCard8001 = (TemplateCard8001) template;
        String title = templateCard8001.getCardAttr().getTitle();
        // TextUtils.isEmpty covers both null and "", so a missing title, label or action hides its
        // view instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        String label = templateCard8001.getCardAttr().getLabel();
        if (!TextUtils.isEmpty(label)) {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        } else {
            labelTv.setVisibility(View.GONE);
        }

        String actionText = templateCard8001.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actionText)) {
            actionTv.setVisibility(View.VISIBLE);
            actionTv.setText(actionText);
            // The listener reads templateCard8001 at click time, so it follows the card bound most
            // recently.
            actionTv.setOnClickListener(v -> UrlDispatcher.dispatch(getContext(), templateCard8001.getCardAttr().getActionJump(), null));
        } else {
            actionTv.setVisibility(View.GONE);
        }

        if (templateCard8001.isShowBottomDivider()) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }

        // 内容填充
        // 结构变化 && linearContainer 添加 child
        if (isChange) {
            // Old views and containers are dropped together, keeping itemContainerBaseList in step
            // with linearContainer's children.
            linearContainer.removeAllViews();
            itemContainerBaseList.clear();
            itemList = templateCard8001.getItems();
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    final TemplateBase itemTemplate = itemList.get(i);
                    if (!TextUtils.isEmpty(PrefsHelper.getInstance().getStringOr("", ""))) {
                        String tempJson = itemTemplate.getTemplateId();
                        // Takes the last four characters of the template id, so ids here must be
                        // at least four characters long.
                        String json = tempJson.substring(tempJson.length() - 4, tempJson.length());
                        if (TextUtils.equals("7108", json)) {
                            final ContainerBase container = ContainerFactory.buildAndInflate(getContext(), itemTemplate.getContainerId());
                            container.getItemView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // i is the index in itemList, so when the filter skips items the
                            // created children carry non-consecutive positions.
                            container.onBind(itemTemplate, i);
                            itemContainerBaseList.add(container);
                            linearContainer.addView(container.getItemView());
                        }
                    } else {
                        final ContainerBase container = ContainerFactory.buildAndInflate(getContext(), itemTemplate.getContainerId());
                        container.getItemView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        container.onBind(itemTemplate, i);
                        itemContainerBaseList.add(container);
                        linearContainer.addView(container.getItemView());
                    }
                }
            }
        }

        // Runs on every bind, using indexes in itemContainerBaseList. If only items 1 and 2 pass
        // the filter, they are created with positions 1 and 2 but re-bound here with 0 and 1.
        for (int i = 0; i < itemContainerBaseList.size(); i++) {
            TemplateBase itemTemplate = itemContainerBaseList.get(i).getTemplate();
            itemContainerBaseList.get(i).onBind(itemTemplate, i);
        }

    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard8001;
    }

    @Override
    public void initView() {
        linearContainer = (LinearLayout) findById(R.id.container_card8001_container);
        titleTv = (TextView) findById(R.id.container_card8001_title);
        actionTv = (TextView) findById(R.id.container_card8001_action);
        labelTv = (TextView) findById(R.id.container_card8001_label);
        bottomDivider = findById(R.id.container_card8001_bottom_divider);
    }
}
