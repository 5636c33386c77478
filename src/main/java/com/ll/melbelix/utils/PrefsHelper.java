/*
 * Lazily created, process-wide singleton that wraps a default SharedPreferences file, plus helpers
 * that read and write any named file. The default file and a single Editor are opened once in the
 * constructor and reused by every call. Each put on that editor is followed by commit or apply, so
 * each write is saved right away. The methods ending in In open the named file on every call and
 * apply, except putStringSetIn, which commits. The alias methods at the end only forward to the
 * main API.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ll.melbelix.App;

import java.util.Set;

/**
 * 存储配置
 */
public class PrefsHelper {

    // 默认 sharedPreference 名称
    private static final String PREF_NAME = "IReader_pref";
    
    /**
     * Both are opened once and shared by all callers. Because the editor is shared, any edit still
     * pending on it is saved by the next commit or apply from any caller.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    // -------------------------------- SharedPreference 帮助 --------------------------------

    private static volatile PrefsHelper instance;
    
    /**
     * Requires App.getContext() to be ready when getInstance is first called. MODE_MULTI_PROCESS
     * is passed here and for every named file.
     */
    private PrefsHelper() {
    	this.prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        this.editor = this.prefs.edit();
    }

    /**
     * The named file is looked up again on each call rather than kept in a field.
     */
    private SharedPreferences getPrefs(String name) {
        return App.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor getEditor(String name) {
        return App.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS).edit();
    }

    /**
     * 单例方法，获取当前对象
     */
    public static PrefsHelper getInstance() {
        // Double-checked locking. The volatile field makes a fully built instance visible to other
        // threads. The second check inside the lock stops two threads that both passed the first
        // check from each building one.
        if (PrefsHelper.instance == null) {
            synchronized (PrefsHelper.class) {
                if (PrefsHelper.instance == null) {
                    PrefsHelper.instance = new PrefsHelper();
                }
            }
        }
        return PrefsHelper.instance;
    }
    // -------------------------------- SharedPreference 帮助 --------------------------------

    /**
     * 查看是否存在某个 key
     */
    public boolean contains(String key) {
        // Checks only the default file, not any named file.
        return this.prefs.contains(key);
    }

    /**
     * 存储一个普通值
     */
    public void putString(String key, String value) {
        // Saves through commit, which writes on the calling thread before returning.
        putStringAndSave(key, value, false);
    }

    /**
     * 存储一个普通值
     * @param asyncSave 独立线程异步保存到 SharedPreference
     */
    public void putStringAndSave(String key, String value, boolean asyncSave) {
        this.editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background. commit writes to disk
        // before returning; its boolean result is ignored here.
        if (asyncSave) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
    }

    public void putInt(String key, int value) {
        putIntAndSave(key, value, false);
    }

    /**
     * 存储一个普通值
     * @param asyncSave 独立线程异步保存到 SharedPreference
     */
    public void putIntAndSave(String key, int value, boolean asyncSave) {
        this.editor.putInt(key, value);
        if (asyncSave) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
    }

    public void putLong(String key, long value) {
        putLongAndSave(key, value, false);
    }

