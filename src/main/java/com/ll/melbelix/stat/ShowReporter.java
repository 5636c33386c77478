/*
 * Reporter subclass whose event names end in show. Its factories all fix the position at 0.
 */
package com.ll.melbelix.stat;

/**
 * 显示reporter / 专用于显示事件的reporter
 */
public class ShowReporter extends Reporter {
    public static final String SHOW = "show";

    public ShowReporter(String pageId, int position) {
        super(pageId, position);
    }

    /**
     * Position is fixed at 0. create, event and ofEvent all delegate here, so each returns a new
     * reporter configured the same way.
     */
    public static ShowReporter of(String pageId) {
        return new ShowReporter(pageId, 0);
    }

    public static ShowReporter create(String pageId) {
        return of(pageId);
    }

    public static ShowReporter event(String pageId) {
        return of(pageId);
    }

    public static ShowReporter ofEvent(String pageId) {
        return of(pageId);
    }

    /**
     * Makes buildEventName end in _show, so ShowReporter.of("all").page("search") formats to
     * search_all_0_show.
     */
    @Override
    protected String eventType() {
        return SHOW;
    }
}
