/*
 * Reporter subclass whose event names end in click. The factories build it with a page id and
 * position, defaulting the position to 0.
 */
package com.ll.melbelix.stat;

/**
 * 点击reporter / 专用于点击事件的reporter
 */
public class ClickReporter extends Reporter {
    public static final String CLICK="click";

    public ClickReporter(String pageId, int position) {
        super(pageId, position);
    }

    public static ClickReporter of(String pageId, int position) {
        return new ClickReporter(pageId, position);
    }
    /**
     * Position defaults to 0, so of("gift") with page "bookrack" formats to bookrack_gift_0_click.
     */
    public static  ClickReporter of(String pageId) {
        return new ClickReporter(pageId, 0);
    }

    /**
     * Alias of of(pageId). Each call returns a new reporter.
     */
    public static ClickReporter create(String pageId) {
        return of(pageId);
    }


    @Override
    protected String eventType() {
        return CLICK;
    }
}
