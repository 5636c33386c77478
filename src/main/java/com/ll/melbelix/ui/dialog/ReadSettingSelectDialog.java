/*
 * A bottom sheet that shows a vertical list of strings with a cancel button. Tapping an item marks
 * it as selected and closes the sheet. Every close through onDismiss reports the adapter's
 * selected position to the listener. The adapter is created in onCreateView, so setItems and
 * selectItem need that call to have run first. show adds the fragment with an immediate commit
 * that tolerates saved state, and dismiss does nothing unless the fragment is added.
 */
package com.ll.melbelix.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.melbelix.ui.adapter.SelectionAdapter;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.qihoo.ftreade.R;

import java.util.List;

public class ReadSettingSelectDialog extends BottomSheetDialogFragment {

    @BindView(R.id.read_setting_rv_bg)
    RecyclerView readSettingRvBg;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    private View rootView;
    private SelectionAdapter adapter;
    /**
     * Optional, and it receives the selected position each time the sheet is dismissed.
     */
    private ItemSelectListener itemSelectListener;
    /**
     * Set by ButterKnife.bind and cleared in onDestroyView, so a null value means no views are
     * bound.
     */
    Unbinder unbinder;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound once per view lifecycle. Later calls return the same
        // view with its bindings; the first adapter is kept across views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_bottom_read_setting_select, container, true);
            unbinder = ButterKnife.bind(this, rootView);
            if (adapter == null) {
                adapter = new SelectionAdapter();
            }
            readSettingRvBg.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            readSettingRvBg.setAdapter(adapter);
            // Cancel does not change the selection, so the listener then gets the position that
            // was selected before.
            cancelTv.setOnClickListener(view -> {
              onCancelClick(view);
            });

            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                // The selection is stored before dismiss, so onDismiss reports the tapped
                // position.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                ReadSettingSelectDialog.this.dismiss();
              }
            });
        }
        return rootView;
    }

    /**
     * on cancel clicked
     */
    private void onCancelClick(View v) {
        dismiss();
    }

    public void setItems(List<String> items) {
        adapter.refreshItems(items);
    }

    /**
     * Sets the mark without redrawing the list, so it is meant to run before the items are shown.
     */
    public void selectItem(int index) {
        adapter.setSelectedPosition(index);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check stops a second onDestroyView from unbinding again, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // With rootView cleared, the next onCreateView inflates and binds a new view.
        rootView = null;
    }

    @Override
    public void dismiss() {
        // Calling this when the fragment is not added does nothing; the state-loss variant also
        // lets it run after the host has saved state.
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (itemSelectListener != null) {
            // Runs for item taps and cancel alike, so the listener cannot tell them apart.
            itemSelectListener.onSelect(adapter.getSelectedPosition());
        }
    }

    /**
     * 设置监听
     */
    public void setOnSelectListener(ItemSelectListener l) {
        this.itemSelectListener = l;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is ignored, so nothing is shown.
        if (null == manager) return;
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // The transaction runs at once rather than being queued, and it is allowed even after the
        // host has saved its state.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public interface ItemSelectListener {
        /**
         * item selected
         */
        void onSelect(int position);

    }

}
