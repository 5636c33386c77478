/*
 * Compound view that inflates a layout into itself on a white background and copies a text from an
 * XML attribute into one of its text views. All three constructors pass through initView, so
 * inflation and attribute reading happen once per instance. Unlike the big-title widget it has no
 * public setter, so the text can only come from XML or from the layout file.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.melbelix.AppResources;
import com.qihoo.ftreade.R;

public class FreeReadTextView extends RelativeLayout {

    private TextView titleView;

    public FreeReadTextView(Context context) {
        this(context, null);
    }

    public FreeReadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeReadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_free_read, this);

        setBackgroundColor(Color.WHITE);

        // The text view must exist in the inflated layout, since its reference is used right away
        // for the attribute text.
        titleView = view.findViewById(R.id.btn_1_normal);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.FreeReadTextView);
        // Index 0 is the first entry of the styleable array; a missing or empty value leaves the
        // layout's own text in place.
        String txtFromAttr = typedArray.getString(0);
        if (!TextUtils.isEmpty(txtFromAttr)) {
            titleView.setText(txtFromAttr);
        }
        // Recycled only after the value has been read, since the TypedArray is returned to a
        // shared pool.
        typedArray.recycle();
    }

}
