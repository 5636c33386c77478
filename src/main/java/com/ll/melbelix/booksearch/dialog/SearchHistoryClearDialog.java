/*
 * Bottom-sheet dialog that asks whether to clear the search history. Confirm posts a clear event
 * on RxBus and reports the click, and both buttons dismiss. Attach and detach post show and hide
 * events. Binding is redone on each attach because detach releases it.
 */
package com.ll.melbelix.booksearch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.App;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.booksearch.event.SearchHistoryEvent;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

import java.util.HashMap;

public class SearchHistoryClearDialog extends Dialog {

    @BindView(R.id.search_history_clear_cancel_tv)
    TextView mCancelTv;

    @BindView(R.id.search_history_clear_confirm_tv)
    TextView mConfirmTv;

    private Unbinder unbinder;

    public SearchHistoryClearDialog(Context context) {
        super(context, R.style.BookShelfDeleteDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_history_clear);
        unbinder = ButterKnife.bind(this);

        // Must run after setContentView. The window attributes make the dialog span the full
        // width, sit at the bottom, and fit its height to its content.
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @OnClick({R.id.search_history_clear_cancel_tv, R.id.search_history_clear_confirm_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_history_clear_confirm_tv:
                // The clear event is posted before dismiss below, so it is posted ahead of the
                // hide event that detach sends.
                RxBus.getInstance().post(new SearchHistoryEvent(SearchHistoryEvent.TYPE_CLEAR));
                sendReportClearList();
                break;
            default:
                break;
        }
        dismiss();
    }

    private void sendReportClearList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("curpage_id", "");
        ReportUtils.count(App.getContext(), "search_hiscan_0_click", map);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onCreate runs once per dialog, but detach releases the binding, so a dialog shown again
        // is rebound here. On the first show, onCreate has already bound the views and this step
        // is skipped.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }

        RxBus.getInstance().post(new SearchHistoryEvent(SearchHistoryEvent.TYPE_SHOW));
    }

    @Override
    public void onDetachedFromWindow() {

        RxBus.getInstance().post(new SearchHistoryEvent(SearchHistoryEvent.TYPE_HIDE));

        super.onDetachedFromWindow();
        unbinder.unbind();
        unbinder = null;
    }
}
