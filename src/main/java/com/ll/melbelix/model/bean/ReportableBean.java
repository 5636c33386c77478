package com.ll.melbelix.model.bean;

/**
 * Superclass of the book beans shown in lists whose exposure is reported: a holder reports a bean
 * once and then sets isReported. It is view state only, so it is neither stored nor sent.
 */
public class ReportableBean {
    public transient boolean isReported;
}
