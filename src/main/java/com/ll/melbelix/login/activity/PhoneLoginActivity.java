/*
 * Thin host screen. start packs the optional LoginRequest under "request_data" and opens the
 * screen for REQUEST_CODE. initData reads the request back as a Parcelable, and initWidget hands
 * it to the login fragment. The request therefore has to be read in initData before initWidget
 * builds the fragment.
 */
package com.ll.melbelix.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ll.melbelix.login.fragments.UserPhoneLoginFragment;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.qihoo.ftreade.R;

/**
 * Phone number and captcha login, opened from UserLoginNewActivity for a result. It hosts
 * UserPhoneLoginFragment in login style; the fragment sets RESULT_OK and finishes this screen
 * once logged in.
 */
public class PhoneLoginActivity extends BaseRxActivity {

    /**
     * UserLoginNewActivity matches this code in onActivityResult to recognise a finished phone
     * login.
     */
    public static final int REQUEST_CODE = 0x1101;

    @Nullable
    private LoginRequest loginRequest;

    public static void start(Activity activity, @Nullable LoginRequest loginRequest) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        if (loginRequest != null) {
            intent.putExtra("request_data", loginRequest);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginRequest = getIntent().getParcelableExtra("request_data");
    }

    @Override
    protected void initWidget() {
        // replace, not add, keeps a single fragment in the container even if this runs again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_user_login_phone_container,
                        UserPhoneLoginFragment.newInstance(loginRequest, UserPhoneLoginFragment.STYLE_LOGIN))
                .commit();
    }

    @Override
    protected void initClick() {
        // Back closes the screen without setting a result, so the caller gets RESULT_CANCELED and
        // stays open.
        findViewById(R.id.user_login_back_iv).setOnClickListener(v -> finish());
    }
}
