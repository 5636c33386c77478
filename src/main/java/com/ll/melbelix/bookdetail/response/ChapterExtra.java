package com.ll.melbelix.bookdetail.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.widget.page.ad.model.AdUrls;

import java.util.List;

/**
 * Extra page elements the server attaches to one chapter of the chapter list ("user_lost_rec").
 */
public class ChapterExtra {

    @SerializedName("chapter_index")
    private int chapterIndex;

    /** The chapter-end template type (1 one book, 2 three books, 3 next chapter, 4 activity). */
    @SerializedName("type")
    private int pageIndex;

    @SerializedName("page_elements")
    private List<AdUrls> pageElements;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<AdUrls> getPageElements() {
        return pageElements;
    }
}
