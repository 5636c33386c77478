/*
 * A bottom-sheet fragment dialog with an optional title, message and two buttons, configured
 * through chained setters before it is shown. The texts reach the views only when onCreateView
 * first builds the content, so setters called later change nothing on screen. A view given to
 * setRootView replaces the default layout and skips binding and text setup. Button clicks go to
 * the supplied listeners or fall back to dismiss, and both show and dismiss allow state loss.
 */
package com.ll.melbelix.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qihoo.ftreade.R;

/**
 * 底部弹出的简单 dialog，包含标题、消息和确定/取消按钮
 */
public class BottomPopupDialog extends BottomSheetDialogFragment {
    @BindView(R.id.popup_title)
    TextView mTvTitle;
    @BindView(R.id.popup_message)
    TextView mTvMessage;
    @BindView(R.id.popup_negative)
    TextView mTvNegative;
    @BindView(R.id.popup_positive)
    TextView mTvPositive;
    /**
     * Stays null when setRootView supplied the content, which is why onDestroyView checks it.
     */
    Unbinder unbinder;

    private CharSequence titleText;
    private CharSequence messageText;
    private CharSequence positiveText;
    private CharSequence negativeText;

    private OnDismissListener dismissListener;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Non-null once it is built or supplied, and kept past onDestroyView, so a later onCreateView
     * returns this same view as is.
     */
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds and fills the default layout only once. A supplied root view skips this block, so
        // its buttons are not wired to the click handlers and the stored texts are not applied.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_bottom_popup, container, true);
            unbinder = ButterKnife.bind(this, contentView);

            if (titleText != null) {
                mTvTitle.setText(titleText);
            }
            if (messageText != null) {
                mTvMessage.setText(messageText);
            }
            // A button with no text is hidden rather than shown empty, while a null title or
            // message simply keeps the layout's text.
            if (positiveText != null) {
                mTvPositive.setText(positiveText);
            } else {
                mTvPositive.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                mTvNegative.setText(negativeText);
            } else {
                mTvNegative.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    /**
     * 设置标题
     */
    public BottomPopupDialog setTitleText(@Nullable CharSequence title) {
        titleText = title;
        return this;
    }

    /**
     * 设置消息内容
     */
    public BottomPopupDialog setMessageText(@Nullable CharSequence message) {
        messageText = message;
        return this;
    }

    /**
     * 设置自定义内容视图，设置后不再加载默认布局。
     */
    public void setRootView(View view) {
        contentView = view;
    }

    public BottomPopupDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        positiveText = text;
        positiveListener = onClickListener;
        return this;
    }

    public BottomPopupDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        negativeText = text;
        negativeListener = onClickListener;
        return this;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Without a listener the button just dismisses. With one, the listener decides whether to
     * close, since nothing here dismisses after calling it.
     */
    @OnClick(R.id.popup_negative)
    public void onNegativeClicked() {
        if (negativeListener != null) {
            negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.popup_positive)
    public void onPositiveClicked() {
        if (positiveListener != null) {
            positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        } else {
            dismiss();
        }

    }

    /**
     * Skips dismissal when the fragment is not added, and uses the state-loss variant so
     * dismissing after the host has saved its state does not throw.
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    /**
     * A null manager shows nothing. commitNowAllowingStateLoss adds the fragment immediately, so
     * the dialog exists when show returns, and it does not throw after state is saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitNowAllowingStateLoss();
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnDismissListener {
        void onDismiss(BottomPopupDialog popupDialog);
    }
}
