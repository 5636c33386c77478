/*
 * A generic RecyclerView adapter over a list of items. RecyclerView calls onCreateViewHolder,
 * which goes to createHolder; that either inflates the single layout id or asks an
 * ItemViewProvider for a view of the given type. onBindViewHolder goes through bindViewHolder to
 * the abstract bindItem with items.get(position), where subclasses fill the row. ItemHolder keeps
 * each child view by id once it has been found, and offers chainable setters for text, images,
 * visibility and clicks.
 */
package com.sdk.ad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.image.ImageLoaderProxy;

import java.util.List;

public abstract class ItemAdapter<T> extends RecyclerView.Adapter {

    protected final Context context;
    /**
     * This is -1 whenever a typeProvider is given, so it is only inflated when the first
     * constructor was used.
     */
    protected final int layoutId;
    public List<T> items;
    /**
     * When this is non-null it wins over layoutId in createHolder and supplies the view types in
     * getItemViewType.
     */
    protected ItemViewProvider<T> typeProvider;

    public ItemAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.items = data;
        this.layoutId = layoutId;
    }

    /**
     * items stays null here, so getItemCount reports 0 until setItems is called.
     */
    public ItemAdapter(Context context, ItemViewProvider<T> typeProvider) {
        this.context = context;
        layoutId = -1;
        this.typeProvider = typeProvider;
    }

    public ItemAdapter(Context context, List<T> data, ItemViewProvider<T> typeProvider) {
        this.context = context;
        items = data;
        layoutId = -1;
        this.typeProvider = typeProvider;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Provider views are created with a null item and without the parent. Inflated views use
     * parent only for layout params and are not attached (false), which is what RecyclerView
     * expects.
     */
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        if (null != typeProvider) {
            view = typeProvider.createView(viewType, null);
        } else {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        return new ItemHolder(view);
    }

    /**
     * 设置展示的列表数据
     *
     * @param data 数据
     */
    public void setItems(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * 刷新指定区间的列表项
     *
     * @param data
     * @param startPos
     * @param count
     */
    public void updateItems(List<T> data, int startPos, int count) {
        // Falls back to a full refresh when either list is null, the sizes differ, or count covers
        // the whole list. For example, with 10 items, count 10 refreshes everything, while
        // startPos 2 and count 3 refreshes only positions 2 to 4.
        if (null == data || null == items || data.size() != items.size() || count >= data.size()) {
            items = data;
            notifyDataSetChanged();
        } else {
            items = data;
            notifyItemRangeChanged(startPos, count);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemHolder) holder, position);
    }

    /**
     * 绑定列表项数据到控件
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(ItemHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    /**
     * 绑定列表项数据到控件
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void bindItem(ItemHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == items ? 0 : items.size();
    }

    public T getItem(int position) {
        // Returns null only for a null list. An out-of-range position still throws from List.get.
        return null == items ? null : items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (null != typeProvider) {
            // The provider gets both the position and the item. Without a provider the default
            // type from super is used for every row.
            return typeProvider.getViewType(position, getItem(position));
        }
        return super.getItemViewType(position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        /**
         * Child views keyed by view id, so each id costs only one findViewById while it keeps
         * being found.
         */
        private final SparseArray<View> viewCache;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            viewCache = new SparseArray<View>();
        }

        public SparseArray<View> getViewCache() {
            return viewCache;
        }

        public View getItemView() {
            return itemView;
        }

        public View getView(int id) {
            return findCachedView(id);
        }

        private View findCachedView(int id) {
            View view = viewCache.get(id);
            if (view == null) {
                // A missing id gives null. null is stored, but get returns null again next time,
                // so the lookup is simply repeated.
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            return view;
        }

        public ItemHolder setText(int id, CharSequence text) {


            // Each setter casts the cached view to the type it needs, so an id naming a view of
            // another type throws ClassCastException. Each setter returns this so calls can be
            // chained.
            TextView view = (TextView) findCachedView(id);
            view.setText(text);

            return this;
        }

        public ItemHolder loadImage(int id, String url) {
            ImageView view = (ImageView) findCachedView(id);
            // Loading is handed to ImageLoaderProxy with the view's own context.
            ImageLoaderProxy.loadImage(view.getContext(), view, url);
            return this;
        }

        public ItemHolder setImageResource(int id, int resId) {
            ImageView view = (ImageView) findCachedView(id);
            view.setImageResource(resId);
            return this;
        }

        public ItemHolder setVisible(int id, boolean visible) {
            View view = findCachedView(id);
            // Hiding uses GONE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public ItemHolder setOnClickListener(int id, View.OnClickListener listener) {
            View view = findCachedView(id);
            view.setOnClickListener(listener);
            return this;
        }
    }
}
