/*
 * A bottom-anchored confirm dialog for deleting reading history. The deleteFile flag from the
 * constructor chooses the message text and is carried in the event sent on confirm. Either button
 * posts a HistoryEvent on RxBus and then closes the dialog, so listeners learn the choice through
 * the bus rather than through a callback.
 */
package com.ll.melbelix.ui.dialog;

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

import com.ll.melbelix.RxBus;
import com.ll.melbelix.event.HistoryEvent;
import com.qihoo.ftreade.R;

public class DeleteReadHistoryDialog extends Dialog {
    @BindView(R.id.read_history_delete_cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.read_history_delete_confirm_tv)
    TextView mConfirmTv;
    @BindView(R.id.read_history_delete_content_tv)
    TextView mContentTv;
    private Unbinder unbinder;
    /**
     * Forwarded as the second HistoryEvent argument on confirm; cancel always sends false there.
     */
    private boolean deleteFile;

    public DeleteReadHistoryDialog(Context context, boolean deleteFile) {
        super(context, R.style.BookShelfDeleteDialog);
        this.deleteFile = deleteFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_history_delete);
        unbinder = ButterKnife.bind(this);
        setWindowLayout();
        if (deleteFile) {
            mContentTv.setText("");
        } else {
            mContentTv.setText("是否删除这条阅读记录？");
        }
    }

    private void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Bottom gravity with full width makes the dialog sit as a strip along the screen's bottom
        // edge.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @OnClick({R.id.read_history_delete_cancel_tv, R.id.read_history_delete_confirm_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.read_history_delete_cancel_tv:
                // Cancel sends true and false, while confirm sends false and deleteFile, so the
                // first argument is true only for cancel.
                RxBus.getInstance().post(new HistoryEvent(true, false));
                break;
            case R.id.read_history_delete_confirm_tv:
                RxBus.getInstance().post(new HistoryEvent(false, deleteFile));
                break;
            default:
                break;
        }
        // Both buttons close the dialog after posting. No other path posts an event, so closing
        // the dialog any other way sends nothing.
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }
}
