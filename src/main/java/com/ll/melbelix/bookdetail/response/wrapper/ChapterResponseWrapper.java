/*
 * Unwraps the chapter-list response, whose payload sits under the JSON data key, for
 * getChapterBundle.
 */
package com.ll.melbelix.bookdetail.response.wrapper;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.bookdetail.response.BookChapterResponse;

public class ChapterResponseWrapper {

    @SerializedName("data")
    BookChapterResponse data;

    public BookChapterResponse getData() {
        return data;
    }

}
