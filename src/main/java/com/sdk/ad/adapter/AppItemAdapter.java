/*
 * Shows native ads in a RecyclerView list, one AppItemView per row: createHolder builds a fresh
 * AppItemView for every holder, and bindItem hands it the ad at that position together with the
 * listener given at construction.
 */
package com.sdk.ad.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.view.template.AppItemView;

import java.util.List;

public class AppItemAdapter extends ItemAdapter<NativeAdHandler> {

    private AdInteractionListener adListener;

    public AppItemAdapter(Context context, List<NativeAdHandler> data, AdInteractionListener listener) {
        // The layout id of 0 is never inflated, because createHolder below replaces the base
        // version that would inflate it.
        super(context, data, 0);
        adListener = listener;
    }

    @Override
    public void bindItem(ItemHolder holder, NativeAdHandler item, int position) {
        AppItemView itemView = (AppItemView) holder.getItemView();
        // items.get(position) is the same element bindViewHolder passes in as item.
        itemView.bindAd(items.get(position), position, adListener);
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new AppItemView(context));
    }
}
