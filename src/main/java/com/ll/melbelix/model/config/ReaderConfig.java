/*
 * Reader settings as a lazily created singleton over PrefsHelper: every getter reads the
 * preference on each call, so nothing is cached here besides the listener lists. Enum settings are
 * stored by ordinal and read back with a range check that falls back to a default. The setters for
 * page mode, page style, night mode and text size write the preference first and then call the
 * matching listeners synchronously on the caller's thread, so a listener that reads the setting
 * back sees the new value. Night mode and the day style are two separate keys, combined by
 * getPageStyle.
 */
package com.ll.melbelix.model.config;

import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.PageWakeTime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reader settings kept in the app preferences (page mode and style, night mode, text size,
 * brightness, eye care, wake time, volume keys, catalogue order), with listeners told about
 * page mode, page style and text size changes.
 */
public class ReaderConfig {

    private static final String KEY_PAGE_MODE = "reader_page_mode";
    private static final String KEY_PAGE_STYLE = "reader_page_style";
    private static final String KEY_NIGHT_MODE = "reader_night_mode";
    private static final String KEY_TEXT_SIZE = "reader_text_size";
    private static final String KEY_BRIGHTNESS = "reader_brightness";
    private static final String KEY_BRIGHTNESS_AUTO = "reader_brightness_auto";
    private static final String KEY_EYE_CARE = "reader_eye_care";
    private static final String KEY_WAKE_TIME = "reader_wake_time";
    private static final String KEY_VOLUME_KEY = "reader_volume_key";
    private static final String KEY_CHAPTER_LIST_REVERSED = "reader_chapter_list_reversed";
    private static final String KEY_SEARCH_AD_ON = "reader_search_ad_on";

    /**
     * Used by getBrightness until setBrightness stores a value.
     */
    private static final int DEFAULT_BRIGHTNESS = 40;

    /**
     * Told when the page-turn mode changes.
     */
    public interface ConfigListener {
        void onPageModeChanged(PageMode pageMode);
    }

    /**
     * Told when the text size (px) changes; oldTextSize is the size before the change.
     */
    public interface SettingsListener {
        void onTextSizeChanged(int textSize, int oldTextSize);
    }

    /**
     * Told when the page style changes. Turning night mode on reports NIGHT, turning it off
     * reports the day style.
     */
    public interface PageStyleListener {
        void onPageStyleChanged(PageStyle pageStyle);
    }

    private static volatile ReaderConfig instance;

    private PrefsHelper prefs = PrefsHelper.getInstance();
    /**
     * Copy-on-write lists, so a listener may add or remove listeners while being notified; the
     * loop keeps iterating over the snapshot taken when it began, without a
     * ConcurrentModificationException.
     */
    private List<ConfigListener> configListeners = new CopyOnWriteArrayList<>();
    private List<SettingsListener> settingsListeners = new CopyOnWriteArrayList<>();
    private List<PageStyleListener> styleListeners = new CopyOnWriteArrayList<>();

    private ReaderConfig() {
    }

    public static ReaderConfig getInstance() {
        if (instance == null) {
            synchronized (ReaderConfig.class) {
                if (instance == null) {
                    instance = new ReaderConfig();
                }
            }
        }
        return instance;
    }

    public void addListener(ConfigListener listener) {
        // Null and repeated registrations are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !configListeners.contains(listener)) {
            configListeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        configListeners.remove(listener);
    }

