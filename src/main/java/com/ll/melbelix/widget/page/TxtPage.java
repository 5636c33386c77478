/*
 * Holds one laid-out page of a chapter: its type, text lines, character range, title, spacing
 * values and any ad or chapter-end content. The fields are package-private, so code in this
 * package can fill them directly as well as through the setters. Besides accessors, handleTouch
 * checks a tap against the chapter-end click area and opens a deep link. ClickArea measures its
 * box upward from a bottom edge, and PageAd picks between a loaded drawable and its template.
 */
package com.ll.melbelix.widget.page;

import android.content.Context;
import android.view.MotionEvent;

import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.widget.page.support.AdTracker;
import com.ll.melbelix.widget.page.ad.model.AdUrls;
import com.ll.melbelix.widget.page.templates.AdPage;
import com.ll.melbelix.widget.page.templates.view.TemplateViewDrawable;

import java.util.List;

public class TxtPage {
    /**
     * 页类型
     */
    public enum PageType {
        /**
         * 文本类型
         */
        TYPE_TXT,

        /**
         * 广告
         */
        TYPE_AD,

        /**
         * 只有广告
         */
        TYPE_AD_ONLY,

        /**
         * 奖励
         */
        TYPE_REWARD,

        /**
         * 章节末尾的推荐
         */
        TYPE_CHAPTER_END_RECOMMEND,
    }

    //页类型
    PageType type;

    //起始位置
    int startPos;

    //结束位置
    int endPos;

    //广告
    PageAd pageAd;

    //章节索引
    int chapterPos;

    //章节名称
    String title;

    //内容
    List<String> lines;

    //每一行的大小
    int lineCount;

    //页首距离屏幕顶端的大小。
    int titleHeight;

    /**
     * Written by setRatio and read by getLineSpacing.
     */
    float lineSpacing;

    /**
     * The link target used by handleTouch; when it is null, the deep link is opened with both URLs
     * null.
     */
    AdUrls adTemplate;

    //是否是章节的第一页
    boolean isHeaderShown = false;
    //章节末尾区域
    ClickArea chapterEndArea;
    //是否是章节的最后一页
    boolean isLastPage = false;

    //当是章节末尾推荐类型时，章节号
    int adIndex;

    //章节末尾推荐的卡片
    List<AdUrls> adTemplates;

    /**
     * 得到页的类型
     */
    public PageType getType() {
        return type;
    }

    public void setType(PageType type) {
        this.type = type;
    }


    /**
     * 开始阅读的位置。
     */
    public int getPosition() {
        return startPos;
    }

    public void setPosition(int position) {
        this.startPos = position;
    }

    /**
     * 页的末尾
     */
    public int getEnd() {
        return endPos;
    }

    public void setEnd(int end) {
        this.endPos = end;
    }

    /**
     * 章节名称。
     */
    public String getChapterName() {
        return title;
    }

    public void setTitle(String chapterName) {
        this.title = chapterName;
    }

    public int getChapterIndex() {
        return chapterPos;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterPos = chapterIndex;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineScale) {
        this.lineCount = lineScale;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    /**
     * Stores into titleHeight, which getTitleHeight returns.
     */
    public void setHeaderH(int headerH) {
        this.titleHeight = headerH;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setRatio(float ratio) {
        this.lineSpacing = ratio;
    }

    public AdUrls getAdTemplate() {
        return adTemplate;
    }

    public void setAdTemplate(AdUrls adTemplate) {
        this.adTemplate = adTemplate;
    }

    public boolean isFirstPageOfChapter() {
        return isHeaderShown;
    }

    public void setFirstPageOfChapter(boolean isFirstPageOfChapter) {
        this.isHeaderShown = isFirstPageOfChapter;
    }

    public ClickArea getChapterEndArea() {
        return chapterEndArea;
    }

    public void setChapterEndArea(ClickArea chapterEndArea) {
        this.chapterEndArea = chapterEndArea;
    }

    public boolean isLastPageOfChapter() {
        return isLastPage;
    }

    public void setLastPage(boolean isLastPageOfChapter) {
        this.isLastPage = isLastPageOfChapter;
    }

    /**
     * Returns adIndex, which is written by setAdIndex.
     */
    public int getChapterEndIndex() {
        return adIndex;
    }

    public void setAdIndex(int chapterEndIndex) {
        this.adIndex = chapterEndIndex;
    }

    public List<AdUrls> getAdTemplates() {
        return adTemplates;
    }

    public void setAdTemplates(List<AdUrls> chapterEndCards) {
        this.adTemplates = chapterEndCards;
    }

    /**
     * Returns false, leaving the tap to other handlers, when no chapter-end area is set or the tap
     * falls outside it. Otherwise a default report is sent before the deep link opens, and true
     * tells the caller the tap is handled.
     */
    public boolean handleTouch(Context context, MotionEvent event) {
        if(chapterEndArea != null && chapterEndArea.contains(event)) {
            AdTracker.getInstance().reportNcmDefault();
            if(adTemplate == null) {
                AdTracker.getInstance().openDeepLink(context, null, null);
            } else {
                AdTracker.getInstance().openDeepLink(context, adTemplate.getNativeUrl(), adTemplate.getH5Url() );
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * startY is the bottom edge, and the box extends height pixels up from it and width pixels
     * right of startX.
     */
    public static class ClickArea {

        /**点击热区的 x 坐标*/
        private int startX;     // left
        /**点击热区的 y 坐标*/
        private int startY;     // bottom
        /**点击热区的宽度*/
        private int width;
        /**点击热区的高度*/
        private int height;

        public ClickArea(int startX, int startY, int width, int height) {
            this.startX = startX;
            this.startY = startY;
            this.width = width;
            this.height = height;
        }

        /**
         * Casts truncate toward zero, so 10.9 becomes 10.
         */
        public ClickArea(float startX, float startY, float width, float height) {
            this.startX = (int) startX;
            this.startY = (int) startY;
            this.width = (int) width;
            this.height = (int) height;
        }

        /**
         * Tap coordinates are truncated to ints and the edges are inclusive. With startX 10, width
         * 100, startY 500 and height 50, a tap at (110, 450) is inside, while taps at (111, 450)
         * or (50, 501) are not.
         */
        public boolean contains(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x >= startX && x <= startX + width) {
                if (y >= startY - height && y <= startY) {
                    return true;
                }
            }
            return false;
        }

        public int getStartX() {
            return startX;
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public int getStartY() {
            return startY;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int withth) {
            this.width = withth;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * 章节广告
     */
    public static class PageAd {
        AdPage template;

        ReaderMissionBean mission;

        float ratio;

        /**
         * Height reserved on the page for the ad band: the ad plus its margins.
         */
        float height;

        /**
         * The drawable loaded for this page's ad (see TxtAdPage.loadAd); null until one is loaded.
         */
        TemplateViewDrawable view;

        /**
         * @return the template
         */
        public AdPage getTemplate() {
            return template;
        }

        /**
         * @param template the template to set
         */
        public void setTemplate(AdPage template) {
            this.template = template;
        }

        /**
         * Keeps the latest drawable loaded for this page.
         */
        public void addDrawable(TemplateViewDrawable drawable) {
            this.view = drawable;
        }

        /**
         * The drawable shown on this page: the loaded one, else the template itself.
         */
        public AdPage getDrawable() {
            // Returns the loaded drawable if there is one, otherwise the template.
            return view != null ? view : template;
        }
    }

    /**
     * This class has no setter for pageAd, so the value is null until something assigns the field
     * directly.
     */
    public PageAd getPageAd() {
        return pageAd;
    }
}
