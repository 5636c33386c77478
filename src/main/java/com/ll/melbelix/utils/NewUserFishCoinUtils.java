/*
 * Tracks how many days a new user has had the coin animation, as one JSON object stored under
 * "new_user_fish_coin_animation". Its fields are Days, date (the first recorded day), dateToday
 * (the day of the last update) and isclick. Once isclick is true, each of the three methods leaves
 * the stored value unchanged. claimNewUserCoinAnimation, and setAnimationClicked after a value
 * exists, post a CoinAnimationEvent after writing.
 */
package com.ll.melbelix.utils;

import android.text.TextUtils;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookstore.event.CoinAnimationEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserFishCoinUtils {

    public static void refreshNewUserDays() {
        String newUserCoinsAnimationInfo = PrefsHelper.getInstance().getString2("new_user_fish_coin_animation");
        JSONObject jsonObject = new JSONObject();
        Date date = new Date();
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        try {
            // The first call seeds Days 1, with both dates set to today and isclick false.
            if (TextUtils.isEmpty(newUserCoinsAnimationInfo)) {
                jsonObject.put("Days", 1);
                jsonObject.put("date", dateStr);
                jsonObject.put("dateToday", dateStr);
                jsonObject.put("isclick", false);
                PrefsHelper.getInstance().putString2("new_user_fish_coin_animation", jsonObject.toString());
            } else {
                JSONObject json = new JSONObject(newUserCoinsAnimationInfo);
                String recordToday = json.optString("dateToday");
                String recordDays = json.optString("date");
                boolean isClick = json.optBoolean("isclick", false);
                if (isClick) {
                    //点击过，就不再更新天数了
                    return;
                }
                // Recounts at most once per calendar day, from the first recorded date. If
                // daysBetween reports 3 days, Days becomes 4.
                if (!dateStr.equals(recordToday)) {
                    int todayDays = DateUtils2.daysBetween(recordDays, dateStr) + 1;
                    jsonObject.put("Days", todayDays);
                    jsonObject.put("date", recordDays);
                    jsonObject.put("dateToday", dateStr);
                    //第8天起视为已点击
                    if (todayDays == 8) {
                        jsonObject.put("isclick", true);
                    } else {
                        jsonObject.put("isclick", isClick);
                    }
                    PrefsHelper.getInstance().putString2("new_user_fish_coin_animation", jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void claimNewUserCoinAnimation() {
        String newUserCoinsAnimationInfo2 = PrefsHelper.getInstance().getString2("new_user_fish_coin_animation");
        JSONObject jsonObject2 = new JSONObject();
        Date date2 = new Date();
        String dateStr2 = new SimpleDateFormat("yyyy-MM-dd").format(date2);
        try {
            // With nothing stored, it records day 1 already marked clicked and still posts the
            // event.
            if (TextUtils.isEmpty(newUserCoinsAnimationInfo2)) {
                jsonObject2.put("Days", 1);
                jsonObject2.put("date", dateStr2);
                jsonObject2.put("dateToday", dateStr2);
                jsonObject2.put("isclick", true);
                PrefsHelper.getInstance().putString2("new_user_fish_coin_animation", jsonObject2.toString());
                RxBus.getInstance().post(new CoinAnimationEvent(false));
            } else {
                JSONObject json2 = new JSONObject(newUserCoinsAnimationInfo2);
                String recordDays2 = json2.optString("date");
                boolean isClick2 = json2.optBoolean("isclick", false);
                // A value already marked clicked returns before posting, so the event fires only
                // on the first claim.
                if (isClick2) {
                    //点击过，就不再更新天数了
                    return;
                }
                int todayDays2 = DateUtils2.daysBetween(recordDays2, dateStr2) + 1;
                jsonObject2.put("Days", todayDays2);
                jsonObject2.put("date", recordDays2);
                jsonObject2.put("dateToday", dateStr2);
                jsonObject2.put("isclick", true);
                PrefsHelper.getInstance().putString2("new_user_fish_coin_animation", jsonObject2.toString());
                RxBus.getInstance().post(new CoinAnimationEvent(false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void setAnimationClicked(Boolean isClick) {
        String newUserCoinsAnimationInfo2 = PrefsHelper.getInstance().getString2("new_user_fish_coin_animation");
        JSONObject jsonObject2 = new JSONObject();
        Date date2 = new Date();
        String dateStr2 = new SimpleDateFormat("yyyy-MM-dd").format(date2);
        try {
            // Needs a stored value: an empty string makes the JSONObject constructor throw
            // JSONException, which is caught, so nothing is saved or posted.
            JSONObject json2 = new JSONObject(newUserCoinsAnimationInfo2);
            boolean isClick2 = json2.optBoolean("isclick", false);
            if (isClick2) {
                //点击过，就不再更新天数了
                return;
            }
            // Days is copied through optString, so from here on it is stored as text rather than a
            // number.
            jsonObject2.put("Days", json2.optString("Days"));
            jsonObject2.put("date", json2.optString("date"));
            jsonObject2.put("dateToday", dateStr2);
            // Stores whatever the caller passed. With false, the value stays unclicked, but the
            // event below is still posted.
            jsonObject2.put("isclick", isClick);
            PrefsHelper.getInstance().putString2("new_user_fish_coin_animation", jsonObject2.toString());
            RxBus.getInstance().post(new CoinAnimationEvent(false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
