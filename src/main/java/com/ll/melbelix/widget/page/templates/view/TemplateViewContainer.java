package com.ll.melbelix.widget.page.templates.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The layer above the reader page that hosts the live template views; each child is placed by
 * its top/left/right margins.
 */
public class TemplateViewContainer extends RelativeLayout {

    public TemplateViewContainer(Context context) {
        super(context);
    }

    public TemplateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Layout params for a child of this container.
     */
    public static ViewGroup.MarginLayoutParams createLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
