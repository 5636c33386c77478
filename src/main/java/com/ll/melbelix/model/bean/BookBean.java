/*
 * Gson fills every field of this class from the rank or list JSON, using the serialized key named
 * above it. The class declares no setters, so its own fields are fixed once parsed. A missing
 * number key leaves its field at 0, and a missing text key leaves it null.
 */
package com.ll.melbelix.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One book of the rank and list pages (GET /Rank/index, /List/getListBooks). type is the list it
 * came from; the count fields are the figures those lists sort by. rktype is the book's medal
 * place (1 to 3) in its rank.
 */
public class BookBean extends ReportableBean {
    /**
     * Read from the server's "_id" key, not from a key named bookId.
     */
    @SerializedName("_id")
    private String bookId;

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

    @SerializedName("minorCate")
    private String minorCate;

    @SerializedName("srcname")
    private String srcName;

    /**
     * Kept as text, so callers compare it as a string, not as a number.
     */
    @SerializedName("type")
    private String type;

    /**
     * An int, so a book sent without rktype reads as 0, which is outside the medal places 1 to 3.
     */
    @SerializedName("rktype")
    private int rktype;

    /**
     * The only count held as a long, so it can exceed the int limit of 2,147,483,647 that caps the
     * other counts.
     */
    @SerializedName("latelyFollower")
    private long latelyFollower;

    @SerializedName("follower")
    private int follower;

    @SerializedName("popular")
    private int popular;

    @SerializedName("popularV2")
    private int popularV2;

    @SerializedName("hotsearch")
    private int hotsearch;

    @SerializedName("soaring")
    private int soaring;

    @SerializedName("collection")
    private int collection;

    @SerializedName("potential")
    private int potential;

    @SerializedName("whole")
    private int whole;

    /**
     * Kept as raw text; nothing here parses it.
     */
    @SerializedName("retain")
    private String retain;

    /**
     * A double, so a fractional score such as 8.5 keeps its decimal.
     */
    @SerializedName("score")
    private double score;

    /**
     * Left as the server's text, not parsed into a date.
     */
    @SerializedName("last_update")
    private String lastUpdate;

    @SerializedName("cp_cpid")
    private String cpCpid;

    /**
     * The operation cp id from "op_cpid". It behaves the same as cpCpid when the key is missing.
     */
    @SerializedName("op_cpid")
    private String opCpid;

    public String getBookId() {
        return bookId;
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

    public String getMinorCate() {
        return minorCate;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getType() {
        return type;
    }

    public int getRktype() {
        return rktype;
    }

    public long getLatelyFollower() {
        return latelyFollower;
    }

    public int getFollower() {
        return follower;
    }

    public int getPopular() {
        return popular;
    }

    public int getPopularV2() {
        return popularV2;
    }

    public int getHotsearch() {
        return hotsearch;
    }

    public int getSoaring() {
        return soaring;
    }

    public int getCollection() {
        return collection;
    }

    public int getPotential() {
        return potential;
    }

    public int getWhole() {
        return whole;
    }

    public String getRetain() {
        return retain;
    }

    public double getScore() {
        return score;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getCpCpid() {
        return cpCpid;
    }

    public String getOpCpid() {
        return opCpid;
    }
}
