/*
 * Shared constants for ad layout: two separate numberings, one for show type and one for the
 * reporting source, plus position type strings and tunable gates for frequency, retries and
 * caching.
 */
package com.ll.melbelix.pangolin;

public final class AdSourceConstants {

    /**
     * AdManager multiplies this by 1000, giving a 5000 ms minimum between default-position ads.
     */
    public static final double DELAY_SECONDS = 5.0d;

    // 广告位序号
    public static final int NO_POSITION = -1;

    public static final int NO_SOURCE = -1;

    /**
     * 广告源
     */
    @Deprecated
    public static final int SOURCE_JUHE = 0;
    public static final int SOURCE_CSJ = 1;

    /**
     * 广告类型
     */
    public static final int NO_TYPE = -1;
    public static final int SOURCE_JUHE_CODE = 0;
    public static final int SOURCE_CSJ_CODE = 1;
    public static final int SOURCE_GDT = 2;
    public static final int SOURCE_QH_SEARCH = 3;
    public static final int SOURCE_JUHE_VIDEO = 4;
    public static final int SOURCE_CSJ_TEMPLATE = 5;


    public static final String TYPE_NEXT_PAGE = "1";
    public static final String TYPE_DEFAULT = "2";

    // 广告位显示频率控制
    public static int SHOW_POS = 3;
    /**
     * RANDOM_RATE and SHOW_POS are mutable statics read on every check, so changing them takes
     * effect on the next call.
     */
    public static double RANDOM_RATE = 0.2;

    public static int MAX_RETRY = 3;
    public static int CACHE_HOURS = 24;

    /**
     * Maps the ad-type codes, not the show types, to stat names. For example, 5 gives csj_tmplte,
     * and any unlisted code gives unknown.
     */
    public static String sourceName(int adSource) {
        switch (adSource) {
            case SOURCE_JUHE_CODE:
                return "juhe";
            case SOURCE_CSJ_CODE:
                return "csj";
            case SOURCE_GDT:
                return "gdt";
            case SOURCE_QH_SEARCH:
                return "qh_search";
            case SOURCE_JUHE_VIDEO:
                return "juhe_video";
            case SOURCE_CSJ_TEMPLATE:
                return "csj_tmplte";
        }
        return "unknown";
    }
}
