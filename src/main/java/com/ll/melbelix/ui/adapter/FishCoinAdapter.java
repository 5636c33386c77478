/*
 * Holds a copy of the tier list and a reading time fixed at construction. Each bound cell shows
 * its coins and a formatted minutes label, and the cell's selected state tells whether that tier
 * was reached. readTime has no setter, so a new adapter is needed to show another reading time.
 */
package com.ll.melbelix.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading-time reward ladder of the bookshelf fish-coin dialog: one cell per tier with its
 * coins and reading minutes; tiers the reading time already reached are shown selected.
 */
public class FishCoinAdapter extends RecyclerView.Adapter<FishCoinAdapter.FishCoinViewHolder> {
    private List<BookShelfWelfareBean.ReadAwardBean> items = new ArrayList<>();
    private Context context;
    private int readTime;

    /**
     * @param readTime minutes read so far, compared with each tier's reading time
     */
    public FishCoinAdapter(Context context, int readTime) {
        this.context = context;
        this.readTime = readTime;
    }

    public void setItems(List<BookShelfWelfareBean.ReadAwardBean> items) {
        // A null list clears the ladder instead of throwing; each call redraws all cells.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FishCoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fish_coin, parent, false);
        return new FishCoinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FishCoinViewHolder holder, int position) {
        BookShelfWelfareBean.ReadAwardBean item = items.get(position);
        // Coins are shown with a leading plus, e.g. 50 coins becomes "+50".
        holder.coinText.setText("+" + item.getCoins());
        holder.timeText.setText(context.getString(R.string.fish_coin_read_minutes, item.getReadTime()));
        // Reaching a tier exactly counts: with readTime 30, tiers of 10 and 30 minutes are
        // selected and a 60-minute tier is not.
        holder.itemView.setSelected(readTime >= item.getReadTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FishCoinViewHolder extends RecyclerView.ViewHolder {
        TextView coinText;
        TextView timeText;

        FishCoinViewHolder(@NonNull View itemView) {
            super(itemView);
            coinText = itemView.findViewById(R.id.item_fish_coin_coins_tv);
            timeText = itemView.findViewById(R.id.item_fish_coin_time_tv);
        }
    }
}
