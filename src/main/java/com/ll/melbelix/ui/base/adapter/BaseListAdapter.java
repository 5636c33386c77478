/*
 * List-backed adapter: items live in mList, each change calls the matching RecyclerView notify
 * method, and the adapter itself is the click and long-click listener of every item view. A click
 * is resolved through the view tag to its holder and bound position, then passed to the external
 * listener, the holder and the onItemClick hook, in that order.
 */
package com.ll.melbelix.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "BaseListAdapter";

    protected final List<T> mList;
    protected OnItemClickListener mClickListener;
    protected OnItemLongClickListener mLongClickListener;

    public BaseListAdapter() {
        super();
        mList = new ArrayList<>();
    }

    @Override
    protected AbsViewHolder<T> onCreateViewHolder(int viewType, ViewGroup parent) {
        final AbsViewHolder<T> holder = createViewHolder(viewType);
        return holder;
    }

    /**
     * Tagging the view with its holder lets the shared onClick and onLongClick find which item was
     * touched.
     */
    @Override
    protected void onPostCreateViewHolder(AbsViewHolder<T> targetHolder) {
        targetHolder.itemView.setTag(targetHolder);
        targetHolder.itemView.setOnClickListener(this);
        targetHolder.itemView.setOnLongClickListener(this);
    }

    @Override
    protected void onBindViewHolder(AbsViewHolder<T> holder, final int position) {
        final T item = getItem(position);
        holder.bindData(item, position);
    }

    protected abstract AbsViewHolder<T> createViewHolder(int viewType);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void addItem(T item) {
        mList.add(item);
        int pos = mList.size() - 1;
        notifyItemInserted(pos);
    }

    /**
     * Positions after the insert shift by one, so they are rebound to refresh their stored
     * position: inserting at 1 into 3 items gives 4, then notifyItemRangeChanged(2, 2).
     */
    public void addItem(int dstPosition, T item) {
        mList.add(dstPosition, item);
        notifyItemInserted(dstPosition);
        if (dstPosition < mList.size() - 1){
            notifyItemRangeChanged(dstPosition+1, mList.size() - dstPosition - 1);
        }
    }

    public void addItems(List<T> items) {
        int start = mList.size();
        mList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Removes the first equal item and rebinds everything from its old index on: removing index 1
     * of 4 leaves 3 and rebinds range (1, 2). An absent item is ignored.
     */
    public void removeItem(T item) {
        int pos = mList.indexOf(item);
        if (pos < 0) {
            return;
        }
        mList.remove(item);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, mList.size() - pos);
    }

    /**
     * Removes every element equal to any in delItems and redraws the whole list.
     */
    public void removeItems(List<T> delItems) {
        mList.removeAll(delItems);
        notifyDataSetChanged();
    }

    public T getItem(int pos) {
        return mList.get(pos);
    }

    /**
     * @return the immutable item list
     */
    public List<T> getItems() {
        // The returned view reflects later changes to mList but throws on any attempt to modify
        // it.
        List<T> list = Collections.unmodifiableList(mList);
        return list;
    }

    public int getItemSize() {
        return mList.size();
    }

    public void refreshItems(List<T> items) {
        mList.clear();
        notifyDataSetChanged();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Only empties the list; a notify call must follow before the RecyclerView next reads the
     * count.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public void onClick(View v) {
        AbsViewHolder<T> targetHolder = (AbsViewHolder<T>) v.getTag();
        int pos = targetHolder.getPosition();
        if (mClickListener != null) {
            mClickListener.onItemClick(v, pos);
        }
        targetHolder.performClick(pos);
        onItemClick(v, pos);
    }

    protected void onItemClick(View v, int pos) {
    }

    protected void onItemLongClick(View v, int pos) {
    }

    /**
     * Returns the listener's result, or false with no listener, telling Android whether the long
     * click was consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        AbsViewHolder<T> targetHolder = (AbsViewHolder<T>) v.getTag();
        boolean ret = false;
        int pos = targetHolder.getPosition();
        if (mLongClickListener != null) {
            ret = mLongClickListener.onItemLongClick(v, pos);
        }
        onItemLongClick(v, pos);
        return ret;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int pos);
    }

}
