/*
 * A centered, full-width dialog that lists app market entries. Tapping an entry opens that
 * market's detail page for this app's package and then closes the dialog. onCreate binds the views
 * and fills the adapter from the given list. A null list makes the dialog close itself instead.
 * onDetachedFromWindow drops the binding, and onStart binds again if it was dropped.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.ui.adapter.MarketAdapter;
import com.ll.melbelix.ui.bean.MenuItem;
import com.ll.melbelix.utils.MarketUtils;
import com.qihoo.ftreade.R;

import java.util.List;

public class SelectMarketDialog extends Dialog {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder unbinder;

    /**
     * Read by index when an entry is tapped, so it must keep the order the adapter was filled
     * with.
     */
    private List<MenuItem> markets;

    public SelectMarketDialog(Context context, List<MenuItem> markets) {
        super(context, R.style.common_dialog_theme);
        this.markets = markets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_market);
        unbinder = ButterKnife.bind(this);
        if (markets == null) {
            // The dismiss is posted rather than called, so it runs after onCreate returns;
            // returning early skips building the adapter and sizing the window.
            mRecyclerView.post(this::dismiss);
            return;
        }
        MarketAdapter adapter = new MarketAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter.addItems(markets);
        mRecyclerView.setAdapter(adapter);
        // The position is taken as an index into markets, which matches because the adapter was
        // filled from that same list.
        adapter.setOnItemClickListener((holder, position) -> onMarketSelected(holder, position));
        setupWindow();
    }

    private void onMarketSelected(MarketAdapter.MarketViewHolder holder, int position) {
        // The entry's subtitle is passed with this app's package name to MarketUtils.
        MarketUtils.openMarketDetail(getContext().getPackageName(), markets.get(position).getSubtitle());
        this.dismiss();
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams wmLayoutParams = dialogWindow.getAttributes();
        // Full width and content height; centering keeps the dialog in the middle of the screen.
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(wmLayoutParams);
    }

    @OnClick({R.id.cancle_tv})
    public void onClick(View view) {
        this.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds again only when onDetachedFromWindow has cleared the binder, so a dialog shown
        // again gets fresh view fields.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Relies on onCreate or onStart having set unbinder.
        unbinder.unbind();
        unbinder = null;
    }
}
