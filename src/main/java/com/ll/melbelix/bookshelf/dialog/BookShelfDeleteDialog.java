/*
 * Shows a full-width confirmation dialog, anchored to the bottom of the screen, for deleting shelf
 * books. onCreate inflates the layout, binds views and click handling through ButterKnife, then
 * sizes the window. The binding is released on each detach from the window and made again on the
 * next attach. Tapping confirm posts a BookShelfEvent on the RxBus so that subscribers can act on
 * it, and either button closes the dialog.
 */
package com.ll.melbelix.bookshelf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookshelf.event.BookShelfEvent;
import com.qihoo.ftreade.R;

public class BookShelfDeleteDialog extends Dialog {

    @BindView(R.id.book_shelf_cancel_tv)
    TextView mCancelTv;

    @BindView(R.id.book_shelf_confirm_tv)
    TextView mConfirmTv;

    private Unbinder unbinder;

    public BookShelfDeleteDialog(Context context) {
        super(context, R.style.BookShelfDeleteDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come after setContentView, because the generated binder looks the views up
        // in the window's decor view and throws if they are not there yet.
        setContentView(R.layout.dialog_book_shelf_delete);
        unbinder = ButterKnife.bind(this);
        setupWindow();
    }

    /**
     * Stretches the window to the screen width, wraps its height to the content and pins it to the
     * bottom edge; the changed attributes only take effect once written back with setAttributes.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds when the dialog is shown again after an earlier detach.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the view references and click listeners bound for this showing.
        unbinder.unbind();
        unbinder = null;
    }

    @OnClick({R.id.book_shelf_cancel_tv, R.id.book_shelf_confirm_tv})
    public void onClick(View view) {
        // Only confirm has its own case; cancel falls through to default, so it just dismisses
        // like confirm does after posting.
        switch (view.getId()) {
            case R.id.book_shelf_confirm_tv:
                //发送删除事件
                RxBus.getInstance().post(new BookShelfEvent());
                break;
            default:
        }
        dismiss();
    }
}
