package com.ll.melbelix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of share targets (WeChat 1, moments 2, QQ 3, QZone 4) in the share sheets: each item is an
 * icon above its name, and tapping it reports the item's id.
 */
public class SocialShareLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onClick(int id);
    }

    private OnItemClickListener mListener;

    public SocialShareLayout(Context context) {
        this(context, null);
    }

    public SocialShareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialShareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void addItem(int id, int iconRes, String name) {
        TextView item = new TextView(getContext());
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        item.setText(name);
        item.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(id);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
