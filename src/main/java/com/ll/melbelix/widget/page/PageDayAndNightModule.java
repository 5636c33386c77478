/*
 * Table of reading-screen theme resources: each constant pairs a day resource ID with a night one,
 * and getResoures picks one by a night flag. Entries hold either R.color or R.drawable IDs, and
 * the type does not record which. The caller must therefore resolve each ID with the matching
 * resource getter. Many entries share the same pair, such as the white and dark menu background,
 * so changing one shared resource changes every entry that points at it.
 */
package com.ll.melbelix.widget.page;

import com.qihoo.ftreade.R;

public enum PageDayAndNightModule {
    /**
     * Top menu group: background and back icon, then for each menu item a background color, a text
     * color and a compound drawable.
     */
    TOP_MENU_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    READ_BACK(R.drawable.back, R.drawable.back_dark),

    STORYTELLING_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    STORYTELLING_TEXT_COLOR(R.color.nb_read_menu_text_white, R.color.nb_read_menu_text_white_dark),
    STORYTELLING_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_storytelling, R.drawable.ic_read_menu_storytelling_dark),

    CHAPTER_CACHE_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    CHAPTER_CACHE_TEXT_COLOR(R.color.nb_read_menu_text_white, R.color.nb_read_menu_text_white_dark),
    CHAPTER_CACHE_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_cache, R.drawable.ic_read_menu_cache_dark),

    MORE_SETTING_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    MORE_SETTING_TEXT_COLOR(R.color.nb_read_menu_text_white, R.color.nb_read_menu_text_white_dark),
    MORE_SETTING_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_more, R.drawable.ic_read_menu_more_dark),
    MORE_SETTING_LI_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_more_bg, R.drawable.ic_read_menu_more_bg_dark),

    NO_AD_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    NO_AD_TEXT_COLOR(R.color.nb_read_menu_text_white, R.color.nb_read_menu_text_white_dark),
    NO_AD_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_no_ad, R.drawable.ic_read_menu_no_ad_dark),

    BRIEF_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    BRIEF_TEXT_COLOR(R.color.nb_read_menu_text_white, R.color.nb_read_menu_text_white_dark),
    BRIEF_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_brief, R.drawable.ic_read_menu_brief_dark),

    REPORT_ERROR_BG_COLOR(R.color.white, R.color.nb_read_menu_bg_dark),
    REPORT_ERROR_TEXT_COLOR(R.color.nb_read_menu_text_white, R.color.nb_read_menu_text_white_dark),
    REPORT_ERROR_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_reporterror, R.drawable.ic_read_menu_reporterror_dark),

    /**
     * By day the bottom menu background is nb_read_menu_bg rather than white, while its night
     * value matches the top menu.
     */
    BOTTOM_MENU_BG_COLOR(R.color.nb_read_menu_bg, R.color.nb_read_menu_bg_dark),
    PRE_CHAPTER_DRAWABLE(R.drawable.ic_pre_chapter, R.drawable.ic_pre_chapter_dark),
    NEXT_CHAPTER_DRAWABLE(R.drawable.ic_next_chapter, R.drawable.ic_next_chapter_dark),
    CHAPTER_PROGRESS_DRAWABLE(R.drawable.seekbar_bg, R.drawable.seekbar_bg_dark),
    CHAPTER_PROGRESS_THUMB(R.drawable.seekbar_thumb_normal, R.drawable.seekbar_thumb_dark),

    /**
     * These text colors use nb_read_menu_text by day, not the _white variant used above; the night
     * values are unchanged.
     */
    CATEGORY_TEXT_COLOR(R.color.nb_read_menu_text, R.color.nb_read_menu_text_white_dark),
    CATEGORY_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_category, R.drawable.ic_read_menu_category_dark),

    NIGHT_MODE_TEXT_COLOR(R.color.nb_read_menu_text, R.color.nb_read_menu_text_white_dark),
    /**
     * The night value is a separate icon, not a _dark version of the day one.
     */
    NIGHT_MODE_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_night, R.drawable.ic_read_menu_morning),

    SETTING_TEXT_COLOR(R.color.nb_read_menu_text, R.color.nb_read_menu_text_white_dark),
    SETTING_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_font, R.drawable.ic_read_menu_font_dark),

    SHUQUAN_TEXT_COLOR(R.color.nb_read_menu_text, R.color.nb_read_menu_text_white_dark),
    SHUQUAN_COMPOUND_DRAWABLE(R.drawable.ic_read_menu_shuquan, R.drawable.ic_read_menu_shuquan_dark),

    /**
     * Chapter-list text and sort icons. Ascending and descending are separate entries, so each
     * direction has its own day and night pair.
     */
    READ_TV_CHAPTER_TEXT_COLOR(R.color.nb_read_menu_slide_text, R.color.nb_read_menu_slide_text_dark),

    ORDER_TEXT_COLOR(R.color.nb_read_menu_slide_text, R.color.nb_read_menu_slide_text_dark),
    ORDER_TEXT_DESC_DRAWABLE(R.drawable.read_chapters_desc, R.drawable.read_chapters_desc_dark),
    ORDER_TEXT_ASC_DRAWABLE(R.drawable.read_chapters_asc, R.drawable.read_chapters_asc_dark),

    /**
     * Reading-settings dialog: background, text and divider colors, then the brightness and font
     * controls. Their progress pairs equal CHAPTER_PROGRESS_DRAWABLE, while their thumbs use
     * seekbar_thumb rather than seekbar_thumb_normal.
     */
    DIALOG_READ_SETTING_BG_COLOR(R.color.nb_read_menu_bg, R.color.dialog_read_dark),
    DIALOG_READ_SETTING_TEXT_COLOR(R.color.dialog_read_menu_text, R.color.dialog_read_menu_text_dark),
    DIALOG_READ_SETTING_LINE_COLOR(R.color.dialog_read_menu_line, R.color.dialog_read_menu_line_dark),

    DIALOG_READ_SETTING_BRIGHTNESS_MINUS_DRAWABLE(R.drawable.ic_brightness_minus, R.drawable.ic_brightness_minus_dark),
    DIALOG_READ_SETTING_BRIGHTNESS_PLUS_DRAWABLE(R.drawable.ic_brightness_plus, R.drawable.ic_brightness_plus_dark),
    DIALOG_READ_SETTING_BRIGHTNESS_PROGRESS_DRAWABLE(R.drawable.seekbar_bg, R.drawable.seekbar_bg_dark),
    DIALOG_READ_SETTING_BRIGHTNESS_THUMB_DRAWABLE(R.drawable.seekbar_thumb, R.drawable.seekbar_thumb_dark),

    DIALOG_READ_SETTING_FONT_MINUS_DRAWABLE(R.drawable.ic_font_minus, R.drawable.ic_font_minus_dark),
    DIALOG_READ_SETTING_FONT_PLUS_DRAWABLE(R.drawable.ic_font_plus, R.drawable.ic_font_plus_dark),
    DIALOG_READ_SETTING_FONT_PROGRESS_DRAWABLE(R.drawable.seekbar_bg, R.drawable.seekbar_bg_dark),
    DIALOG_READ_SETTING_FONT_THUMB_DRAWABLE(R.drawable.seekbar_thumb, R.drawable.seekbar_thumb_dark),

    /**
     * The lone semicolon ends the constant list; new constants go above it, each with a day and a
     * night ID.
     */
    ;

    /**
     * Resource IDs set once by the constructor and never written again.
     */
    private int dayResources;
    private int nightResources;

    PageDayAndNightModule(int dayResources, int nightResources) {
        this.dayResources = dayResources;
        this.nightResources = nightResources;
    }

    /**
     * Returns the night ID when isNight is true, otherwise the day ID; e.g. READ_BACK gives
     * R.drawable.back_dark at night.
     */
    public int getResoures(boolean isNight) {
        return isNight ? nightResources : dayResources;
    }
}
