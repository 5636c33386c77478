/*
 * Builds a sectioned grid of book sub-categories. Each section is a title row followed by
 * selectable chip rows, and all of them live in one flat list of SectionItem. Callers add sections
 * with addSection, install attachSpanSizeLookup on a GridLayoutManager and add getItemDecoration
 * to the RecyclerView. View type, span size and spacing are then all read from that same list by
 * adapter position. A chip click asks the registered listener for the new selected state, stores
 * it on the item and rebinds that row.
 */
package com.ll.melbelix.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.model.bean.BookSortBean;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 书分类二级adapter
 */
public class BookSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers and chips in display order; an adapter position indexes straight into this list.
     */
    private List<SectionItem> items = new ArrayList<>();
    /**
     * Count of headers added so far; subtracting it from the list size gives how many chips came
     * before a new section.
     */
    private int headerCount = 0;
    private DisplayMetrics metrics;
    private int itemWidth;
    private SpaceItemDecoration itemDecoration;
    private int textColor;
    private float textSize;

    public SpaceItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    /**
     * Appends one header and then one chip per bean, and marks a chip selected when its bean id is
     * in selectedBookSortIds. Chip positions run across sections: a first section of 4 beans gets
     * positions 0 to 3 and leaves 5 items with 1 header, so the next section starts at 5 - 1 = 4.
     */
    public void addSection(String title, List<BookSortBean> data, String tag, Set<Integer> selectedBookSortIds) {
        int position = items.size() - headerCount;
        if (position < 0) {
            position = 0;
        }
        items.add(new SectionItem(0, title));
        for (int i = 0; i < data.size(); i++) {
            items.add(new SectionItem(1, position++, data.get(i), tag,
                    selectedBookSortIds.contains(data.get(i).getId())));
        }
        headerCount++;
    }


    public BookSortAdapter(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        // 计算每个item的宽度
        itemWidth = (metrics.widthPixels - DisplayUtils.dip2px(16.0F) * 6) / 3;
        itemDecoration = new SpaceItemDecoration(context);
        textColor = context.getResources().getColor(R.color.common_text_dark);
        textSize = context.getResources().getDimension(R.dimen.common_text_size_14);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView;
        if (viewType == SectionItem.TYPE_HEADER) {
            textView = new TextView(parent.getContext());
            return new HeaderViewHolder(textView);
        } else {
            textView = new TextView(parent.getContext());
            return new SubCategoryViewHolder(textView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SectionItem item = items.get(position);
        if (item.type == SectionItem.TYPE_HEADER) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.bind(item.title);
        } else {
            SubCategoryViewHolder viewHolder = (SubCategoryViewHolder) holder;
            viewHolder.bind(items.get(position));
            holder.itemView.setTag(items.get(position).bean);
            holder.itemView.setOnClickListener((view) -> {
                if (itemClickListener != null) {
                    // The listener's return value becomes the chip's selection, and
                    // notifyItemChanged rebinds the row so bind swaps the background; with no
                    // listener set, a click changes nothing.
                    items.get(position).setSelected(itemClickListener.onItemClick(view, position));
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    /**
     * A header takes three spans and a chip one, so in a three-span grid each header fills its own
     * row and chips sit three across.
     */
    public void attachSpanSizeLookup(GridLayoutManager layoutManager) {
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return items.get(position).type == 0 ? 3 : 1;
                }
            });
        }
    }


    /**
     * One row of the flat list: type 0 carries only a title, while type 1 carries a bean, its chip
     * position, the tag and a selection flag.
     */
    private class SectionItem {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;
        public BookSortBean bean;
        public String title;
        public int type;
        public int position = 0;
        public String tag;
        public boolean selected = false;

        /**
         * Casts data according to type, a String for headers and a BookSortBean for items; any
         * other type leaves both fields null.
         */
        public SectionItem(int type, Object data) {
            this.type = type;
            if (this.type == TYPE_HEADER) {
                title = (String) data;
            } else if (this.type == TYPE_ITEM) {
                bean = (BookSortBean) data;
            }
        }

        public SectionItem(int type, Object data, int position) {
            this(type, data);
            this.position = position;
        }

        public SectionItem(int type, int position, BookSortBean bean, String tag, boolean selected) {
            this.type = type;
            this.position = position;
            this.bean = bean;
            this.tag = tag;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    private class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SubCategoryViewHolder(@NonNull TextView textView) {
            super(textView);
            this.textView = textView;
            this.textView.setTextColor(textColor);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            this.textView.setLayoutParams(new FrameLayout.LayoutParams(
                    itemWidth, DisplayUtils.dip2px(34.0F)));
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setBackgroundResource(R.drawable.bg_sub_category_screen_unselect);
        }

        /**
         * Sets the background in both branches because a recycled view may still show the other
         * state from an earlier row.
         */
        public void bind(SectionItem object) {
            textView.setText(object.bean.getName());
            if (object.isSelected()) {
                textView.setBackgroundResource(R.drawable.bg_sub_category_screen_selected);
            } else {
                textView.setBackgroundResource(R.drawable.bg_sub_category_screen_unselect);
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HeaderViewHolder(@NonNull TextView textView) {
            super(textView);
            this.textView = textView;
            this.textView.setTextColor(textColor);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        public void bind(String string) {
            textView.setText(string);
        }
    }


    /**
     * Chooses offsets by looking up each row's type in this adapter's list, so it only fits the
     * RecyclerView showing this adapter.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing = DisplayUtils.dip2px(8.0F);
        private int bottomSpacing = DisplayUtils.dip2px(14.0F);
        private int headerTopSpacing = DisplayUtils.dip2px(10.0F);
        private int headerBottomSpacing = DisplayUtils.dip2px(13.0F);

        public SpaceItemDecoration(Context context) {

        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);

            if (items.get(pos).type == SectionItem.TYPE_HEADER) {
                outRect.top = headerTopSpacing;
                outRect.bottom = headerBottomSpacing;
                outRect.left = topSpacing;
            } else {
                // Chips get 8dp on each side, 2dp above and 14dp below; headers get 10dp above,
                // 13dp below and 8dp on the left.
                outRect.right = DisplayUtils.dip2px(8.0F);
                outRect.left = DisplayUtils.dip2px(8.0F);
                outRect.top = DisplayUtils.dip2px(2.0F);
                outRect.bottom = bottomSpacing;
            }
        }
    }

    /**
     * Returns the selected state the clicked chip should take once the click is handled.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
