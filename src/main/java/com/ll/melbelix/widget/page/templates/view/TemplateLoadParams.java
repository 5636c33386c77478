package com.ll.melbelix.widget.page.templates.view;

import android.support.annotation.NonNull;

/**
 * The params of one template load: a copy of the source's TemplateViewParams taken when the load
 * starts, so later changes to the source do not reach a load in progress.
 */
public class TemplateLoadParams extends TemplateViewParams {

    public TemplateLoadParams(@NonNull TemplateViewParams params) {
        copyFrom(params);
    }
}
