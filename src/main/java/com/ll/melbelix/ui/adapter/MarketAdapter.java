/*
 * Lists menu entries as rows with an icon and a title; addItems appends entries and rebinds the
 * whole list each time. Each holder inflates item_select_market once and keeps its title and icon
 * views. Binding copies the title and icon drawable from the MenuItem. Clicks are forwarded with
 * the holder's layout position read at click time, and only for rows bound after a listener was
 * set.
 */
package com.ll.melbelix.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.ui.bean.MenuItem;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends RecyclerView.Adapter {
    private List<MenuItem> items = new ArrayList<>();
    private Context context;

    public MarketAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMarketViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MarketViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends without clearing, so repeated calls add up.
     */
    public void addItems(List<MenuItem> gifts) {
        this.items.addAll(gifts);
        notifyDataSetChanged();
    }

    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconView;
        private ViewGroup group;
        private Context context;

        MarketViewHolder(Context context, @NonNull ViewGroup itemView) {
            super(itemView);
            this.group = itemView;
            this.context = context;
            this.titleText = itemView.findViewById(R.id.item_select_market_tv);
            this.iconView = itemView.findViewById(R.id.item_select_market_iv);
        }
    }

    @NonNull
    public MarketViewHolder createMarketViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_select_market, parent, false);
        return new MarketViewHolder(context, group);
    }

    public void bindItem(@NonNull MarketViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        // Uses the drawable held by the menu item directly, with no image loading.
        holder.iconView.setImageDrawable(item.getIcon());
        // Without a listener, the row gets no click handler at this bind.
        if (listener != null) {
            holder.group.setOnClickListener((v) -> {
                int pos = holder.getLayoutPosition();
                listener.onItemClick(holder, pos);
            });
        }
    }

    /**
     * Receives the holder and its layout position as of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(MarketViewHolder holder, @NonNull int position);
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
