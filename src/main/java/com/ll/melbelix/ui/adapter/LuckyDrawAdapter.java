/*
 * Shows a list of prize cells whose look depends on how one reading time compares with each
 * prize's minimum reading time. The adapter holds that time and replaces it together with the list
 * in addGifts or replaceGifts, both of which rebind every row. Binding picks the text colour and
 * image by that comparison and loads the image with Glide. When a listener is set, clicks are
 * routed with the holder's current layout position.
 */
package com.ll.melbelix.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.PrizeConfigBean;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawAdapter extends RecyclerView.Adapter {
    private List<PrizeConfigBean.PrizeItem> gifts = new ArrayList<>();
    private Context context;
    /**
     * A single reading time, compared against every prize's minimum.
     */
    private int currentTime;

    public LuckyDrawAdapter(Context context, int currentTime) {
        this.context = context;
        this.currentTime = currentTime;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGiftViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGift((LuckyDrawViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Keeps the existing prizes, appends the new ones and re-evaluates all rows against the new
     * time.
     */
    public void addGifts(List<PrizeConfigBean.PrizeItem> gifts, int time) {
        this.gifts.addAll(gifts);
        this.currentTime = time;
        notifyDataSetChanged();
    }

    /**
     * Clears first, so the list holds only the given prizes.
     */
    public void replaceGifts(List<PrizeConfigBean.PrizeItem> gifts, int time) {
        this.gifts.clear();
        this.currentTime = time;
        this.gifts.addAll(gifts);
        notifyDataSetChanged();
    }

    public static class LuckyDrawViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup group;
        private Context context;
        private int position;
        private TextView timeText;
        private ImageView iconView;

        /**
         * Looks up the time label and the icon in the inflated layout once per holder.
         */
        LuckyDrawViewHolder(Context context, @NonNull ViewGroup itemView, int currentTime) {
            super(itemView);
            this.group = itemView;
            this.context = context;
            this.timeText = itemView.findViewById(R.id.gift_time_tv);
            this.iconView = itemView.findViewById(R.id.gift_iv);
            this.position = currentTime;
        }

    }

    @NonNull
    public LuckyDrawViewHolder createGiftViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_read_lucky_draw, parent, false);
        return new LuckyDrawViewHolder(context, group, currentTime);
    }

    public void bindGift(@NonNull LuckyDrawViewHolder holder, int position) {
        PrizeConfigBean.PrizeItem item = gifts.get(position);
        String img;
        // The threshold is inclusive: with a time of 30, a 20 or 30 minute prize shows its prize
        // image and the normal colour, while a 60 minute prize shows its grey image and the other
        // colour.
        if (currentTime >= item.getMinReadTime()) {
            holder.timeText.setText(item.getMinReadTime() + "分钟");
            holder.timeText.setTextColor(context.getResources().getColor(R.color.read_lucky_float_enough_time));
            img = item.getPrizeImg();
        } else {
            holder.timeText.setText(item.getMinReadTime() + "分钟");
            holder.timeText.setTextColor(context.getResources().getColor(R.color.read_lucky_float_enough_time_no));
            img = item.getGreyImg();
        }
        // Uses the application context for Glide, so image loads follow the application's
        // lifecycle rather than an activity's.
        Glide.with(App.getContext()).
                load(img).
                into(holder.iconView);

        // Attaches a click handler only if a listener was set before this bind; rows bound earlier
        // get it at their next rebind.
        if (listener != null) {
            holder.group.setOnClickListener((v) -> {
                // Reads the layout position at click time, so the index reflects where the row
                // sits when tapped rather than when it was bound.
                int pos = holder.getLayoutPosition();
                listener.onItemClick(holder, pos);
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LuckyDrawViewHolder holder, @NonNull int position);
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
