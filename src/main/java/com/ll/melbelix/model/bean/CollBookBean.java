/*
 * Models a shelf book as a greenDAO entity keyed by bookId, which Gson can also fill from JSON and
 * which travels between components as a Parcelable. Its chapters form a to-many relation joined on
 * each BookChapterBean's bookId. getChapters loads them through the DaoSession that attachSession
 * stores. updateInDao, insertInDao and deleteInDao go through the DAO that attachSession takes
 * from that session, so each needs attachSession with a non-null session first. The Parcel round
 * trip leaves out the chapters, the session and both cp ids.
 */
package com.ll.melbelix.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.gen.CollBookBeanDao;
import com.ll.melbelix.model.gen.DaoSession;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 收藏书籍 bean
 */
@Entity
public class CollBookBean extends ReportableBean implements Parcelable {

    /**
     * This is the primary key of the stored row and the value the chapters are joined on;
     * setChapters copies it into every chapter it is given.
     */
    @Id
    @SerializedName("_id")
    private String bookId;
    /**
     * 书籍标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 书籍作者
     */
    @SerializedName("author")
    private String author;
    /**
     * 书籍简介
     */
    @SerializedName("shortIntro")
    private String shortIntro;
    /**
     * 书籍封面
     */
    @SerializedName("cover")
    private String cover;
    /**
     * 是否支持cp
     */
    @SerializedName("hasCp")
    private boolean hasCp;
    /**
     * 最近追书人数
     */
    @SerializedName("latelyFollower")
    private int latelyFollower;
    /**
     * 留存比率
     */
    @SerializedName("retentionRatio")
    private double retentionRatio;
    /**
     * 更新时间
     */
    @SerializedName("updated")
    private String updated;
    /**
     * BookDetailBean.toCollBook sets this to the time of conversion.
     */
    @SerializedName("lastRead")
    private String lastRead;
    /**
     * 章节总数量
     */
    @SerializedName("chaptersCount")
    private int chaptersCount;
    /**
     * 最近期章节的标题
     */
    @SerializedName("lastChapter")
    private String lastChapter;
    /**
     * Null means not loaded: getChapters then queries, and resetChapters puts the field back into
     * this state.
     */
    @ToMany(referencedJoinProperty = "bookId")
    private List<BookChapterBean> chapters;
    /**
     * The transient keyword keeps these out of Gson and out of the stored columns; attachSession
     * is the only code here that sets them.
     */
    private transient DaoSession daoSession;
    private transient CollBookBeanDao dao;
    /**
     * 是否更新
     */
    @SerializedName("isUpdate")
    private boolean update = true;
    /**
     * 添加本地的标志位(是否是本地已有的书籍)
     */
    @Deprecated
    @SerializedName("isLocal")
    private boolean local = false;
    /**
     * 是否收藏
     */
    @SerializedName("isCollect")
    private boolean collect = false;
    /**
     * 是否与服务器同步
     */
    @SerializedName("isSynchronizeToServer")
    private boolean synchronizeToServer = false;
    /**
     * 是否与推荐
     */
    @SerializedName("isRecommend")
    private boolean recommend = false;
    /**
     * 是否被删除
     */
    @SerializedName("isRemoveOffShelves")
    private boolean removeOffShelves = false;
    /**
     * 是否完结
     */
    @SerializedName("isOver")
    private int isOver;

    /**
     * "default" also survives the Parcel constructor and the full constructor, neither of which
     * sets cpId or opCpId. BookDetailBean.toCollBook overwrites them only with non-empty ids.
     * They are not stored with the book: ChannelManager.saveBookChannel keeps a book's ids.
     */
    @Transient
    @SerializedName("cp_cpid")
    private String cpId = "default";

    /**
     * Starts as "default" like cpId, is left out of the stored row, and is neither written nor
     * read by the Parcel code.
     */
    @Transient
    @SerializedName("op_cpid")
    private String opCpId = "default";

    /**
     * 书籍简介
     */
    @SerializedName("brief")
    private String brief;

    @SerializedName("rec_cover")
    private String recCover;

    /**
     * 数据源来源
     */
    @SerializedName("srcname")
    private String srcName;

    /**
     * 数据源原始名称
     */
    @SerializedName("rstname")
    private String rstName;

    /**
     * 性别
     */
    @SerializedName("sex")
    private int sex;

    /**
     * Field initializers still run: update starts true, the other flags start false, and both cp
     * ids start as "default".
     */
    public CollBookBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The initializers have already run, so
     * update is overwritten here. chapters, daoSession and dao stay null, so the copy arrives
     * detached.
     */
    protected CollBookBean(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        author = in.readString();
        shortIntro = in.readString();
        cover = in.readString();
        hasCp = in.readByte() != 0;
        latelyFollower = in.readInt();
        retentionRatio = in.readDouble();
        updated = in.readString();
        lastRead = in.readString();
        chaptersCount = in.readInt();
        lastChapter = in.readString();
        update = in.readByte() != 0;
        local = in.readByte() != 0;
        collect = in.readByte() != 0;
        isOver = in.readInt();
        brief = in.readString();
        recCover = in.readString();
        synchronizeToServer = in.readByte() != 0;
        recommend = in.readByte() != 0;
        removeOffShelves = in.readByte() != 0;
        sex = in.readInt();
        srcName = in.readString();
        rstName = in.readString();
    }

