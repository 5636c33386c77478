package com.ll.melbelix.update.data.bean;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.pangolin.AdSourceConstants;

/**
 * Read-only Gson model of reader settings: ad page, maximum read time, exit-ad popup count, data
 * collection interval and ad source index, each zero when its key is missing.
 */
public class ReaderConfig {

    @SerializedName("reader_ad_page")
    private int readerAdPage;

    @SerializedName("reader_max_read_time")
    private int readerMaxReadTime;

    @SerializedName("exit_ad_popup_times")
    private int exitAdPopupTimes;

    @SerializedName("read_data_collect_interval")
    private int readDataCollectInterval;

    @SerializedName("ad_source_index")
    private int adSourceIndex;

    /**
     * Unlike the int fields, this defaults to AdSourceConstants.RANDOM_RATE. Gson keeps that value
     * when the key is absent, because it builds the object through the implicit no-argument
     * constructor.
     */
    @SerializedName("percentage_reader_ad_show_interval")
    private double percentageReaderAdShowInterval = AdSourceConstants.RANDOM_RATE;

    public int getReaderAdPage() {
        return readerAdPage;
    }

    public int getReaderMaxReadTime() {
        return readerMaxReadTime;
    }

    public int getExitAdPopupTimes() {
        return exitAdPopupTimes;
    }

    public int getReadDataCollectInterval() {
        return readDataCollectInterval;
    }

    public int getAdSourceIndex() {
        return adSourceIndex;
    }

    public double getPercentageReaderAdShowInterval() {
        return percentageReaderAdShowInterval;
    }
}
