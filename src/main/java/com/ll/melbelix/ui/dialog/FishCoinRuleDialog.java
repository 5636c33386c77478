/*
 * A centered dialog that shows the given rule text. Its title and button label use one pair of
 * strings when the user is logged in and another otherwise, and only the logged-out button starts
 * login. It reports a show with the page id on create and a click with the button label on
 * confirm. When detached, it releases the bindings and reapplies immersive mode to the hosting
 * activity.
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

import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.ImmersiveUtils;
import com.qihoo.ftreade.R;

public class FishCoinRuleDialog extends Dialog {
    @BindView(R.id.fish_coin_rule_title)
    TextView mTitleTv;
    @BindView(R.id.fish_coin_rule_content)
    TextView mContentTv;
    @BindView(R.id.fish_coin_rule_confirm_tv)
    TextView mConfirmTv;
    private Unbinder unbinder;

    private String ruleContent;

    /**
     * Sent as curpage_id with both the show report and the click report.
     */
    private String pageId;

    public FishCoinRuleDialog(Context context, String pageId, String ruleContent) {
        super(context, R.style.common_dialog_theme);
        this.pageId = pageId;
        this.ruleContent = ruleContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fish_coin_rule);
        unbinder = ButterKnife.bind(this);
        mContentTv.setText(ruleContent);
        // Login state is read once here. If it changes while the dialog is open, the labels stay
        // as set.
        if (LoginManager.getInstance().isLoggedIn()) {
            mTitleTv.setText(getContext().getString(R.string.dialog_title1));
            mConfirmTv.setText(getContext().getString(R.string.dialog_bottom_btn));
        } else {
            mTitleTv.setText(getContext().getString(R.string.dialog_title2));
            mConfirmTv.setText(getContext().getString(R.string.dialog_bottom_btn2));
        }
        setWindowLayout();
        ShowReporter.ofClick("").put("curpage_id", pageId).report();
    }

    private void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @OnClick({R.id.fish_coin_rule_confirm_tv})
    public void onClick(View view) {
        // The login check is repeated at click time, so login starts only if the user is still
        // logged out. The click is reported and the dialog closed either way.
        if (view.getId() == R.id.fish_coin_rule_confirm_tv && !LoginManager.getInstance().isLoggedIn()){
            LoginManager.login(getContext());
        }
        // The reported attr is the button's current label, which onCreate chose from login state.
        ClickReporter.of("").put("attr",mConfirmTv.getText().toString()).put("curpage_id", pageId).report();

        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unbinder.unbind();

        // The dialog's context may be a theme wrapper around the activity. Only that one level is
        // unwrapped, and any other context skips reapplying immersive mode.
        Context c = getContext();
        if (c instanceof ContextThemeWrapper) {
            ContextThemeWrapper cw = (ContextThemeWrapper) c;
            if (cw.getBaseContext() instanceof Activity) {
                ImmersiveUtils.setImmersive((Activity) cw.getBaseContext());
            }
        }

    }
}
