/*
 * Builds analytics events as page_pageId_position_type and sends them with a parameter map through
 * ReportUtils.count. Subclasses supply the type, and chained put variants fill the parameters.
 * report schedules the send on RxJava's io scheduler. Reporters can also be queued under a tag
 * with register and then either all sent with flush or dropped with unregister, with the static
 * map guarded by the class lock.
 */
package com.ll.melbelix.stat;

import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.ReportUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public abstract class Reporter {
    private static final String TAG = "BaseReporter";
    /**
     * Static registry mapping a tag to its pending reporters. register, flush and unregister all
     * access it while holding the Reporter.class lock.
     */
    private static HashMap<String, ArrayList<Reporter>> PAGES = new HashMap<>();

    protected String pageId;
    protected String page;
    protected int position;
    /**
     * Per-instance event parameters. Every put variant writes here, and doReport sends the whole
     * map.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * position becomes the third segment of the event name, formatted with %d.
     */
    public Reporter(String pageId, int position) {
        this.pageId = pageId;
        this.position = position;
    }

    public static ClickReporter ofShow(String pageId, int position) {
        return new ClickReporter(pageId, position);
    }

    public static ClickReporter ofShow(String pageId) {
        return new ClickReporter(pageId, 0);
    }

    public static ShowReporter ofClick(String pageId, int position) {
        return new ShowReporter(pageId, position);
    }

    public static ShowReporter ofClick(String pageId) {
        return new ShowReporter(pageId, 0);
    }

    public static ShowReporter forShow(String pageId) {
        return ofClick(pageId);
    }

    /**
     * Creates the list the first time a tag is used. Registering the same reporter twice adds it
     * twice, so flush would report it twice.
     */
    public static synchronized void register(String tag, Reporter reporter) {
        if (!PAGES.containsKey(tag)) {
            PAGES.put(tag, new ArrayList<Reporter>());
        }
        PAGES.get(tag).add(reporter);
    }

    /**
     * Calls report on each queued reporter in insertion order and then removes the tag. Each
     * report only schedules work, so flush returns before any count is sent.
     */
    public static void flush(String tag) {
        synchronized (Reporter.class) {
            if (PAGES.containsKey(tag)) {
                ArrayList<Reporter> reporterList = PAGES.get(tag);
                if (reporterList != null && reporterList.size() > 0) {
                    for (int i = 0; i < reporterList.size(); i++) {
                        reporterList.get(i).report();
                    }
                    PAGES.remove(tag);
                }
            }
        }
    }

    /**
     * Discards the queued reporters without sending them. Like flush, it removes the tag only when
     * its list is non-empty.
     */
    public static synchronized void unregister(String tag) {
        if (!PAGES.containsKey(tag)) {
            return;
        }
        ArrayList<Reporter> reporterList = PAGES.get(tag);
        if (reporterList != null && reporterList.size() > 0) {
            PAGES.remove(tag);
        }
    }

    /**
     * Returns at once; buildEventName and the count run later on an io thread, so the caller's
     * thread never blocks on reporting.
     */
    public void report() {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> doReport());
    }

    private void doReport() {
        ReportUtils.count(App.getContext(), buildEventName(), params);
    }


    /**
     * Returns this so calls can be chained. A repeated key overwrites the earlier value.
     */
    public Reporter put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Stores the int as decimal text; for example, 3 becomes "3".
     */
    public Reporter put(String key, int value){
        params.put(key,String.valueOf(value));
        return this;
    }

    public Reporter page(String page){
        this.page = page;
        return this;
    }

    // Other names callers use for put, page and report.

    public Reporter putInt(String key, int value) {
        return put(key, value);
    }

    /**
     * Objects.toString(value, null) keeps a null value as null rather than the text "null". Other
     * objects are stored via their toString.
     */
    public Reporter putValue(String key, Object value) {
        return put(key, Objects.toString(value, null));
    }

    public Reporter add(String key, Object value) {
        return put(key, Objects.toString(value, null));
    }

    public Reporter putExtra(String key, Object value) {
        return put(key, Objects.toString(value, null));
    }

    public Reporter addExtra(String key, Object value) {
        return put(key, Objects.toString(value, null));
    }

    public Reporter param(String key, String value) {
        return put(key, value);
    }

    public Reporter addParam(String key, String value) {
        return put(key, value);
    }

    /**
     * Records where the reported screen or dialog was opened from, under the key "from".
     */
    public Reporter from(String from) {
        return put("from", from);
    }

    /**
     * Both setPage and setCurPage delegate to page, so they have the same effect.
     */
    public Reporter setPage(String page) {
        return page(page);
    }

    public Reporter setCurPage(String page) {
        return page(page);
    }

    /**
     * Same as report, so the send is asynchronous too.
     */
    public void send() {
        report();
    }

    /**
     * Reports the reporter's event under the given page.
     */
    public static void report(String page, Reporter reporter) {
        // Overwrites any page set earlier on the reporter, then schedules the report.
        reporter.page(page).report();
    }

    /**
     * For example, page "bookrack", pageId "gift", position 0 and a ClickReporter give
     * bookrack_gift_0_click.
     */
    private String buildEventName() {
        return String.format("%s_%s_%d_%s",
                currentPage(),
                pageId,
                position,
                eventType());
    }

    /**
     * A null or empty page falls back to ReportUtils.sCurrPage as read when doReport runs on the
     * io thread, not when the reporter was built.
     */
    private String currentPage() {
        if (TextUtils.isEmpty(page)) {
            return ReportUtils.sCurrPage;
        }
        return page;
    }

    private String lastPage() {
        return ReportUtils.sLastPage;
    }

    /**
     * Supplies the last segment of the event name: ClickReporter returns click and ShowReporter
     * returns show.
     */
    protected abstract String eventType();
}
