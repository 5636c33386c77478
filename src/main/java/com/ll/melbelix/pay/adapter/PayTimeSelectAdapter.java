/*
 * RecyclerView adapter for a list of VIP purchase options, with one PayTimeSelectHolder per
 * VipItem and the item at selectedIndex marked as selected. The items live in an internal list
 * that setItems replaces and addItems appends to. Every change, including setSelectedIndex,
 * rebinds all rows through notifyDataSetChanged. Holders receive the click listener when they are
 * created, so setOnItemClickListener has to be called before the list first creates its rows.
 */
package com.ll.melbelix.pay.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ll.melbelix.pay.adapter.holder.PayTimeSelectHolder;
import com.ll.melbelix.pay.data.model.VipInfo.VipItem;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 支付时间选择适配器
 */
public class PayTimeSelectAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 1, so the second option is highlighted by default; with fewer than two items
     * nothing is highlighted until the index is set.
     */
    private int selectedIndex = 1;
    private List<VipItem> items = new ArrayList<>();

    public interface OnItemClickListener {

        void onItemClick(@NonNull int pos);
    }

    private OnItemClickListener listener;

    @Override @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((PayTimeSelectHolder) holder, position);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void addItems(List<VipItem> items) {
        // The caller's list is copied element by element into the adapter's own list; passing null
        // throws.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItems(List<VipItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    public PayTimeSelectHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pay_time_select, parent, false);
        // The listener is captured here, so rows created before a later setOnItemClickListener
        // keep the old one.
        PayTimeSelectHolder holder = new PayTimeSelectHolder(root, listener);
        return holder;
    }

    public void bindItem(@NonNull PayTimeSelectHolder holder, int position) {

        holder.bind(position, items.get(position));

        // bind has already cleared the selection, so only select is needed here; a recycled row
        // cannot keep a stale highlight.
        if (selectedIndex == position) {
            holder.select();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
