/*
 * Shared parameter keys; both values match keys that AdReporter writes as literals.
 */
package com.ll.melbelix.stat;

/**
 * 预设置参数
 */
public interface ReportParam {
    String CURPAGE_ID = "curpage_id";
    String ATTR = "attr";
}
