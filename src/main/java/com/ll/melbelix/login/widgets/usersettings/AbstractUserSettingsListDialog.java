/*
 * Bottom dialog that shows a list of strings in a RecyclerView and passes a tapped row to the
 * subclass. Subclasses supply the rows through getItems() and react through onItemClick().
 * onViewCreated builds the adapter from getItems(), points its click listener back at onItemClick,
 * and attaches it to the list that ButterKnife bound in the base class. setItems swaps the rows
 * later, so it needs onViewCreated to have run first.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qihoo.ftreade.R;

public abstract class AbstractUserSettingsListDialog<N, O>
        extends BaseUserSettingDialog<N, O> {

    /**
     * Receives the clicked position together with the array on display, so the handler can index
     * into it directly.
     */
    public interface ItemClickListener {
        void onItemClick(final int position, final String[] items);
    }

    @BindView(R.id.user_settings_list_dialog_recyclerview) RecyclerView recyclerView;

    protected ItemAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Must come after super.onViewCreated, because recyclerView is filled only once the base
        // class has bound the views.
        adapter = createAdapter();
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, String[] items) {
                AbstractUserSettingsListDialog.this.onItemClick(position, items);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_user_settings_list_dialog;
    }

    /**
     * Overridable; by default it wraps the array getItems() returns when the view is created.
     */
    @NonNull
    protected ItemAdapter createAdapter() {
        return new ItemAdapter(getItems());
    }

    /**
     * Wired through the ButterKnife binding class; cancel closes the dialog without notifying the
     * listener.
     */
    @OnClick(R.id.user_settings_negative)
    protected void onCancelClick(final View view) {
        dismiss();
    }

    /**
     * adapter is null until onViewCreated, so this works only once the view exists.
     */
    protected void setItems(@NonNull final String[] items) {
        adapter.setItems(items);
    }

    @NonNull
    public abstract String[] getItems();

    public abstract void onItemClick(int position, String[] items);

    private static class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private String[] items;
        private ItemClickListener listener;

        public ItemAdapter(@NonNull final String[] items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_user_settings_list_dialog, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The listener is set on every bind, and the position is read at click time through
            // getAdapterPosition rather than captured. That way a recycled row reports the row it
            // currently shows.
            holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
            holder.titleView.setText(items[position]);
        }

        private void handleItemClick(final ItemViewHolder holder, final View view) {
            // Local copy, so the null check and the call see the same listener.
            final ItemClickListener listener = this.listener;
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), items);
            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        public void setOnItemClickListener(final ItemClickListener listener) {
            this.listener = listener;
        }

        public void setItems(final String[] items) {
            this.items = items;
            // Redraws every row, since the new array may differ in both length and content.
            notifyDataSetChanged();
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_user_settings_list_dialog_tv);
        }
    }
}