    /**
     * 存储一个普通值
     * @param asyncSave 独立线程异步保存到 SharedPreference
     */
    public void putLongAndSave(String key, long value, boolean asyncSave) {
        this.editor.putLong(key, value);
        if (asyncSave) {
            this.editor.apply();
        } else {
            this.editor.commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        putBooleanAndSave(key, value, false);
    }

    /**
     * 存储一个普通值
     * @param asyncSave 独立线程异步保存到 SharedPreference
     */
    public void putBooleanAndSave(String key, boolean value, boolean asyncSave) {
        this.editor.putBoolean(key, value);
        if (asyncSave) {
        	this.editor.apply();
        } else {
        	this.editor.commit();
        }
    }

    /**
     * Reads return defaultValue when the key is absent. A key stored under another type makes the
     * platform throw ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    /**
     * 获取一个字符串，不存在时返回空串
     */
    public String getString(String key) {
        // An absent key and a stored empty string both return "", so use contains to tell them
        // apart.
        return this.prefs.getString(key, "");
    }
    
    public String getStringOr(String key, String defaultV){
    	// Unlike getString, the fallback is supplied by the caller and may be null.
    	return this.prefs.getString(key, defaultV);
    }

    /**
     * 删除指定的键
     */
    public void remove(String key) {
        // Removal from the default file is applied in the background, unlike the default puts,
        // which commit.
        this.editor.remove(key).apply();
    }

    // -------------------------------- 从指定 sharedPref 存储/获取 --------------------------------

    public void putStringIn(String sharedPref, String key, String value) {
        // Each call gets a fresh editor for the named file, so these writes share no state with
        // the default editor. They are applied in the background.
        getEditor(sharedPref).putString(key, value).apply();
    }

    public void putIntIn(String sharedPref, String key, int value) {
        getEditor(sharedPref).putInt(key, value).apply();
    }

    public void putLongIn(String sharedPref, String key, long value) {
        getEditor(sharedPref).putLong(key, value).apply();
    }

    public void putBooleanIn(String sharedPref, String key, boolean value) {
        getEditor(sharedPref).putBoolean(key, value).apply();
    }

    public String getStringIn(String sharedPref, String key, String defaultValue) {
        return getPrefs(sharedPref).getString(key, defaultValue);
    }

    /**
     * Returns "" for an absent key, the same as getString for the default file.
     */
    public String getStringInOrEmpty(String sharedPref, String key) {
        return getStringIn(sharedPref, key, "");
    }

    public int getIntIn(String sharedPref, String key, int defaultValue) {
        return getPrefs(sharedPref).getInt(key, defaultValue);
    }

    /**
     * Absent keys read as 0, so a stored 0 cannot be told apart from a missing key without
     * checking.
     */
    public int getIntInOrZero(String sharedPref, String key) {
        return getIntIn(sharedPref, key, 0);
    }

    public long getLongInOrZero(String sharedPref, String key) {
        return getLongIn(sharedPref, key, 0);
    }

    public long getLongIn(String sharedPref, String key, long defaultValue) {
        return getPrefs(sharedPref).getLong(key, defaultValue);
    }

    public boolean getBooleanIn(String sharedPref, String key, boolean defaultValue) {
        return getPrefs(sharedPref).getBoolean(key, defaultValue);
    }

    public boolean getBooleanInOrFalse(String sharedPref, String key) {
        return getBooleanIn(sharedPref, key, false);
    }

    public void removeIn(String sharedPref, String key) {
        getEditor(sharedPref).remove(key).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        // Committed on the calling thread, unlike remove on the same file.
        this.editor.putStringSet(key, value);
        this.editor.commit();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return this.prefs.getStringSet(key, defaultValue);
    }

    public void putStringSetIn(String sharedPref, String key, Set<String> value) {
        // Unlike the other writers for named files, this one commits on the calling thread.
        getEditor(sharedPref).putStringSet(key, value).commit();
    }

    public Set<String> getStringSetIn(String sharedPref, String key, Set<String> defaultValue) {
        return getPrefs(sharedPref).getStringSet(key, defaultValue);
    }

    // -------------------------------- 调用方使用的别名 --------------------------------

    public boolean getBoolean2(String key, boolean defaultValue) {
        // Each alias keeps the save mode of the method it forwards to. For example, putInt3 always
        // commits, while putInt2 lets the caller choose.
        return getBoolean(key, defaultValue);
    }

    public void putBoolean3(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getString2(String key) {
        return getString(key);
    }

    public void putString2(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /**
     * An overload of putString that adds the save-mode choice. putString(key, value) always
     * commits.
     */
    public void putString(String key, String value, boolean asyncSave) {
        putStringAndSave(key, value, asyncSave);
    }

    public int getInt2(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public void putInt3(String key, int value) {
        putInt(key, value);
    }

    public void putInt2(String key, int value, boolean asyncSave) {
        putIntAndSave(key, value, asyncSave);
    }

    public long getLong2(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public void putLong2(String key, long value, boolean asyncSave) {
        putLongAndSave(key, value, asyncSave);
    }

    public Set<String> getStringSet2(String key, Set<String> defaultValue) {
        return getStringSet(key, defaultValue);
    }

    public void putStringSet2(String key, Set<String> value) {
        putStringSet(key, value);
    }

    public void remove2(String key) {
        remove(key);
    }

}
