package com.ll.melbelix.stat;

/**
 * 显示reporter / 专用于显示事件的reporter
 */
public class ShowReporter extends Reporter {
    public static final String SHOW = "show";

    public ShowReporter(String pageId, int position) {
        super(pageId, position);
    }

    @Override
    protected String eventType() {
        // Becomes the last segment of the event name, for example bookrack_booklist_0_show.
        return SHOW;
    }
}
