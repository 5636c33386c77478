/*
 * Gson model of the search page payload: a word list, a list of recommended books that carry a
 * location, and an info flow made of nested result lists. Each getter returns null when its key is
 * absent from the JSON.
 */
package com.ll.melbelix.booksearch.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponseBean {

    @SerializedName("word_list")
    private List<String> wordList;
    @SerializedName("rec_list")
    private List<ReportBookDetailBean> recList;
    @SerializedName("info_flow")
    private List<List<SearchResultBean>> infoFlow;
    @Nullable
    public List<List<SearchResultBean>> getInfoFlow() {
        return infoFlow;
    }

    @Nullable
    public List<ReportBookDetailBean> getRecList() {
        return recList;
    }

    @Nullable
    public List<String> getWordList() {
        return wordList;
    }
}
