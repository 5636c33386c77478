/*
 * Renders four fixed entry buttons of the bookstore category page (ranking, category, finished and
 * serialising) and routes taps on them. initView registers this card as the listener of all four
 * views, and onClick branches on the tapped view's id. Each branch first sends a click report
 * carrying the shared ReportUtils.sCurrentBookStoreCategory value, then opens the matching screen.
 * The bound template is kept only so that getTemplate can return it.
 */
package com.ll.melbelix.modulation.view.impl;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7050;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.activity.CategoryActivity;
import com.ll.melbelix.ui.activity.RankActivity;
import com.ll.melbelix.ui.activity.SerialOrEndActivity;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

/**
 * 图书商城分类 入口 列表页
 */
public class ContainerCard7050 extends ReportContainerBase implements View.OnClickListener {

    private TextView mTextRank;
    private TextView mTextCategory;
    private TextView mFinish;
    private TextView mSeries;
    private TemplateCard7050 mTemplateCard7050;

    @Override
    public void initBind(TemplateBase template, int index) {
        // Both bind hooks only store the template; the buttons carry no data from it, so nothing
        // else changes on a bind.
        mTemplateCard7050 = (TemplateCard7050) template;
    }

    @Override
    public void bindView(TemplateBase template, int index) {
        mTemplateCard7050 = (TemplateCard7050) template;
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mTemplateCard7050;
    }

    @Override
    public void initView() {
        mTextRank = (TextView) findById(R.id.container_card7050_item1);
        // All four views share this card as their listener, so every tap ends up in onClick.
        mTextRank.setOnClickListener(this);
        mTextCategory = (TextView) findById(R.id.container_card7050_item2);
        mTextCategory.setOnClickListener(this);
        mFinish = (TextView) findById(R.id.container_card7050_item3);
        mFinish.setOnClickListener(this);
        mSeries = (TextView) findById(R.id.container_card7050_item4);
        mSeries.setOnClickListener(this);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7050;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container_card7050_item1) {//排行榜
            // The report is sent before the activity starts and reads the static category value as
            // it stands at click time.
            ClickReporter.of("").put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            Intent intent = new Intent(getContext(), RankActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.container_card7050_item2) {//分类
            ClickReporter.of("").put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            Intent intent = new Intent(getContext(), CategoryActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.container_card7050_item3) {//已完成
            ClickReporter.of("").put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            // The finished entry passes 1 and the serialising entry below passes 0 to the same
            // start method; that argument is the only difference between the two branches.
            SerialOrEndActivity.start(getContext(), 1);
        } else if (v.getId() == R.id.container_card7050_item4) {//连载中
            ClickReporter.of("").put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            SerialOrEndActivity.start(getContext(), 0);
        }
    }
}
