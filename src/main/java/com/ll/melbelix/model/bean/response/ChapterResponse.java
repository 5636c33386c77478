/*
 * Unlike its sibling wrappers, it reads its ChapterBean from a chapter key rather than data, and
 * it is marked as a JsonResponse.
 */
package com.ll.melbelix.model.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.ChapterBean;
import com.ll.melbelix.network.main.converter.JsonResponse;

public class ChapterResponse implements JsonResponse {
    @SerializedName("chapter")
    private ChapterBean chapter;

    public ChapterBean getChapter() {
        return chapter;
    }
}
