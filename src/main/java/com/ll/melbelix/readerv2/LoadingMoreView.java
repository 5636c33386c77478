package com.ll.melbelix.readerv2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DisplayUtils;

/**
 * Tip shown at the top or bottom of the vertical reader while the neighbouring chapter loads.
 */
class LoadingMoreView extends TextView {

    public LoadingMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(12);
        int padding = DisplayUtils.dip2px(8);
        setPadding(0, padding, 0, padding);
        setBackgroundResource(ReaderConfig.getInstance().getPageStyle().getBgColor());
        setTextColor(ContextCompat.getColor(context, ReaderConfig.getInstance().getPageStyle().getFontColor()));
        setText("正在加载...");
    }
}
