/*
 * Gender picker listing male, then female. A tap reports UserGender.getGender(position + 1), so
 * the first row gives getGender(1) and the second getGender(2).
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.support.annotation.NonNull;

import com.ll.melbelix.login.constants.UserGender;
import com.qihoo.ftreade.R;

/**
 * 设置性别弹窗
 */
public class GenderSettingDialog extends AbstractUserSettingsListDialog<UserGender, UserGender> {

    @NonNull
    @Override
    public String[] getItems() {
        return new String[]{getString(R.string.user_settings_gender_male),
                getString(R.string.user_settings_gender_female),
        };
    }

    @Override
    public void onItemClick(final int position, final String[] items) {
        // A position outside the array reports nothing, but the dialog still closes.
        if (position < items.length) {
            notifyResult(UserGender.getGender(position + 1));
        }
        dismiss();
    }
}
