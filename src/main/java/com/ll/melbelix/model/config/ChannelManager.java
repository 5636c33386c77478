package com.ll.melbelix.model.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.BookCpBean;

/**
 * Cp ids for reporting: the user cp id of the install (the one CpidManager gives), the
 * copyright and operation cp ids kept for each book added to the shelf, and those of the book
 * being read. "default" stands for none. The install's own channel is utils.ChannelManager.
 */
public class ChannelManager {
    private static final String PREFS_NAME = "book_channel";
    private static final String KEY_COPYRIGHT = ".copyright_cpid";
    private static final String KEY_OPERATION = ".operation_cpid";
    private static final String NONE = "default";

    private static final ChannelManager INSTANCE = new ChannelManager();

    private volatile BookCpBean bookCp;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public String getCpid() {
        return CpidManager.getInstance().getCpid();
    }

    /** The cp ids of the book being read (set by setChannel), or null before any book. */
    public BookCpBean getBookCp() {
        return bookCp;
    }

    /**
     * Sets the book being read. An id not given (empty or "default") is the one saved for the
     * book, if any.
     */
    public void setChannel(String bookId, String copyrightCpId, String operationCpId) {
        SharedPreferences prefs = prefs();
        bookCp = new BookCpBean(
                pick(copyrightCpId, prefs.getString(bookId + KEY_COPYRIGHT, null)),
                pick(operationCpId, prefs.getString(bookId + KEY_OPERATION, null)));
    }

    /** Keeps the book's cp ids; ids not given (empty or "default") leave the saved ones. */
    public void saveBookChannel(String bookId, String copyrightCpId, String operationCpId) {
        SharedPreferences.Editor editor = prefs().edit();
        if (isGiven(copyrightCpId)) {
            editor.putString(bookId + KEY_COPYRIGHT, copyrightCpId);
        }
        if (isGiven(operationCpId)) {
            editor.putString(bookId + KEY_OPERATION, operationCpId);
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isGiven(String cpId) {
        return !TextUtils.isEmpty(cpId) && !NONE.equals(cpId);
    }

    private static String pick(String given, String saved) {
        if (isGiven(given)) {
            return given;
        }
        return isGiven(saved) ? saved : NONE;
    }
}
