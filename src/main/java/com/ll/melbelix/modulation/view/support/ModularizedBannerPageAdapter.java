/*
 * Feeds a ViewPager an endless loop of pages built from item templates. setData copies the
 * templates into the adapter's own list, and getCount reports a huge virtual count while that list
 * is non-empty. instantiateItem maps each virtual position onto a real template by remainder,
 * builds that template's container through ContainerFactory, binds it and adds its view. The page
 * object it returns is that view itself, which isViewFromObject and destroyItem both rely on.
 */
package com.ll.melbelix.modulation.view.support;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless gallery pager: each page is the container of one item template, position taken modulo
 * the item count.
 */
public class ModularizedBannerPageAdapter extends PagerAdapter {

    private final Context context;
    private final List<TemplateBase> data = new ArrayList<>();

    public ModularizedBannerPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Later changes to the caller's list do not reach the pager because the elements are copied. A
     * null argument simply empties the adapter.
     */
    public void setData(List<TemplateBase> templates) {
        data.clear();
        if (templates != null) {
            data.addAll(templates);
        }
    }

    @Override
    public int getCount() {
        // A large virtual count lets the gallery scroll on in both directions.
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 templates, virtual position 7 gives index 1. An empty list makes
        // getCount return 0, so the pager asks for no pages and the remainder never divides by
        // zero.
        int index = position % data.size();
        TemplateBase template = data.get(index);
        ContainerBase containerBase = ContainerFactory.buildAndInflate(context, template.getContainerId());
        containerBase.onBind(template, index);
        View view = containerBase.getItemView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after setData + notifyDataSetChanged.
        return POSITION_NONE;
    }
}
