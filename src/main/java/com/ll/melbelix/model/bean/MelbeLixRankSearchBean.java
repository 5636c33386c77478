/*
 * Holds one search hit that Gson parsed, and createCollBookBean turns it into a shelf entry.
 * searchWord is transient, so Gson neither reads nor writes it. It stays null until setSearchWord
 * is called. Each parsed field has a getter and no setter.
 */
package com.ll.melbelix.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.utils.DateUrlUtils;

/**
 * One book of the search results (GET Rank/search). searchWord is not sent by the server: the
 * app sets it to the query that found the book.
 */
public class MelbeLixRankSearchBean extends ReportableBean {
    @SerializedName("_id")
    private String _id;

    @SerializedName("title")
    private String title;

    @SerializedName("author")
    private String author;

    @SerializedName("cover")
    private String cover;

    @SerializedName("shortIntro")
    private String shortIntro;

    @SerializedName("majorCate")
    private String majorCate;

    /**
     * A long, so word counts above the int range still fit.
     */
    @SerializedName("wordCount")
    private long wordCount;

    /**
     * Read from "cp_cpid" and passed on to the shelf entry by createCollBookBean only when it is
     * not empty.
     */
    @SerializedName("cp_cpid")
    private String copyrightCpId;

    @SerializedName("op_cpid")
    private String operationCpId;

    private transient String searchWord;

    /**
     * Named after the "_id" key. createCollBookBean uses this value as the shelf entry's book id.
     */
    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getMajorCate() {
        return majorCate;
    }

    public long getWordCount() {
        return wordCount;
    }

    public String getCopyrightCpId() {
        return copyrightCpId;
    }

    public String getOperationCpId() {
        return operationCpId;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    /**
     * The shelf entry of this book, built like BookDetailBean.toCollBook: empty cp ids keep the
     * CollBookBean defaults, and lastRead is now.
     */
    public CollBookBean createCollBookBean() {
        // Each call builds a new CollBookBean; nothing is stored on this bean.
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(get_id());
        collBook.setTitle(getTitle());
        collBook.setAuthor(getAuthor());
        collBook.setShortIntro(getShortIntro());
        collBook.setCover(getCover());
        // Stamps the current time as text in the pattern yyyy-MM-dd'T'HH:mm:ss, with a literal T
        // and no milliseconds.
        collBook.setLastRead(DateUrlUtils.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd'T'HH:mm:ss"));
        // TextUtils.isEmpty is true for both null and "", so either value skips the setter.
        if (!TextUtils.isEmpty(getCopyrightCpId())) {
            collBook.setCpId(getCopyrightCpId());
        }
        if (!TextUtils.isEmpty(getOperationCpId())) {
            collBook.setOpCpId(getOperationCpId());
        }
        return collBook;
    }
}