    /**
     * Sets each listed column, but chapters and the session are not among them. An entity built
     * here must still be bound with attachSession before the DAO methods or an unloaded
     * getChapters can work.
     */
    public CollBookBean(String bookId, String title, String author, String shortIntro, String cover, boolean hasCp,
            int latelyFollower, double retentionRatio, String updated, String lastRead, int chaptersCount,
            String lastChapter, boolean update, boolean local, boolean collect, int isOver, String brief,
            String recCover, boolean synchronizeToServer, boolean recommend, boolean removeOffShelves, int sex,
            String srcName, String rstName) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        this.shortIntro = shortIntro;
        this.cover = cover;
        this.hasCp = hasCp;
        this.latelyFollower = latelyFollower;
        this.retentionRatio = retentionRatio;
        this.updated = updated;
        this.lastRead = lastRead;
        this.chaptersCount = chaptersCount;
        this.lastChapter = lastChapter;
        this.update = update;
        this.local = local;
        this.collect = collect;
        this.isOver = isOver;
        this.brief = brief;
        this.recCover = recCover;
        this.synchronizeToServer = synchronizeToServer;
        this.recommend = recommend;
        this.removeOffShelves = removeOffShelves;
        this.sex = sex;
        this.srcName = srcName;
        this.rstName = rstName;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<CollBookBean> CREATOR = new Creator<CollBookBean>() {
        @Override
        public CollBookBean createFromParcel(Parcel in) {
            return new CollBookBean(in);
        }

        @Override
        public CollBookBean[] newArray(int size) {
            return new CollBookBean[size];
        }
    };

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public double getRetentionRatio() {
        return retentionRatio;
    }

    public void setRetentionRatio(double retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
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

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getRecCover() {
        return recCover;
    }

    public void setRecCover(String recCover) {
        this.recCover = recCover;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<BookChapterBean> getChapters() {
        // Checks without a lock, runs the query outside it, then checks again inside
        // synchronized(this). If two threads race, only the first result is kept and both return
        // the same list. A list already set through setChapters is returned without any session,
        // and DaoException is thrown only when nothing is loaded and no session is bound.
        if (chapters == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the chapters whose bookId equals this entity's bookId.
            List<BookChapterBean> chaptersNew = daoSession.getBookChapterBeanDao()._queryCollBookBean_Chapters(bookId);
            synchronized (this) {
                if (chapters == null) {
                    chapters = chaptersNew;
                }
            }
        }
        return chapters;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChapters() {
        chapters = null;
    }

    /**
     * Entity must be attached to a DAO session.
     */
    public void updateInDao() {
        // Copies the field into a local so the null check and the call use the same DAO even if
        // attachSession runs in between.
        CollBookBeanDao myDao = dao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Entity must be attached to a DAO session.
     */
    public void insertInDao() {
        CollBookBeanDao myDao = dao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.insert(this);
    }

    /**
     * Entity must be attached to a DAO session.
     */
    public void deleteInDao() {
        CollBookBeanDao myDao = dao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Binds this entity to a DAO session. */
    public void attachSession(DaoSession session) {
        // A null session clears both fields, after which the DAO methods and an unloaded
        // getChapters throw DaoException.
        this.daoSession = session;
        this.dao = session != null ? session.getCollBookBeanDao() : null;
    }

    /**
     * Keeps the given list itself, not a copy, and rewrites every chapter's bookId to this book's
     * id, so bookId should be set first. A null list is stored and then throws
     * NullPointerException in the loop.
     */
    public void setChapters(List<BookChapterBean> chapters) {
        this.chapters = chapters;
        for (BookChapterBean chapter : this.chapters) {
            chapter.setBookId(getBookId());
        }
    }

    /**
     * A detached entity returns the field as it stands, possibly null, with no exception; an
     * attached one goes through getChapters and may query.
     */
    public List<BookChapterBean> getChapterList() {
        return this.daoSession == null ? this.chapters : this.getChapters();
    }

    /**
     * Reads and writes the same update field as isUpdate and setUpdate.
     */
    public boolean isUpdateFlag() {
        return update;
    }

    public void setUpdateFlag(boolean update) {
        this.update = update;
    }

    /**
     * Reads and writes the same local field as isLocal and setLocal.
     */
    @Deprecated
    public boolean isLocalFlag() {
        return local;
    }

    @Deprecated
    public void setLocalFlag(boolean local) {
        this.local = local;
    }

    /**
     * Zero tells Android that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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

    public boolean isSynchronizeToServer() {
        return synchronizeToServer;
    }

    public void setSynchronizeToServer(boolean synchronizeToServer) {
        this.synchronizeToServer = synchronizeToServer;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isRemoveOffShelves() {
        return removeOffShelves;
    }

    public void setRemoveOffShelves(boolean removeOffShelves) {
        this.removeOffShelves = removeOffShelves;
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

    public String getRstName() {
        return rstName;
    }

    public void setRstName(String rstName) {
        this.rstName = rstName;
    }

    /**
     * Each boolean becomes one byte, 1 for true and 0 for false, which the constructor reads back
     * as true when it is not 0. A new field needs a write here and a read in the Parcel
     * constructor at the same position, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(shortIntro);
        dest.writeString(cover);
        dest.writeByte((byte) (hasCp ? 1 : 0));
        dest.writeInt(latelyFollower);
        dest.writeDouble(retentionRatio);
        dest.writeString(updated);
        dest.writeString(lastRead);
        dest.writeInt(chaptersCount);
        dest.writeString(lastChapter);
        dest.writeByte((byte) (update ? 1 : 0));
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeByte((byte) (collect ? 1 : 0));
        dest.writeInt(isOver);
        dest.writeString(brief);
        dest.writeString(recCover);
        dest.writeByte((byte) (synchronizeToServer ? 1 : 0));
        dest.writeByte((byte) (recommend ? 1 : 0));
        dest.writeByte((byte) (removeOffShelves ? 1 : 0));
        dest.writeInt(sex);
        dest.writeString(srcName);
        dest.writeString(rstName);
    }
}
