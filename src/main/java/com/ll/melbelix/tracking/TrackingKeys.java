/*
 * Source-retained annotation holding the "curpage_id" and "attr" key strings.
 */
package com.ll.melbelix.tracking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TrackingKeys {
    String curPageId = "curpage_id";
    String attr = "attr";
}
