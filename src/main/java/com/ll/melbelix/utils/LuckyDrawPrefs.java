/*
 * Keeps the state of lucky-draw prompts in the "lucky_draw_pref" preference group through
 * PrefsHelper. Open dates are stored as yyyy-MM-dd strings. The books whose shelf tip was handled
 * are stored as a Gson-serialized list of BookOpenRequest. A three-entry SwitchState list records
 * the GIF tip level. Eligibility combines the login state with a seven-day window measured from a
 * stored date.
 */
package com.ll.melbelix.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.ui.bean.BookOpenRequest;
import com.ll.melbelix.ui.bean.SwitchState;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LuckyDrawPrefs {
    public static final String PREF_NAME = "lucky_draw_pref";
    public static final String KEY_FIRST_OPEN_TODAY = "is_first_today_open_app";
    public static final String KEY_FIRST_QUIT_READ = "fitst_quit_read";
    public static final String KEY_SHELF_ACTIVITY_VISIBLE = "is_visable_book_shelfe_activity";
    public static final String KEY_MORE_THAN_SEVEN_DAYS = "is_more_than_seven_day";
    public static String readGifTipKey = "read_gif_tip";

    /**
     * 是否今天第一次打开
     */
    public static boolean isFirstOpenToday() {
        // Compares the stored date with today's date, and any mismatch, including a value never
        // stored, counts as a first open. Nothing is written here:
        // recordOpenDate(KEY_FIRST_OPEN_TODAY) must be called for later calls on the same day to
        // return false.
        String oldDate = PrefsHelper.getInstance().getStringInOrEmpty(PREF_NAME, KEY_FIRST_OPEN_TODAY);
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (TextUtils.isEmpty(currentDate) || !oldDate.equals(currentDate)) {
            return true;
        }
        return false;
    }

    /**
     * 设置第一次阅读结束
     */
    public static void setFirstQuitRead(boolean flag) {
        PrefsHelper.getInstance().putBooleanIn(PREF_NAME, KEY_FIRST_QUIT_READ, flag);
    }

    /**
     * 是否当前是第一次读结束
     */
    public static boolean isFirstQuitRead() {
        return PrefsHelper.getInstance().getBooleanIn(PREF_NAME, KEY_FIRST_QUIT_READ, false);
    }

    /**
     * 以给定的key记录当前日期
     */
    public static void recordOpenDate(String key) {
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        PrefsHelper.getInstance().putStringIn(PREF_NAME, key, currentDate);
    }

    /**
     * 是否需要展示书籍被加入书架提示
     *
     * @param bookId 书id
     */
    public static boolean shouldShowShelfTip(String bookId) {
        boolean isShow = true;
        // An empty bookId returns false, and no stored list returns true. Otherwise the tip is
        // suppressed only if some entry has the same id and isAddToShelf set. A stored string Gson
        // cannot parse throws out of this method; addBookToShelfList instead catches that failure.
        String bookIdWithVisible = PrefsHelper.getInstance().getStringIn(PREF_NAME, KEY_SHELF_ACTIVITY_VISIBLE, "");
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        if (TextUtils.isEmpty(bookIdWithVisible)) {
            return true;
        }
        List<BookOpenRequest> bookOpenRequestList = new Gson().fromJson(bookIdWithVisible, new TypeToken<List<BookOpenRequest>>() {
        }.getType());
        for (int i = 0; i < bookOpenRequestList.size(); i++) {
            BookOpenRequest bookOpenRequest = bookOpenRequestList.get(i);
            if (bookOpenRequest.getBookId().equals(bookId) && bookOpenRequest.isAddToShelf()) {
                return false;
            }
        }
        return isShow;
    }


    /**
     * 将书籍加入被展示提示列表中
     */
    public static void addBookToShelfList(String bookId) {
        // Appends an entry even if the book is already listed, so the stored list can hold
        // duplicates. If the stored JSON fails to parse, the exception is swallowed and the list
        // restarts with just this book, replacing the old value.
        String bookIdWithVisible = PrefsHelper.getInstance().getStringIn(PREF_NAME, KEY_SHELF_ACTIVITY_VISIBLE, "");
        List<BookOpenRequest> bookOpenRequestList = new ArrayList<BookOpenRequest>();
        if (!TextUtils.isEmpty(bookIdWithVisible)) {
            try {
                bookOpenRequestList.addAll(new Gson().fromJson(bookIdWithVisible, new TypeToken<List<BookOpenRequest>>() {
                }.getType()));
            } catch (Exception e) {

            }
        }
        bookOpenRequestList.add(new BookOpenRequest(bookId, true));
        Type bookInfoType = new TypeToken<List<BookOpenRequest>>() {
        }.getType();
        String json = new Gson().toJson(bookOpenRequestList, bookInfoType);
        PrefsHelper.getInstance().putStringIn(PREF_NAME, KEY_SHELF_ACTIVITY_VISIBLE, json);
    }

    /**
     * 是否当前登录时间是否超过7天
     */
    public static boolean isMoreThanSevenDays() {
        // An empty stored date counts as past the window. Otherwise, if daysBetween reports 7
        // days, toDays is 8 and the method returns true. On that path it also clears the stored
        // date, so later calls return true through the empty branch until a date is recorded
        // again. A date that fails to parse gives false.
        String date = PrefsHelper.getInstance().getStringInOrEmpty(PREF_NAME, KEY_MORE_THAN_SEVEN_DAYS);
        if (TextUtils.isEmpty(date)) {
            return true;
        } else {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            try {
                int toDays = DateUtils2.daysBetween(date, today) + 1;
                if (toDays >= 8) {
                    PrefsHelper.getInstance().putStringIn(PREF_NAME, KEY_MORE_THAN_SEVEN_DAYS, "");
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 是否已登录且超过7天
     */
    public static boolean isEligibleForLuckyDraw() {
        // The && short-circuits, so isMoreThanSevenDays (and its clearing of the stored date) runs
        // only for a logged-in user.
        if (LoginManager.getInstance().isLoggedIn() && LuckyDrawPrefs.isMoreThanSevenDays()) {
            return true;
        } else {
            return false;
        }
    }

    public static String getReadGifTip() {
        return PrefsHelper.getInstance().getStringInOrEmpty(PREF_NAME, readGifTipKey);
    }

    /**
     * Maps the level to three switches: empty turns all off, "0" turns on the first, "1" the first
     * two, and "2" all three. Any other value leaves the three as newly constructed. A
     * three-element list is stored in every case.
     */
    public static void saveGifTipLevel(String newData) {
        List<SwitchState> tipInfoList = new ArrayList<SwitchState>();
        SwitchState switchState1 = new SwitchState();
        SwitchState switchState2 = new SwitchState();
        SwitchState switchState3 = new SwitchState();
        if (TextUtils.isEmpty(newData)) {
            switchState1.setEnabled(false);
            switchState2.setEnabled(false);
            switchState3.setEnabled(false);
        } else if (TextUtils.equals("0", newData)) {
            switchState1.setEnabled(true);
            switchState2.setEnabled(false);
            switchState3.setEnabled(false);
        } else if (TextUtils.equals("1", newData)) {
            switchState1.setEnabled(true);
            switchState2.setEnabled(true);
            switchState3.setEnabled(false);
        } else if (TextUtils.equals("2", newData)) {
            switchState1.setEnabled(true);
            switchState2.setEnabled(true);
            switchState3.setEnabled(true);
        }
        tipInfoList.add(switchState1);
        tipInfoList.add(switchState2);
        tipInfoList.add(switchState3);
        Type bookInfoType = new TypeToken<List<SwitchState>>() {
        }.getType();
        String json = new Gson().toJson(tipInfoList, bookInfoType);
        PrefsHelper.getInstance().putStringIn(PREF_NAME, readGifTipKey, json);
    }


}
