/*
 * Book detail for a recommendation that also carries "rstname" and can be copied into a
 * CollBookBean.
 */
package com.ll.melbelix.bookshelf.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.utils.DateUrlUtils;

public class BookShelfRecommendBean extends BookDetailBean {
    @SerializedName("rstname")
    private String rstName;

    /**
     * Copies the detail fields one by one into a new CollBookBean and stamps lastRead with the
     * current time in "yyyy-MM-dd'T'HH:mm:ss" form. The cp ids are copied only when non-empty;
     * otherwise the new bean keeps its own values.
     */
    @Override
    public CollBookBean toCollBook() {
        CollBookBean bean = new CollBookBean();
        bean.setBookId(getBookId());
        bean.setTitle(getTitle());
        bean.setAuthor(getAuthor());
        bean.setShortIntro(getShortIntro());
        bean.setCover(getCover());
        bean.setHasCp(isHasCp());
        // The int cast drops any fractional part of the follower count.
        bean.setLatelyFollower((int) getLatelyFollower());
        // A null ratio becomes 0.0, while a non-numeric string makes parseDouble throw
        // NumberFormatException.
        bean.setRetentionRatio(Double.parseDouble(getRetentionRatio() == null ? "0.0" : getRetentionRatio()));
        bean.setUpdated(getUpdated());
        bean.setChaptersCount(getChaptersCount());
        bean.setLastChapter(getLastChapter());
        bean.setIsOver(getIsOver());
        bean.setLastRead(DateUrlUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
        if (!TextUtils.isEmpty(getCpId())) {
            bean.setCpId(getCpId());
        }
        if (!TextUtils.isEmpty(getOpCpId())) {
            bean.setOpCpId(getOpCpId());
        }
        bean.setSex(getSex());
        bean.setSrcName(getSrcName());
        bean.setRstName(getRstName());
        return bean;
    }

    public String getRstName() {
        return rstName;
    }

    public void setRstName(String rstName) {
        this.rstName = rstName;
    }
}
