/*
 * `FrameLayout` host that asks `ContainerFactory` for a `ContainerViewBase` matching the data's
 * container id, binds it, and shows the bound view as its only child.
 */
package com.ll.melbelix.modulation.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.utils.LogUtils;

public class ContainerView extends FrameLayout {
    protected Context context;

    protected View view;

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(TemplateBase data) {
        try {
            ContainerViewBase v = ContainerFactory.buildView(data.getContainerId());

            // A null result means no view for this id; existing children are left untouched.
            if (v == null) return;

            v.onBind(data, getContext());
            // Old children are removed only after the new view has been bound. A null `data`, or a
            // failure thrown by the factory or by `addView`, is caught and logged below.
            removeAllViews();
            addView(v.view);
        } catch (Throwable throwable) {
            LogUtils.error("ContainerView", throwable.getMessage(), throwable);
        }
    }
}
