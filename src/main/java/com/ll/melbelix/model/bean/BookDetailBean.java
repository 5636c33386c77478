/*
 * Holds one book's detail record, which Gson fills from the JSON keys named in the @SerializedName
 * annotations. The record moves between Android components as a Parcelable and can be turned into
 * a CollBookBean shelf entry. toCollBook copies a subset of the fields into a new CollBookBean,
 * and getCollBook keeps the first such result in the collBook field. writeToParcel and the Parcel
 * constructor walk the same fields in the same order, so the two must always be changed together.
 * The last getters give other names to values the class already holds.
 */
package com.ll.melbelix.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.utils.DateUrlUtils;

import java.util.List;

public class BookDetailBean extends ReportableBean implements Parcelable {

    @SerializedName("_id")
    private String bookId;
    @SerializedName("author")
    private String author;
    @SerializedName("cover")
    private String cover;
    @SerializedName("creater")
    private String creator;
    @SerializedName("shortIntro")
    private String shortIntro;
    @SerializedName("title")
    private String title;
    @SerializedName("cat")
    private String category;
    @SerializedName("majorCate")
    private String majorCate;
    @SerializedName("minorCate")
    private String minorCate;
    @SerializedName("_le")
    private boolean le;
    @SerializedName("allowMonthly")
    private boolean allowMonthly;
    @SerializedName("allowVoucher")
    private boolean allowVoucher;
    @SerializedName("allowBeanVoucher")
    private boolean allowBeanVoucher;
    @SerializedName("hasCp")
    private boolean hasCp;
    /**
     * The count fields are long, but their setters take int, so a value set from code stays within
     * int range while Gson and the Parcel can carry the full long range.
     */
    @SerializedName("postCount")
    private long postCount;
    @SerializedName("latelyFollower")
    private long latelyFollower;
    @SerializedName("followerCount")
    private long followerCount;
    @SerializedName("wordCount")
    private long wordCount;
    @SerializedName("serializeWordCount")
    private long serializeWordCount;
    /**
     * Kept as text here; toCollBook turns it into the double that CollBookBean stores.
     */
    @SerializedName("retentionRatio")
    private String retentionRatio;
    @SerializedName("updated")
    private String updated;
    @SerializedName("isSerial")
    private boolean serial;
    @SerializedName("chaptersCount")
    private int chaptersCount;
    @SerializedName("lastChapter")
    private String lastChapter;
    @SerializedName("donate")
    private boolean donate;
    /**
     * 完结状态
     */
    @SerializedName("isOver")
    private int isOver;
    @SerializedName("rkType")
    private String rkType;
    @SerializedName("cp_cpid")
    private String cpId;
    @SerializedName("op_cpid")
    private String opCpId;
    @SerializedName("recommen_reason")
    private String recommenReason;
    @SerializedName("sex")
    private int sex;
    @SerializedName("srcname")
    private String srcName;

    /**
     * Read as a flag by isCopyRightEnabled, which treats only the exact string "1" as on.
     */
    @SerializedName("copy_right")
    private String copyRight;
    @SerializedName("gender")
    private List<String> gender;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("from")
    private List<String> sources;
    /**
     * A boxed Double, so a missing score stays null; writeToParcel uses writeValue, which can
     * carry that null.
     */
    @SerializedName("score")
    private Double score;
    @SerializedName("popular")
    private int popular;
    @SerializedName("follower")
    private int follower;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("hidden_fields")
    private List<String> hiddenFields;
    private CollBookBean collBook;
    @SerializedName("isGoRead")
    private boolean goRead;
    @SerializedName("brief")
    private String brief;
    @SerializedName("image")
    private String image;
    @SerializedName("edit_review")
    private String editReview;
    @SerializedName("collection")
    private int collection;
    @SerializedName("potential")
    private int potential;
    @SerializedName("whole")
    private int whole;
    @SerializedName("retain")
    private String retain;
    @SerializedName("video")
    private String video;
    @SerializedName("video_cover")
    private String videoCover;

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public int getPopular() {
        return popular;
    }

