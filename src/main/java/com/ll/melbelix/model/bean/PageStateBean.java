package com.ll.melbelix.model.bean;

import com.ll.melbelix.widget.page.ad.model.AdUrls;

import java.util.List;

/**
 * Reader-side extras of one chapter, kept on BookChapterBean and never stored: whether its
 * chapter-end template data arrived (loaded), the template type (pageIndex) and the ad words of
 * the chapter (pageElements).
 */
public class PageStateBean {
    private boolean loaded;
    private int pageIndex;
    private List<AdUrls> pageElements;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<AdUrls> getPageElements() {
        return pageElements;
    }

    public void setPageElements(List<AdUrls> pageElements) {
        this.pageElements = pageElements;
    }
}
