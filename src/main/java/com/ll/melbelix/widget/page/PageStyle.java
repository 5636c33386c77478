package com.ll.melbelix.widget.page;

import android.support.annotation.ColorRes;

import com.qihoo.ftreade.R;

/**
 * Reader page colour styles: five day styles in the order of the settings dialog's background
 * list (nb_read_bg_1..5, picked with values()[position]) and NIGHT last.
 */
public enum PageStyle {
    BG_0(R.color.nb_read_font_1, R.color.nb_read_bg_1),
    BG_1(R.color.nb_read_font_2, R.color.nb_read_bg_2),
    BG_2(R.color.nb_read_font_3, R.color.nb_read_bg_3),
    BG_3(R.color.nb_read_font_4, R.color.nb_read_bg_4),
    BG_4(R.color.nb_read_font_5, R.color.nb_read_bg_5),
    NIGHT(R.color.nb_read_font_night, R.color.nb_read_bg_night);

    private int fontColor;
    private int bgColor;

    PageStyle(@ColorRes int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    @ColorRes
    public int getFontColor() {
        return fontColor;
    }

    @ColorRes
    public int getBgColor() {
        return bgColor;
    }
}
