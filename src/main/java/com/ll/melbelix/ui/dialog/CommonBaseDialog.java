/*
 * A plain two-button dialog fragment whose text and click handlers are stored by setters before it
 * is shown, then pushed into the views in onStart. A button with a registered listener hands the
 * click to it, leaving dismissal to that listener; otherwise the button dismisses the dialog.
 * attach adds the fragment only once, dismiss is a no-op unless it is added, and every dismissal
 * ends in release().
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.utils.DialogController;
import com.qihoo.ftreade.R;

public class CommonBaseDialog extends DialogFragment implements View.OnClickListener,
        DialogController.ManagedDialog {

    private CharSequence title;
    private CharSequence content;
    private CharSequence leftText;
    private CharSequence rightText;
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private DialogInterface.OnShowListener showListener;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_base, container, true);
        titleView = view.findViewById(R.id.dialog_base_title);
        // The title and content views are registered for clicks too, but onClick handles only the
        // two buttons.
        titleView.setOnClickListener(this);
        contentView = view.findViewById(R.id.dialog_base_content_tv);
        contentView.setOnClickListener(this);
        leftButton = view.findViewById(R.id.dialog_base_btn_left);
        leftButton.setOnClickListener(this);
        rightButton = view.findViewById(R.id.dialog_base_btn_right);
        rightButton.setOnClickListener(this);
        setCancelable(true);
        return view;
    }

    @Override
    public void onStart() {
        // The show listener must be set before super.onStart, because DialogFragment shows its
        // dialog there and would otherwise miss the show event.
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.setOnShowListener(showListener);
        }
        super.onStart();
        titleView.setText(title);
        contentView.setText(content);
        // Empty or null button text keeps the label defined in the layout.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_base_btn_left:
                // The return skips dismiss, so the dialog stays open unless the listener closes
                // it.
                if (leftListener != null) {
                    leftListener.onClick(v);
                    return;
                }
                dismiss();
                break;
            case R.id.dialog_base_btn_right:
                if (rightListener != null) {
                    rightListener.onClick(v);
                    return;
                }
                dismiss();
                break;
        }
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    @Override
    public void dismiss() {
        // Guards against dismissing a fragment that was never added, and uses the state-loss
        // variant so it can run after the host has saved its state.
        if (!isAdded()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    @Override
    public void attach(FragmentManager fragmentManager) {
        // Skipping when already added prevents a second add of the same fragment instance.
        if (!isAdded()) {
            if (null == fragmentManager) {
                return;
            }

            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, "CommonBaseDialog");
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    public void setLeftText(CharSequence leftText) {
        this.leftText = leftText;
    }

    public void setRightText(CharSequence rightText) {
        this.rightText = rightText;
    }

    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs release(), declared by DialogController.ManagedDialog, after the normal dismiss
        // handling.
        release();
    }
}
