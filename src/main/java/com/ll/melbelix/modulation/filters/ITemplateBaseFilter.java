package com.ll.melbelix.modulation.filters;

import android.support.annotation.NonNull;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;

import java.util.List;

/**
 * Removes unwanted templates from a freshly parsed list, in place.
 */
public interface ITemplateBaseFilter {
    void processFilter(@NonNull List<TemplateBase> originalList);
}
