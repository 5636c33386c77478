/*
 * Recycler adapter for reader book recommendations that passes the recommend type, page id,
 * chapter and source type to every holder it creates.
 */
package com.ll.melbelix.widget.page.templates.tips.recommend;

import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;
import com.ll.melbelix.widget.page.templates.tips.recommend.holder.ReaderRecommendBookHolder;

public class ReaderRecommendAdapter extends  BaseRecyclerAdapter<ReaderRecItemBean>  {


    /**
     * Protected so subclasses can read them when overriding newHolder.
     */
    protected int chapter;
    protected int sourceType;
    protected String  pageId;
    private int recommendType;
    public ReaderRecommendAdapter(int recommend, String pageId, int chapter, int sourceType) {
        super();
        this.recommendType = recommend;
        this.pageId = pageId;
        this.chapter = chapter;
        this.sourceType = sourceType;
    }

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return newHolder(viewType);
    }

    /**
     * Every view type gets the same holder; subclasses override this to change it.
     */
    protected BaseViewHolder<ReaderRecItemBean> newHolder(int viewType) {
        return new ReaderRecommendBookHolder(recommendType, pageId, chapter, sourceType);
    }
}
