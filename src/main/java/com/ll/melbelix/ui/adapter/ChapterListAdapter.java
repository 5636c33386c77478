/*
 * Keeps its own list of the chapters plus a selected index and a night flag; each setter replaces
 * its value and redraws every row, so changing the selection or the mode recolours all titles. The
 * click listener is attached once per holder, when the holder is created, and reads the holder's
 * current position at tap time, so recycled rows report the right index.
 */
package com.ll.melbelix.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.widget.page.PageDayAndNightModule;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's chapter catalogue: one row per chapter title, the current chapter in red, text
 * colours following night mode. A tap reports the chapter index.
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<BookChapterBean> mItems = new ArrayList<>();
    /**
     * Defaults to 0, so the first chapter is red until setSelectedPosition is called; a value
     * outside the list marks no row.
     */
    private int mSelectedPosition;
    private boolean mNightMode;
    private OnItemClickListener mListener;

    public void refreshItems(List<BookChapterBean> items) {
        mItems.clear();
        // A null list empties the catalogue rather than throwing.
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setNightMode(boolean nightMode) {
        mNightMode = nightMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_detail_catalogue, parent, false);
        ChapterViewHolder holder = new ChapterViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs while a row is being removed or the data changed and is not yet
            // laid out; such taps are dropped, as are all taps with no listener set.
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        holder.titleTv.setText(mItems.get(position).getTitle());
        // e.g. with 50 chapters and the selection at 12, row 12 gets R.color.red and the others
        // get the night or day chapter colour.
        int colorRes = position == mSelectedPosition ? R.color.red
                : PageDayAndNightModule.READ_TV_CHAPTER_TEXT_COLOR.getResoures(mNightMode);
        holder.titleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), colorRes));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_book_detail_catalogue_title);
        }
    }
}
