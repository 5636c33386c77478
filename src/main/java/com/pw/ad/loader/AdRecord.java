package com.pw.ad.loader;

/**
 * What AdManager3 decided for one request (buildRecord): the slot's source type and link, the price
 * for the ad type, and the end-page and retention template types it reports with every event.
 */
public class AdRecord {
    public int sourceType;
    public String link;
    public int price;
    public int delay;
    public int interval;
}
