/*
 * Builds a general dialog with a title, a positive and a negative button, and optional custom
 * content placed between the title and the positive button. Callers configure text, visibility,
 * listeners and custom content through setters before showing. onCreateView applies visibility and
 * routes both buttons to onClick. onStart applies the texts and attaches any pending custom view.
 * A button click goes to the caller's listener if one is set; otherwise it dismisses. attach adds
 * the fragment at once unless it is already added.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ll.melbelix.utils.DialogController;
import com.qihoo.ftreade.R;

/**
 * 通用弹窗
 */

public class CommonDialogFragment extends AppCompatDialogFragment
        implements View.OnClickListener, DialogController.ManagedDialog {

    private TextView titleView;

    private TextView positiveView, negativeView;


    // 弹窗的标题
    private CharSequence titleText;

    // 按钮的文本
    private CharSequence positiveText, negativeText;

    // 按钮点击的回调
    private View.OnClickListener positiveClickListener, negativeClickListener;

    // 监听 Dialog Show 的回调
    private DialogInterface.OnShowListener showListener;

    // 监听 Dialog Dismiss 的回调
    private DialogInterface.OnDismissListener dismissListener;

    // 自定义View
    private View customView;

    /**
     * Layout inflated at the next attach when no customView instance is pending. It defaults to 0.
     */
    private int customLayoutId;

    /**
     * When null, attachCustomView builds wrap-content params constrained between the title and the
     * positive button.
     */
    private ConstraintLayout.LayoutParams customLayoutParams;

    /**
     * True while custom content differs from what is attached. The setters raise it, and
     * attachCustomView clears it once the view is added. It starts false, so nothing is attached
     * until a setter runs.
     */
    private boolean customViewChanged = false;

    // 正面按钮的显示情况
    private int positiveVisibility = View.VISIBLE;

    // 负面按钮的显示情况
    private int negativeVisibility = View.VISIBLE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the platform title bar, since the layout supplies its own title view.
        setStyle(AppCompatDialogFragment.STYLE_NO_TITLE, R.style.common_dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_layout, container, true);
        titleView = view.findViewById(R.id.common_title);
        positiveView = view.findViewById(R.id.common_positive);
        positiveView.setOnClickListener(this);
        // Visibility is applied only when the view is created. A setter call after that has no
        // effect until the view is recreated.
        positiveView.setVisibility(positiveVisibility);

        negativeView = view.findViewById(R.id.common_negative);
        negativeView.setOnClickListener(this);
        negativeView.setVisibility(negativeVisibility);

        setCancelable(true);
        return view;
    }

    /**
     * The show listener is installed before super.onStart(), because DialogFragment shows its
     * dialog there. Set after that, it would miss the show event.
     */
    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.setOnShowListener(showListener);
        }
        super.onStart();
        View view = getView();
        if (view instanceof ViewGroup) {
            attachCustomView((ViewGroup) view);
        }
        // The title is always assigned, so a null titleText clears it. Button texts replace the
        // layout defaults only when they are non-empty.
        titleView.setText(titleText);
        if (!TextUtils.isEmpty(negativeText)) {
            negativeView.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }
    }

    /**
     * 设置弹窗的标题
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * 设置自定义View, 以layoutId的方式
     */
    public void setCustomLayoutId(@LayoutRes int layoutId) {
        // Example: switching from layout A to B removes the attached view and nulls customView, so
        // B is inflated at the next attach. Passing A again leaves the change flag false.
        View view = getView();
        customViewChanged = this.customLayoutId != layoutId;
        if (view instanceof ViewGroup && customViewChanged) {
            ((ViewGroup) view).removeView(this.customView);
        }
        if (customViewChanged) {
            this.customView = null;
        }
        this.customLayoutId = layoutId;
    }

    /**
     * 设置自定义View
     */
    public void setCustomView(final View customView) {
        final View view = getView();
        // Compares by identity. Passing the instance already held triggers no re-attach.
        customViewChanged = customView != this.customView;
        if (view instanceof ViewGroup && customViewChanged) {
            ((ViewGroup) view).removeView(this.customView);
        }
        this.customView = customView;
    }

    public void setCustomViewWithParams (final View customView, final ConstraintLayout.LayoutParams layoutParams) {
        setCustomView(customView);
        // Stored after setCustomView. These params are kept for later custom views too, until they
        // are replaced.
        this.customLayoutParams = layoutParams;
    }

    /**
     * Acts only when the change flag is set. Repeated onStart calls therefore do not add the same
     * view twice.
     */
    private void attachCustomView(ViewGroup container) {
        if (customViewChanged) {
            ConstraintLayout.LayoutParams lp = customLayoutParams;
            if (lp == null) {
                lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These ids belong to dialog_common_layout, so this relies on container being that
                // layout's ConstraintLayout root.
                lp.topToBottom = R.id.common_title;   // Top ConstraintId
                lp.bottomToTop = R.id.common_positive; // Bottom ConstraintId
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            }

            if (customView == null) {
                // With a null parent, the layout root's own layout attributes are dropped and lp
                // alone positions the view.
                customView = LayoutInflater.from(getContext())
                    .inflate(customLayoutId, null);
            }
            container.addView(customView, lp);
            customViewChanged = false;
        }
    }

    @Override
    public void onClick(View v) {
        // A set listener replaces the default dismiss, so it must close the dialog itself if it
        // should close.
        switch (v.getId()) {
            case R.id.common_positive:
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                } else {
                    dismiss();
                }
                break;
            case R.id.common_negative:
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(v);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * 设置负面按钮的点击回调
     */
    public void setNegativeClickListener(View.OnClickListener listener) {
        this.negativeClickListener = listener;
    }


    /**
     * 设置正面按钮的点击回调
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    @Override
    public void dismiss() {
        if (isAdded()) {  //是否关联了Activity
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void attach(FragmentManager fragmentManager) {
        // The isAdded check prevents a second add under the fixed "CommonDialog" tag.
        if (!isAdded() && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();
            ft.add(this, "CommonDialog");
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        // Fires when the fragment is destroyed, not on each dialog dismissal. It receives the
        // fragment's current dialog.
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
        super.onDestroy();
    }

    /**
     * 设置负面按钮的文本
     */
    public void setNegativeText(CharSequence text) {
        this.negativeText = text;
    }

    /**
     * 设置正面按钮的文本
     */
    public void setPositiveText(CharSequence text) {
        this.positiveText = text;
    }

    /**
     * Takes effect only if set before onStart, which hands it to the dialog.
     */
    public void setOnShowListener(DialogInterface.OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal handling, on every dismissal of the dialog.
        release();
    }

    /**
     * Must be called before onCreateView to apply. The same holds for setNegativeVisibility.
     */
    public void setPositiveVisibility(final int visibility) {
        this.positiveVisibility = visibility;
    }

    public void setNegativeVisibility(final int visibility) {
        this.negativeVisibility = visibility;
    }
}
