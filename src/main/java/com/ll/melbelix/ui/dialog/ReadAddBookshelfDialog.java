/*
 * A two-button dialog that forwards the reader's choice to a BookshelfListener and then closes
 * itself. onCreate sets the layout, binds the views and stretches the window to full width. When
 * the dialog is detached from its window, the views are unbound and the host activity's immersive
 * mode is restored.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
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

import com.ll.melbelix.utils.ImmersiveUtils;
import com.qihoo.ftreade.R;

public class ReadAddBookshelfDialog extends Dialog {

    @BindView(R.id.dialog_read_add_bookshelf_confirm)
    TextView mConfirmTv;

    @BindView(R.id.dialog_read_add_bookshelf_cancel)
    TextView mCancelTv;

    private String bookName;

    /**
     * May be null, in which case either button just closes the dialog.
     */
    private BookshelfListener listener;

    private Unbinder unbinder;

    public ReadAddBookshelfDialog(Context context, String bookName, BookshelfListener listener) {
        super(context, R.style.common_dialog_theme);
        this.bookName = bookName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_add_bookshelf);
        // Binding happens after setContentView, because the lookup needs the inflated views.
        unbinder = ButterKnife.bind(this);
        // Window attributes are applied after the content is set, giving full width, wrapped
        // height and centered placement.
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @OnClick({R.id.dialog_read_add_bookshelf_confirm, R.id.dialog_read_add_bookshelf_cancel})
    public void onClick(View v) {
        // Both branches end in dismiss, so the dialog closes after either button even when there
        // is no listener.
        switch (v.getId()) {
            case R.id.dialog_read_add_bookshelf_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.dialog_read_add_bookshelf_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
        // Dismissing after the callback means the listener runs while the dialog is still on
        // screen.
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding happens on detach rather than in dismiss. This pairs with the single bind in
        // onCreate.
        unbinder.unbind();
        Context context = getContext();
        // The themed dialog context wraps the host activity, which is unwrapped to restore
        // immersive mode.
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themeWrapper = (ContextThemeWrapper) context;
            if (themeWrapper.getBaseContext() instanceof Activity) {
                ImmersiveUtils.setImmersive((Activity) themeWrapper.getBaseContext());
            }
        }
    }

    public interface BookshelfListener {

        void onConfirm();

        void onCancel();
    }
}
