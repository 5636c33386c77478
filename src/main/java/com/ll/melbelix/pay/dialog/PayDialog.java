/*
 * Shows the VIP offers in a horizontal list, starts payment for the selected one and reports the
 * outcome through OnVipStatusChangeListener. The caller sets the VipInfo, page id and listener
 * before the view is built. onCreateView fills the adapter, and the pay button reads the adapter's
 * selection. Outcomes arrive as RxBus events, subscribed in onActivityCreated and dropped in
 * onDestroyView.
 */
package com.ll.melbelix.pay.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.pay.adapter.PayTimeSelectAdapter;
import com.ll.melbelix.pay.data.model.VipInfo;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.pay.result.PayResult;
import com.ll.melbelix.stat.ClickReporter;
import com.qihoo.ftreade.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * VIP checkout: lists the VipInfo offers (PayTimeSelectAdapter), pays the chosen one through
 * PayHelper and tells the listener whether a membership was bought (PayEvent of category 1) or the
 * payment failed (PayResult).
 */
public class PayDialog extends DialogFragment {

    /**
     * success is true once the membership has been paid.
     */
    public interface OnVipStatusChangeListener {
        void onVipStatusChange(boolean success);
    }

    private VipInfo vipInfo;
    private String pageId;
    private OnVipStatusChangeListener onVipStatusChangeListener;
    /**
     * onPayClick indexes vipInfo.getItems() with this adapter's selected index, so the adapter
     * must hold that same list.
     */
    private final PayTimeSelectAdapter adapter = new PayTimeSelectAdapter();
    /**
     * clear in onDestroyView ends both subscriptions but leaves this container usable, so
     * onActivityCreated can add new ones if the view is built again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The offers reach the list only in onCreateView, so this must be called before the view is
     * created; onPayClick reads the field at any time.
     */
    public void bindVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        bindVipInfo(vipInfo);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setOnVipStatusChangeListener(OnVipStatusChangeListener onVipStatusChangeListener) {
        this.onVipStatusChangeListener = onVipStatusChangeListener;
    }

    /**
     * A subclass may return another layout; any of pay_dialog_rv, pay_dialog_pay_tv or
     * pay_dialog_close_iv missing from it is skipped.
     */
    public int getLayoutId() {
        return R.layout.dialog_pay_vip;
    }

    /**
     * Spacing of the offers; null for none.
     */
    @Nullable
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    protected void reportVipItemClick(VipInfo.VipItem vipItem) {
        ClickReporter.of("ljkt").put("attr", vipItem.getTitle()).put("curpage_id", pageId).report();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        RecyclerView list = root.findViewById(R.id.pay_dialog_rv);
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            RecyclerView.ItemDecoration decoration = createItemDecoration();
            if (decoration != null) {
                list.addItemDecoration(decoration);
            }
            // A tapped offer becomes the adapter's selected index, which onPayClick reads.
            adapter.setOnItemClickListener(adapter::setSelectedIndex);
            list.setAdapter(adapter);
        }
        if (vipInfo != null) {
            adapter.setItems(vipInfo.getItems());
        }
        View payButton = root.findViewById(R.id.pay_dialog_pay_tv);
        if (payButton != null) {
            payButton.setOnClickListener(v -> onPayClick());
        }
        View closeButton = root.findViewById(R.id.pay_dialog_close_iv);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Events are moved to the main thread because the handlers call the listener and dismiss
        // the dialog.
        disposables.add(RxBus.getInstance().observe(PayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPayEvent));
        disposables.add(RxBus.getInstance().observe(PayResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPayFailed));
    }

    private void onPayClick() {
        if (vipInfo == null) {
            return;
        }
        List<VipInfo.VipItem> items = vipInfo.getItems();
        int index = adapter.getSelectedIndex();
        // Covers an empty list or a selection outside it: with 3 offers, an index of -1 or 3
        // returns without reporting or paying.
        if (index < 0 || index >= items.size()) {
            return;
        }
        VipInfo.VipItem item = items.get(index);
        reportVipItemClick(item);
        PayHelper.startVipPayIfOnline(getContext(), 0, item.getVipType(), item.getAmount(), item.getJumpType());
    }

    private void onPayEvent(PayEvent payEvent) {
        // 1: a membership was bought
        if (payEvent.getType() == 1) {
            if (onVipStatusChangeListener != null) {
                onVipStatusChangeListener.onVipStatusChange(true);
            }
            // Unlike dismiss, this does not throw when the host has already saved its state, as
            // the event can arrive at any moment.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Any PayResult counts as a failure; the dialog stays open, so another offer can be tried.
     */
    private void onPayFailed(PayResult payResult) {
        if (onVipStatusChangeListener != null) {
            onVipStatusChangeListener.onVipStatusChange(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so no event reaches a handler once the view is gone.
        disposables.clear();
        super.onDestroyView();
    }
}
