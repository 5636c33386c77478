/*
 * Factory methods that build the profile-editing dialogs, each preloaded with the current value
 * and the caller's listener. The nickname, gender and occupation dialogs get request codes 1, 2
 * and 4 through BaseUserSettingDialog. The birthday picker is a DatePickerDialog whose date
 * callback reports request code 3 itself. Callers use the request code passed to onValueSelected
 * to tell which dialog produced a value.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.ll.melbelix.login.constants.UserGender;
import com.ll.melbelix.login.widgets.usersettings.BaseUserSettingDialog.OnValueSelectedListener;
import com.ll.melbelix.widget.common.picker.DatePickerDialog;
import com.qihoo.ftreade.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 用户设置生成器
 */
public class UserSettingDialogs {
    /**
     * 设置用户昵称
     */
    public static BaseUserSettingDialog<String, String> newNicknameDialog(
            @Nullable final String nickname,
            @Nullable final BaseUserSettingDialog.OnValueSelectedListener<String, String> listener) {
        final BaseUserSettingDialog<String, String> dialog =
                UserSettingNicknameDialog.newInstance();
        dialog.setRequestCode(1);
        dialog.setValue(nickname);
        dialog.setOnValueSelectedListener(listener);
        return dialog;
    }

    /**
     * 设置性别
     */
    public static BaseUserSettingDialog<UserGender, UserGender> newGenderDialog(
            @Nullable final UserGender gender,
            @Nullable final BaseUserSettingDialog.OnValueSelectedListener<UserGender, UserGender>
                    listener) {
        final BaseUserSettingDialog<UserGender, UserGender> dialog = new GenderSettingDialog();
        dialog.setRequestCode(2);
        dialog.setValue(gender);
        dialog.setOnValueSelectedListener(listener);
        return dialog;
    }

    /**
     * 设置出生日期
     */
    public static DatePickerDialog newBirthdayPicker(
            @NonNull Activity activity,
            @Nullable final String birthday,
            @Nullable final OnValueSelectedListener<String, String> listener) {
        //设置日期
        DatePickerDialog picker = new DatePickerDialog(activity);
        picker.setRange(null, null, null);
        picker.setCyclic(false);
        picker.setTitle(activity.getText(R.string.user_settings_dialog_birthday_title));
        picker.setShowWeekday(false);
        picker.setShowLabel(false);
        // The minimum year, 1930, is also the lower end of the fallback default below.
        picker.setMinDate(1930, 1, 1);

        try {
            // Expects three dash-separated integers in year, month, day order. Null input, fewer
            // than three parts or a non-numeric part throws, and that is caught just like the
            // range check below.
            final String[] parts = birthday.split("-");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            // Only coarse bounds are checked: month 1 to 12, day 1 to 31, year at least 1.
            if (day < 1 || day > 31 || month < 1 || month > 12 || year < 1) {
                throw new IllegalArgumentException("wrong date format!");
            }
            picker.setDate(year, month, day);
        } catch (Throwable e) {
            //取1930年到今年之间的中间年份做默认
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // The default is January 1 of the year halfway between 1930 and the current year Y, by
            // integer division: 1930 + (Y - 1930) / 2.
            picker.setDate(((year - 1930) / 2 + 1930), 1, 1);
        }

        // The original birthday string is captured as the old value for the listener.
        picker.setOnDateSetListener(
                (year, month, day) -> notifyBirthdaySelected(listener, birthday, year, month, day));
        return picker;
    }

    private static void notifyBirthdaySelected(OnValueSelectedListener<String, String> listener,
                                               final String oldValue,
                                               final String year,
                                               final String month,
                                               final String day) {
        if (listener != null) {
            // Request code 3 is passed directly, since the picker is not a BaseUserSettingDialog.
            // The three parts are joined with dashes as the picker supplied them, with no padding
            // added here.
            listener.onValueSelected(3,
                    oldValue,
                    String.format(Locale.getDefault(), "%s-%s-%s", year, month, day));
        }
    }

    /**
     * 设置职业
     */
    public static BaseUserSettingDialog<Pair<Integer, String>, Integer> newOccupationDialog(
            @Nullable final Integer occupation,
            @Nullable final OnValueSelectedListener<Pair<Integer, String>, Integer> listener) {
        final BaseUserSettingDialog<Pair<Integer, String>, Integer> dialog =
                new OccupationSettingDialog();
        // Request code 4 marks the occupation dialog; its old value is an Integer, and its new
        // value pairs an Integer with a String.
        dialog.setRequestCode(4);
        dialog.setValue(occupation);
        dialog.setOnValueSelectedListener(listener);
        return dialog;
    }

}
