/*
 * Compound view that inflates a title layout into itself on a white background and shows a title
 * from an XML attribute or from setText. All three constructors pass through initView, so
 * inflating, finding the title view and reading attributes happen once per instance.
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

public class BigTitleTextView extends RelativeLayout {

    private TextView titleView;

    public BigTitleTextView(Context context) {
        this(context, null);
    }

    public BigTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout directly, so findViewById on the
        // returned view searches this layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_big_title, this);

        setBackgroundColor(Color.WHITE);

        titleView = view.findViewById(R.id.bigtitle_c2);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.BigTitleTextView);
        // Index 0 is the first entry of the styleable array; a missing or empty value keeps
        // whatever text the layout file defines.
        String txtFromAttr = typedArray.getString(0);
        if (!TextUtils.isEmpty(txtFromAttr)) {
            titleView.setText(txtFromAttr);
        }
        typedArray.recycle();
    }

    public void setText(String text) {
        titleView.setText(text);
    }

}
