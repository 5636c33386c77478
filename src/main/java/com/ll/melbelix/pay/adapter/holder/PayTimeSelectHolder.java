/*
 * View holder for one VIP option row. bind fills in the title, the formatted amount, the
 * description and an optional corner badge, clears the selected state and routes the option
 * layout's clicks to this holder. A click marks the layout selected and reports the position
 * stored by the last bind to the adapter's listener. The adapter then controls which row stays
 * selected through select and rebinding.
 */
package com.ll.melbelix.pay.adapter.holder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.melbelix.pay.adapter.PayTimeSelectAdapter;
import com.ll.melbelix.pay.data.model.VipInfo.VipItem;
import com.qihoo.ftreade.R;

import java.text.DecimalFormat;

public class PayTimeSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = "PayTimeSelectHolder";

    private TextView titleText;
    private TextView moneyTipText;
    private TextView moneyText;
    private TextView desText;
    private LinearLayout selectLayout;
    private TextView subscriptText;

    private PayTimeSelectAdapter.OnItemClickListener listener;
    /**
     * -1 means the holder has not been bound yet, and onClick does not report a click in that
     * state.
     */
    private int selectedPosition = -1;

    /**
     * 构造
     */
    public PayTimeSelectHolder(@NonNull ViewGroup itemView, PayTimeSelectAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.pay_dialog_select_title_tv);
        moneyTipText = (TextView) itemView.findViewById(R.id.pay_dialog_select_money_tip_tv);
        moneyText = (TextView) itemView.findViewById(R.id.pay_dialog_select_money_tv);
        desText = (TextView) itemView.findViewById(R.id.pay_dialog_select_des_tv);
        selectLayout = (LinearLayout) itemView.findViewById(R.id.pay_dialog_select_ll);
        subscriptText = (TextView) itemView.findViewById(R.id.pay_dialog_subscript_tv);
        listener = onItemClickListener;
    }

    /**
     * This gives immediate feedback but does not clear other rows; they only lose their highlight
     * when the adapter rebinds them.
     */
    @Override public void onClick(View v) {
        selectLayout.setSelected(true);
        // The position is the one recorded at the last bind, so a click before any bind only
        // changes the highlight.
        if (listener != null && selectedPosition >= 0) {
            listener.onItemClick(selectedPosition);
        }
    }

    /**
     * 数据绑定
     */
    public void bind(int pos, VipItem vipItem) {
        // The position is stored for onClick, because the holder may be rebound to a different row
        // when reused.
        this.selectedPosition = pos;
        if (!TextUtils.isEmpty(vipItem.getTitle())) {
            titleText.setText(vipItem.getTitle());
        } else {
            titleText.setText("");
        }

        // The pattern prints up to two decimals with no trailing zeros or grouping: 30.0 becomes
        // "30", 12.5 becomes "12.5", and 9.999 rounds to "10".
        String money = new DecimalFormat("##########.##").format(vipItem.getAmount());
        moneyText.setText(money);

        if (!TextUtils.isEmpty(vipItem.getDescription())) {
            desText.setText(vipItem.getDescription());
            // A jumpType of "0" strikes the description through; other values clear the flag,
            // which a reused row may still carry. A null jumpType throws.
            if (vipItem.getJumpType().equals("0")) {
                desText.setPaintFlags(desText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                desText.setPaintFlags(desText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

        } else {
            desText.setText("");
        }
        if (!TextUtils.isEmpty(vipItem.getSubscript())) {
            subscriptText.setText(vipItem.getSubscript());
            subscriptText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a row without a badge keeps no space for it.
            subscriptText.setVisibility(View.GONE);
        }
        // The selection is reset on every bind so reused rows start unselected; the adapter calls
        // select afterwards for the chosen index.
        selectLayout.setSelected(false);
        selectLayout.setOnClickListener(this::onClick);
    }

    public void select() {
        selectLayout.setSelected(true);
    }

}
