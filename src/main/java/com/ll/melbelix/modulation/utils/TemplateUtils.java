package com.ll.melbelix.modulation.utils;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;

/**
 * Helpers for comparing templates.
 */
public class TemplateUtils {

    /**
     * True when both are the same parsed template (same local unique id); two nulls are the same.
     */
    public static boolean isSame(TemplateBase a, TemplateBase b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.getLocalUniqueId() != null && a.getLocalUniqueId().equals(b.getLocalUniqueId());
    }
}
