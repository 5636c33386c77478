package com.ll.melbelix.bookdetail.response.wrapper;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;

import java.util.List;

/**
 * Response of /Rank/bookRelation: books related to one book under "data".
 */
public class RelationResponse {

    @SerializedName("data")
    List<BookDetailBean> relations;

    public List<BookDetailBean> getRelations() {
        return relations;
    }
}
