/*
 * Nickname editor with an EditText prefilled with the old nickname, plus cancel and confirm
 * buttons. Confirm reports non-empty text through notifyResult and always closes the dialog;
 * cancel only closes it.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qihoo.ftreade.R;

/**
 * 修改昵称的弹窗
 */
public class UserSettingNicknameDialog extends BaseUserSettingDialog<String, String> {

    @BindView(R.id.user_settings_nickname_dialog_edittext)
    EditText editText;
    private Unbinder unbinder2;
    private boolean textInitialized;

    /**
     * The arguments are an empty Bundle; the old nickname comes from setValue instead.
     */
    public static UserSettingNicknameDialog newInstance() {
        Bundle args = new Bundle();
        UserSettingNicknameDialog fragment = new UserSettingNicknameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the EditText keeps the text being typed, so the old value must not be
        // written over it.
        textInitialized = savedInstanceState != null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_user_settings_nickname_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The old value is filled in only once, so text the user typed is kept across restarts.
        if (!textInitialized) {
            editText.setText(getValue());
            textInitialized = true;
        }
    }

    @OnClick(R.id.user_settings_negative)
    public void onNegativeClicked() {
        dismiss();
    }

    @OnClick(R.id.user_settings_positive)
    public void onPositiveClicked() {
        String nickname = editText.getText().toString();
        // Empty text sends no result, yet the dialog still closes, so the caller gets no callback
        // at all.
        if (!TextUtils.isEmpty(nickname)) {
            notifyResult(nickname);
        }
        dismiss();
    }
}