    public void setPopular(int popular) {
        this.popular = popular;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getTitle() {
        return title;
    }

    /** The title a share of this book carries: the book's own title. */
    public String getShareTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMajorCate() {
        return majorCate;
    }

    public void setMajorCate(String majorCate) {
        this.majorCate = majorCate;
    }

    public String getMinorCate() {
        return minorCate;
    }

    public void setMinorCate(String minorCate) {
        this.minorCate = minorCate;
    }

    public boolean isLe() {
        return le;
    }

    public void setLe(boolean le) {
        this.le = le;
    }

    public boolean isAllowMonthly() {
        return allowMonthly;
    }

    public void setAllowMonthly(boolean allowMonthly) {
        this.allowMonthly = allowMonthly;
    }

    public boolean isAllowVoucher() {
        return allowVoucher;
    }

    public void setAllowVoucher(boolean allowVoucher) {
        this.allowVoucher = allowVoucher;
    }

    public boolean isAllowBeanVoucher() {
        return allowBeanVoucher;
    }

    public void setAllowBeanVoucher(boolean allowBeanVoucher) {
        this.allowBeanVoucher = allowBeanVoucher;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public long getLatelyFollower() {
        return latelyFollower;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public long getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public long getSerializeWordCount() {
        return serializeWordCount;
    }

    public void setSerializeWordCount(int serializeWordCount) {
        this.serializeWordCount = serializeWordCount;
    }

    public String getRetentionRatio() {
        return retentionRatio;
    }

    public void setRetentionRatio(String retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public boolean isDonate() {
        return donate;
    }

    public void setDonate(boolean donate) {
        this.donate = donate;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public List<String> getGender() {
        return gender;
    }

    public void setGender(List<String> gender) {
        this.gender = gender;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getIsOver() {
        return isOver;
    }

    public String getRkType() {
        return rkType;
    }

    public void setRkType(String rkType) {
        this.rkType = rkType;
    }

    public String getCpId() {
        return cpId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public String getOpCpId() {
        return opCpId;
    }

    public void setOpCpId(String opCpId) {
        this.opCpId = opCpId;
    }

    public String getRecommenReason() {
        return recommenReason;
    }

    public void setRecommenReason(String recommenReason) {
        this.recommenReason = recommenReason;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    /**
     * Builds the CollBookBean once through toCollBook and returns that same instance afterwards.
     * Later edits to this bean do not reach the cached copy, and its lastRead keeps the time of
     * the first call. The method is not synchronized, so two threads calling at once can each
     * build and store an instance.
     */
    public CollBookBean getCollBook() {
        if (collBook == null) {
            collBook = toCollBook();
        }
        return collBook;
    }

    public List<String> getSources() {
        return sources;
    }

    public List<String> getHiddenFields() {
        return hiddenFields;
    }

    public boolean isGoRead() {
        return goRead;
    }

    public void setGoRead(boolean goRead) {
        this.goRead = goRead;
    }

    public String getEditReview() {
        return editReview;
    }

    public void setEditReview(String editReview) {
        this.editReview = editReview;
    }

    /**
     * Compares against the literal "1". For example, "1" gives true, while "0", "true" or null
     * give false.
     */
    public boolean isCopyRightEnabled() {
        return copyRight != null && "1".equals(copyRight);
    }

    public void setRetain(String retain) {
        this.retain = retain;
    }

    public String getRetain() {
        return retain;
    }

    /**
     * 设置当前作品收藏人数
     */
    public void setCollection(int collection) {
        this.collection = collection;
    }

    /**
     * 获取当前作品收藏人数
     */
    public int getCollection() {
        return collection;
    }

    /**
     * 设置当前作品日热
     */
    public void setPotential(int potential) {
        this.potential = potential;
    }

    /**
     * 获取当前作品日热
     */
    public int getPotential() {
        return potential;
    }

    /**
     * 设置当前作品总热度
     */
    public void setWhole(int whole) {
        this.whole = whole;
    }

    /**
     * 获取当前作品总热度
     */
    public int getWhole() {
        return whole;
    }

    /**
     * Builds a fresh CollBookBean on every call and never stores it in collBook, unlike
     * getCollBook. Fields that are not copied keep CollBookBean's own starting values.
     */
    public CollBookBean toCollBook() {
        CollBookBean collBook = new CollBookBean();

        collBook.setBookId(getBookId());
        collBook.setTitle(getTitle());
        collBook.setAuthor(getAuthor());
        collBook.setShortIntro(getShortIntro());
        collBook.setCover(getCover());
        collBook.setHasCp(isHasCp());
        // A plain cast narrows the long follower count to CollBookBean's int field.
        collBook.setLatelyFollower((int) getLatelyFollower());
        // A null ratio becomes 0.0. Any other text goes to Double.parseDouble, so "0.42" gives
        // 0.42, while text that is not a number throws NumberFormatException out of toCollBook.
        collBook.setRetentionRatio(Double.parseDouble(getRetentionRatio() == null ? "0.0" : getRetentionRatio()));
        collBook.setUpdated(getUpdated());
        collBook.setChaptersCount(getChaptersCount());
        collBook.setLastChapter(getLastChapter());
        collBook.setIsOver(getIsOver());

        // lastRead records the moment of conversion rather than a server value, so two calls made
        // a second apart produce different strings.
        collBook.setLastRead(DateUrlUtils.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd'T'HH:mm:ss"));

        // Null or empty ids are skipped, which leaves the value the new CollBookBean started with.
        if (!TextUtils.isEmpty(getCpId())) {
            collBook.setCpId(getCpId());
        }

        if (!TextUtils.isEmpty(getOpCpId())) {
            collBook.setOpCpId(getOpCpId());
        }

        collBook.setSex(getSex());
        collBook.setSrcName(getSrcName());

        return collBook;
    }

    /**
     * Zero tells Android that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No field in this class has an initializer, so an instance built here starts with null
     * references, false flags and zero counts.
     */
    public BookDetailBean() {
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later value.
     * Each boolean goes out as one byte: 1 for true, 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeString(this.author);
        dest.writeString(this.cover);
        dest.writeString(this.creator);
        dest.writeString(this.shortIntro);
        dest.writeString(this.title);
        dest.writeString(this.category);
        dest.writeString(this.majorCate);
        dest.writeString(this.minorCate);
        dest.writeByte(this.le ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowMonthly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowVoucher ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowBeanVoucher ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasCp ? (byte) 1 : (byte) 0);
        dest.writeLong(this.postCount);
        dest.writeLong(this.latelyFollower);
        dest.writeLong(this.followerCount);
        dest.writeLong(this.wordCount);
        dest.writeLong(this.serializeWordCount);
        dest.writeString(this.retentionRatio);
        dest.writeString(this.updated);
        dest.writeByte(this.serial ? (byte) 1 : (byte) 0);
        dest.writeInt(this.chaptersCount);
        dest.writeString(this.lastChapter);
        dest.writeByte(this.donate ? (byte) 1 : (byte) 0);
        dest.writeString(this.copyRight);
        // A null list is accepted here, and createStringArrayList hands null back on the reading
        // side.
        dest.writeStringList(this.gender);
        dest.writeStringList(this.tags);
        dest.writeStringList(this.sources);
        dest.writeValue(this.score);
        dest.writeInt(this.popular);
        dest.writeInt(this.follower);
        dest.writeString(this.lastUpdate);
        dest.writeStringList(this.hiddenFields);
        dest.writeInt(this.isOver);
        // Writes the cached CollBookBean, or null if getCollBook has not run yet. The receiver
        // therefore gets the copy that CollBookBean.writeToParcel produces, not a fresh toCollBook
        // result.
        dest.writeParcelable(this.collBook, flags);
        dest.writeString(this.rkType);
        dest.writeByte(this.goRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.brief);
        dest.writeString(this.image);
        dest.writeString(this.editReview);
        dest.writeString(this.recommenReason);
        dest.writeInt(this.sex);
        dest.writeString(this.srcName);
        dest.writeString(this.video);
        dest.writeString(this.videoCover);

        // These four values come last, and the constructor reads them in the same final positions.
        dest.writeString(this.retain);
        dest.writeInt(this.collection);
        dest.writeInt(this.potential);
        dest.writeInt(this.whole);
    }

    /**
     * Mirrors writeToParcel field for field; a byte that is not 0 becomes true.
     */
    protected BookDetailBean(Parcel in) {
        this.bookId = in.readString();
        this.author = in.readString();
        this.cover = in.readString();
        this.creator = in.readString();
        this.shortIntro = in.readString();
        this.title = in.readString();
        this.category = in.readString();
        this.majorCate = in.readString();
        this.minorCate = in.readString();
        this.le = in.readByte() != 0;
        this.allowMonthly = in.readByte() != 0;
        this.allowVoucher = in.readByte() != 0;
        this.allowBeanVoucher = in.readByte() != 0;
        this.hasCp = in.readByte() != 0;
        this.postCount = in.readLong();
        this.latelyFollower = in.readLong();
        this.followerCount = in.readLong();
        this.wordCount = in.readLong();
        this.serializeWordCount = in.readLong();
        this.retentionRatio = in.readString();
        this.updated = in.readString();
        this.serial = in.readByte() != 0;
        this.chaptersCount = in.readInt();
        this.lastChapter = in.readString();
        this.donate = in.readByte() != 0;
        this.copyRight = in.readString();
        this.gender = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        this.sources = in.createStringArrayList();
        // readValue returns the Double that writeValue wrote, or null when score was null.
        this.score = (Double) in.readValue(Double.class.getClassLoader());
        this.popular = in.readInt();
        this.follower = in.readInt();
        this.lastUpdate = in.readString();
        this.hiddenFields = in.createStringArrayList();
        this.isOver = in.readInt();
        this.collBook = in.readParcelable(CollBookBean.class.getClassLoader());
        this.rkType = in.readString();
        this.goRead = in.readByte() != 0;
        this.brief = in.readString();
        this.image = in.readString();
        this.editReview = in.readString();
        this.recommenReason = in.readString();
        this.sex = in.readInt();
        this.srcName = in.readString();
        this.video = in.readString();
        this.videoCover = in.readString();

        this.retain = in.readString();
        this.collection = in.readInt();
        this.potential = in.readInt();
        this.whole = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel hands off
     * to the protected constructor.
     */
    public static final Parcelable.Creator<BookDetailBean> CREATOR = new Parcelable.Creator<BookDetailBean>() {
        @Override
        public BookDetailBean createFromParcel(Parcel source) {
            return new BookDetailBean(source);
        }

        @Override
        public BookDetailBean[] newArray(int size) {
            return new BookDetailBean[size];
        }
    };


    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    /** Other name of getBookId(). */
    public String getId() {
        return getBookId();
    }

    /** Other name of toCollBook(). */
    public CollBookBean toCollBookBean() {
        return toCollBook();
    }

    /** Other name of getCpId(). */
    public String getCopyrightCpId() {
        return getCpId();
    }

    /** Other name of getOpCpId(). */
    public String getOperationCpId() {
        return getOpCpId();
    }

    /** The book's description, as feed cards call it: its short intro. */
    public String getDesc() {
        return getShortIntro();
    }

    /** Readers of the book, as feed cards call it: the follower count the detail page shows. */
    public int getReadCount() {
        return getFollower();
    }
}