    public void addListener(SettingsListener listener) {
        if (listener != null && !settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    public void removeListener(SettingsListener listener) {
        settingsListeners.remove(listener);
    }

    public void addListener(PageStyleListener listener) {
        if (listener != null && !styleListeners.contains(listener)) {
            styleListeners.add(listener);
        }
    }

    public void removeListener(PageStyleListener listener) {
        styleListeners.remove(listener);
    }

    public PageMode getPageMode() {
        // Stored as the enum ordinal, so reordering or removing PageMode constants changes what
        // saved values mean; a value outside 0..length-1 (for example 7 with four modes) falls
        // back to SIMULATION.
        int ordinal = prefs.getInt(KEY_PAGE_MODE, PageMode.SIMULATION.ordinal());
        if (ordinal < 0 || ordinal >= PageMode.values().length) {
            return PageMode.SIMULATION;
        }
        return PageMode.values()[ordinal];
    }

    public void setPageMode(PageMode pageMode) {
        // Listeners are called even when the mode is the same as before.
        prefs.putInt(KEY_PAGE_MODE, pageMode.ordinal());
        for (ConfigListener listener : configListeners) {
            listener.onPageModeChanged(pageMode);
        }
    }

    /**
     * The style on screen: NIGHT while night mode is on, otherwise the chosen day style.
     */
    public PageStyle getPageStyle() {
        if (isNightMode()) {
            return PageStyle.NIGHT;
        }
        return getDayPageStyle();
    }

    private PageStyle getDayPageStyle() {
        int ordinal = prefs.getInt(KEY_PAGE_STYLE, PageStyle.BG_0.ordinal());
        // NIGHT is never a valid day style: a stored NIGHT ordinal, like one out of range, reads
        // as BG_0, so turning night mode off always lands on a day style.
        if (ordinal < 0 || ordinal >= PageStyle.values().length || ordinal == PageStyle.NIGHT.ordinal()) {
            return PageStyle.BG_0;
        }
        return PageStyle.values()[ordinal];
    }

    /**
     * Choosing a style turns night mode off (NIGHT itself turns it on).
     */
    public void setPageStyle(PageStyle pageStyle) {
        if (pageStyle == PageStyle.NIGHT) {
            // The saved day style is left as it is, so turning night mode off later returns to it.
            setNightMode(true);
            return;
        }
        prefs.putInt(KEY_PAGE_STYLE, pageStyle.ordinal());
        // Listeners receive the chosen day style, which getPageStyle now returns since night mode
        // is off.
        prefs.putBoolean(KEY_NIGHT_MODE, false);
        notifyPageStyleChanged(pageStyle);
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.putBoolean(KEY_NIGHT_MODE, nightMode);
        // Reports what getPageStyle now gives: NIGHT when turned on, the saved day style when
        // turned off; listeners are called even if the value did not change.
        notifyPageStyleChanged(getPageStyle());
    }

    private void notifyPageStyleChanged(PageStyle pageStyle) {
        for (PageStyleListener listener : styleListeners) {
            listener.onPageStyleChanged(pageStyle);
        }
    }

    /**
     * Text size in px; 18sp until one is chosen.
     */
    public int getTextSize() {
        // The default is computed on each call from the current display density and is not stored,
        // so it follows density changes until setTextSize saves a size.
        return prefs.getInt(KEY_TEXT_SIZE, DisplayUtils.sp2px(18));
    }

    public void setTextSize(int textSize) {
        // Read before the write; on the first change the old size reported is the 18sp default in
        // px.
        int oldTextSize = getTextSize();
        prefs.putInt(KEY_TEXT_SIZE, textSize);
        for (SettingsListener listener : settingsListeners) {
            listener.onTextSizeChanged(textSize, oldTextSize);
        }
    }

    /**
     * Reader brightness, 0..255.
     */
    public int getBrightness() {
        return prefs.getInt(KEY_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    public void setBrightness(int brightness) {
        // Stored as given, with no clamping to the 0..255 range.
        prefs.putInt(KEY_BRIGHTNESS, brightness);
    }

    /**
     * True while the reader follows the system brightness.
     */
    public boolean isBrightnessAuto() {
        return prefs.getBoolean(KEY_BRIGHTNESS_AUTO, false);
    }

    public void setBrightnessAuto(boolean brightnessAuto) {
        prefs.putBoolean(KEY_BRIGHTNESS_AUTO, brightnessAuto);
    }

    public boolean isEyeCareMode() {
        return prefs.getBoolean(KEY_EYE_CARE, false);
    }

    public void setEyeCareMode(boolean eyeCareMode) {
        prefs.putBoolean(KEY_EYE_CARE, eyeCareMode);
    }

    /**
     * The optional layer is the eye-care mask.
     */
    public boolean isOptionalLayerEnabled() {
        return isEyeCareMode();
    }

    public PageWakeTime getWakeTime() {
        // Ordinal stored like the page mode; an out-of-range value reads as MINUTE_5.
        int ordinal = prefs.getInt(KEY_WAKE_TIME, PageWakeTime.MINUTE_5.ordinal());
        if (ordinal < 0 || ordinal >= PageWakeTime.values().length) {
            return PageWakeTime.MINUTE_5;
        }
        return PageWakeTime.values()[ordinal];
    }

    public void setWakeTime(PageWakeTime wakeTime) {
        prefs.putInt(KEY_WAKE_TIME, wakeTime.ordinal());
    }

    /**
     * Whether the volume keys turn pages.
     */
    public boolean isVolumeKeyEnabled() {
        return prefs.getBoolean(KEY_VOLUME_KEY, false);
    }

    public void setVolumeKeyEnabled(boolean enabled) {
        prefs.putBoolean(KEY_VOLUME_KEY, enabled);
    }

    public boolean isChapterListReversed() {
        return prefs.getBoolean(KEY_CHAPTER_LIST_REVERSED, false);
    }

    public void setChapterListReversed(boolean reversed) {
        prefs.putBoolean(KEY_CHAPTER_LIST_REVERSED, reversed);
    }

    /**
     * Whether ads are mixed into search results.
     */
    public boolean isSearchAdOn() {
        // Defaults to on; this class has no setter for it, so it stays on unless the key is
        // written elsewhere.
        return prefs.getBoolean(KEY_SEARCH_AD_ON, true);
    }
}
