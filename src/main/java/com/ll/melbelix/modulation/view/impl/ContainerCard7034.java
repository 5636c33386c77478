/*
 * Binds a card made of a title, a right-hand text link and a grid of child item containers laid
 * out two per row. bindView trims the item list in place so that it holds an even count, then
 * rebuilds at most five rows, each holding a pair of inflated children. Tapping the right-hand
 * text sends a click report built from the card's stat and dispatches the card's jump URL.
 * initView must run before bindView, because bindView uses the three found views without null
 * checks.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.modulation.protocol.base.Stat;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7034;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.stat.ClickReporter;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7034 extends ReportContainerBase {

    private List<TemplateBase> itemTemplates;
    private List<ContainerBase> itemsBottom =new ArrayList<>();

    private TextView mTitleTv;
    private TextView mRightTv;
    private LinearLayout mBottomLl;
    private TemplateCard7034 templateCard;
    /**
     * Upper limit on how many child items are laid out; with an even list this gives at most five
     * rows of two.
     */
    private final int DEFAULT_BOTTOM_SHOW_SIZE = 10;
    private int start;
    private int end;
    private int realBottomShowSize;
    private int typeIndex = 0;

    public ContainerCard7034() {
    }

    @Override
    public void initBind(TemplateBase template, int index) {
    }

    @Override
    public void bindView(TemplateBase template, int index) {
        templateCard = (TemplateCard7034) template;
        mTitleTv.setText(templateCard.getCardAttr().getTitle());
        itemTemplates = template.getItems();
        //满10本时截取为10的整数倍，不足10本时截取为偶数本
        if (itemTemplates != null) {
            // With 23 items count is 23 - 23 % 10 = 20, so the last three entries are removed;
            // with exactly 20 the size equals count and nothing is removed.
            if(itemTemplates.size()>=10){
                int count = itemTemplates.size() - itemTemplates.size() % 10;
                if(itemTemplates.size()>count){
                    // Clearing a subList removes the entries from the list returned by getItems
                    // itself, not from a copy.
                    itemTemplates.subList(count, itemTemplates.size()).clear();
                }
            }else {
                // Below ten, an odd count drops its last item, for example 7 becomes 6, so no row
                // is left with a single child.
                if(itemTemplates.size()%2!=0){
                    itemTemplates.subList(itemTemplates.size()-1,itemTemplates.size()).clear();
                }
            }
        }


        if (itemTemplates != null && itemTemplates.size() > 0) {
            start = 0;
            // Because the trimmed size is even, end is even too, and end / 2 rows each get exactly
            // two items: 20 items give end 10 and five rows, 6 items give three rows.
            end = Math.min(DEFAULT_BOTTOM_SHOW_SIZE, itemTemplates.size());
            realBottomShowSize = end;
            // Old children and row views are removed first so that a rebind does not stack new
            // rows under the ones from an earlier bind.
            itemsBottom.clear();
            mBottomLl.removeAllViews();
            mBottomLl.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < end / 2; i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams ql = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(ql);
                for (int j = 0; j < 2; j++) {
                    // Row i holds items 2i and 2i+1, and k is also passed to onBind as the child's
                    // position.
                    int k = i * 2 + j;
                    ContainerBase containerBase = ContainerFactory.buildAndInflate(getContext(), itemTemplates.get(k).getContainerId());
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l.weight = 1;
                    // LayoutParams margins are in pixels, so this 11 is not scaled by screen
                    // density.
                    l.leftMargin = 11;
                    containerBase.onBind(itemTemplates.get(k), k);
                    itemsBottom.add(containerBase);
                    View bookView = containerBase.getItemView();
                    linearLayout.addView(bookView, l);
                }
                mBottomLl.addView(linearLayout);

            }
        }
        // The listener is set even when there are no items, and it reads templateCard only when
        // clicked, so it reports and follows the jump of the card bound most recently.
        mRightTv.setOnClickListener(v -> {
            Stat stat=templateCard.stat;
            ClickReporter.of("").put("viewed ", stat.getViewId()).put("", stat.getMi()).putExtra("modid", stat.getMoidId()).report();

            UrlDispatcher.dispatch(getContext(), templateCard.getCardAttr().getActionJump(), null);
        });

    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findById(R.id.container_card7034_title);
        mRightTv = (TextView) findById(R.id.container_card7034_right_tv);
        mBottomLl = (LinearLayout) findById(R.id.container_card7034_ll);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7034;
    }

}
