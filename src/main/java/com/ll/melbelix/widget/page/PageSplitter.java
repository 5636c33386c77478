/*
 * Cuts a chapter's paragraph list into screen-sized TxtPages one at a time, measuring text with
 * the renderer's paints and the page width. buildPage lays a page out either forward from a start
 * offset or backward so that it ends at a given offset. Each direction first fills the height on
 * one side of a reserved block, then carries any unused height into the other side. computeOffsets
 * chooses that split and may reserve room for an ad template. A page that ends the chapter without
 * an ad may receive a recommendation block in its leftover height, and a backward layout that
 * reaches the title paragraph falls back to a forward layout from offset 0.
 */
package com.ll.melbelix.widget.page;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.PageStateBean;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.templates.AdPage;
import com.ll.melbelix.widget.page.templates.DrawableInPage;
import com.ll.melbelix.widget.page.templates.TxtAdPage;
import com.ll.melbelix.widget.page.templates.recommend.RecommendBaseTemplateViewLoader;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateViewDrawable;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 分页的核心逻辑实现
 */
class PageSplitter {

    /**
     * Width passed to Paint.breakText, so no laid-out line is wider than this when measured with
     * its paint.
     */
    private int maxLineWidth;
    /**
     *  页面高度
     */
    private int pageHeight;

    /**
     * Source of the paints, line heights, spacings and ad margins used by every height calculation
     * here.
     */
    private PageRenderer renderer;

    /**
     * Decides whether an ad block is reserved on a text page and supplies the height of ad-only
     * pages.
     */
    AdManager adManager = AdManager.getInstance();

    PageSplitter(int pageWidth, int pageHeight, PageRenderer renderer) {
        setSize(pageWidth, pageHeight);
        this.renderer = renderer;
    }

    /**
     * Positions are character offsets into the paragraphs joined end to end, so paragraphs of
     * lengths 5 and 3 cover 0-4 and 5-7. A non-negative start lays the page out forward from
     * start. A negative start lays it out backward so the page ends just before end. Every page
     * measures progress against count, the chapter length.
     */
    TxtPage buildPage(@NonNull BookChapterBean chapterBean, @NonNull List<String> paragraphs, int start, int end, int count) {
        // A negative start needs a positive end to lay the page out backward from.
        if (start < 0 && end <= 0) {
            throw new IllegalArgumentException("wrong param,start and end.");
        }
        // The backward call receives start in its contentStartPos slot and count as
        // originalPageEnd.
        return start >= 0 ? buildForwardPage(chapterBean, paragraphs, start, end, count) : buildBackwardPage(chapterBean, paragraphs, end, start, count);
    }

    /**
     * Fills the region above the reserved block first, starting with the paragraph that holds
     * start, then lays the following text below the block. The page ends where text stops fitting,
     * and endPos becomes start plus the lengths of the placed lines.
     */
    private TxtPage buildForwardPage(BookChapterBean chapterBean, List<String> paragraphs, int start, int end, int count) {

        final float lineHeight = renderer.getTextPaint().descent() - renderer.getTextPaint().ascent(); //字体的总高度
        final float titleLineHeight = renderer.getTitlePaint().descent() - renderer.getTitlePaint().ascent(); //标题页的字体总高度
        //段落起始的位置
        int paragraphStart = -1;
        //段落结束位置
        int paragraphEnd;
        //段落内容
        String leftParagraph = null;
        //是否存在
        boolean paragraphFound = false;

        int startParagraph = 0;
        int nextParagraphIndex = 0;
        int paragraphIndex = 0;
        // Walks the offset ranges; with paragraphs of lengths 5 and 3, start 6 falls in the second
        // (5-7), which gives leftParagraph as that paragraph's text from index 1 and sets
        // nextParagraphIndex to 2.
        for (String paragraph : paragraphs) {
            ++paragraphStart;
            paragraphEnd = paragraphStart + paragraph.length() - 1; //减去起始位置
            if (start >= paragraphStart && start <= paragraphEnd) {
                leftParagraph = paragraph.substring(start - paragraphStart);
                startParagraph = paragraphIndex;
                paragraphFound = true;
                paragraphStart = paragraphEnd;
                nextParagraphIndex = paragraphIndex + 1;
                break;
            }
            ++paragraphIndex;
            paragraphStart = paragraphEnd;
        }
        // Paragraph 0 is the chapter title and is laid out with the title paint and spacing; a
        // start anywhere inside it makes this a title page.
        boolean isTitle = startParagraph == 0;
        if (!paragraphFound) {
            // After the loop, paragraphStart holds the offset of the last character, so start ==
            // end just past it (8 with paragraphs of lengths 5 and 3) builds the ad-only page that
            // follows the text.
            if(start==end && start>paragraphStart){
                return buildAdPage(chapterBean,paragraphs,start,end,count);
            }
            throw new RuntimeException("error start and end !!! start " + start + " end " + end + " paragraphEnd " + paragraphStart + " ,not in paragraphs range! ");
        }

        // Counts title lines, not characters: it grows only when the title finishes on this page,
        // and it is stored in page.chapterPos.
        int contentChars = 0;

        //构建返回的page内容
        TxtPage page = new TxtPage();
        page.startPos = start;
        page.type = TxtPage.PageType.TYPE_TXT;

        TxtPage.PageAd ad = new TxtPage.PageAd();

        float leftHeight;//剩余行高
        // In forward layout only pages not starting at offset 0 may reserve an ad, and
        // computeOffsets may set page.pageAd and TYPE_AD as a side effect; the chapter's first
        // page instead splits its height evenly.
        TextOffsets offsets = (start != 0) ? computeOffsets(pageHeight, page, ad, false) : null;
        //上下偏差
        float topOffset = offsets == null ? pageHeight / 2.0f : offsets.topOffset;
        float bottomOffset = offsets == null ? pageHeight / 2.0f : offsets.bottomOffset;

        page.title = chapterBean.getTitle();
        page.lines = new ArrayList<>();

        LineResult lineResult;
        // Top region: whole paragraphs are placed while they fit, spending topOffset, and each
        // finished paragraph is followed by one renderer line height of gap before the next.
        nextloop:
        while (true) {
            if (isTitle) {
                // 处理标题
                leftHeight = topOffset;
                leftHeight -= renderer.getTitleLineHeight();
                lineResult = layoutLine(leftParagraph, renderer.getTitlePaint(), leftHeight, titleLineHeight, renderer.getTitleSpacing());
            } else {
                leftHeight = topOffset;
                lineResult = layoutLine(leftParagraph, renderer.getTextPaint(), leftHeight, lineHeight, renderer.getParagraphSpacing());
            }
            page.lines.addAll(lineResult.lines);

            // Leftover text means the top region is full, and the remainder continues below the
            // block. When layoutLine stopped for lack of room for gap plus line, the gap is
            // charged here so the next line keeps its spacing.
            if (lineResult.remainderText.length() > 0) {
                if (lineResult.hasOverflow) {
                    leftHeight = lineResult.remainingHeight; //剩余高度
                    if (isTitle) {
                        leftHeight -= renderer.getTitleSpacing();
                    } else {
                        leftHeight -= renderer.getParagraphSpacing();
                    }
                    leftParagraph = lineResult.remainderText; //剩余段落
                } else {
                    leftHeight = lineResult.remainingHeight; //剩余高度
                    leftParagraph = lineResult.remainderText;
                }
                break;
            } else {
                if (nextParagraphIndex > paragraphs.size() - 1) {
                    leftParagraph = null;
                } else {
                    leftParagraph = paragraphs.get(nextParagraphIndex);
                    ++nextParagraphIndex;
                }

                if (TextUtils.isEmpty(leftParagraph)) {
                    leftHeight = lineResult.remainingHeight;
                    break nextloop;
                } else {
                    // There is room for the gap between paragraphs, so layout continues in the top
                    // region with what is left after it; for example, 300 remaining and a line
                    // height of 40 leave topOffset 260.
                    if (lineResult.remainingHeight >= (isTitle ? renderer.getTitleLineHeight() : renderer.getLineHeight())) {
                        if (isTitle) {
                            topOffset = lineResult.remainingHeight - renderer.getTitleLineHeight();
                            contentChars += lineResult.lines.size();
                            isTitle = false;
                        } else {
                            topOffset = lineResult.remainingHeight - renderer.getLineHeight();
                        }
                    } else {
                        // Without room, the gap is charged anyway, so leftHeight can go negative
                        // and shrink the bottom region.
                        leftHeight = lineResult.remainingHeight;
                        if (isTitle) {
                            leftHeight -= renderer.getTitleLineHeight();
                            contentChars += lineResult.lines.size();
                            isTitle = false;
                        } else {
                            leftHeight -= renderer.getLineHeight();
                        }
                        break nextloop;
                    }
                }
            }
        }

        // Fetches again only when the top loop ended on an empty or missing paragraph; at the
        // chapter end this stays null.
        if (TextUtils.isEmpty(leftParagraph)) {
            if (nextParagraphIndex > paragraphs.size() - 1) {
                leftParagraph = null;
            } else {
                leftParagraph = paragraphs.get(nextParagraphIndex);
                ++nextParagraphIndex;
            }
        }

        // Height left unused above the block is added to the region below it: with a middle ad on
        // a 1000-pixel page that reserves 200, 30 pixels unused above give 430 below.
        leftHeight += bottomOffset; // 底部的最终计算
        LineResult bottomResult;
        // Bottom region: the same placement rules apply, and the page ends at the first paragraph
        // that does not fit completely; here the gap test is strict (>) rather than >=.
        thead:
        while (true) {
            if (isTitle) {
                bottomResult = layoutLine(leftParagraph, renderer.getTitlePaint(), leftHeight, titleLineHeight, renderer.getTitleSpacing());
            } else {
                bottomResult = layoutLine(leftParagraph, renderer.getTextPaint(), leftHeight, lineHeight, renderer.getParagraphSpacing());
            }
            page.lines.addAll(bottomResult.lines);
            if (bottomResult.remainderText.length() > 0) {
                leftParagraph = bottomResult.remainderText;
                break thead;
            } else {
                if (nextParagraphIndex > paragraphs.size() - 1) {
                    leftParagraph = null;
                } else {
                    leftParagraph = paragraphs.get(nextParagraphIndex);
                    ++nextParagraphIndex;
                }

                if (TextUtils.isEmpty(leftParagraph)) {
                    leftHeight = bottomResult.remainingHeight;
                    break;
                }

                //算上段落间距
                if (bottomResult.remainingHeight > (isTitle ? renderer.getTitleLineHeight() : renderer.getLineHeight())) {
                    if (isTitle) {
                        leftHeight = bottomResult.remainingHeight - renderer.getTitleLineHeight();
                        // The title finished in the bottom region, so its lines from the last top
                        // call and the bottom call are both counted.
                        contentChars += lineResult.lines.size() + bottomResult.lines.size();
                        isTitle = false;
                    } else {
                        leftHeight = bottomResult.remainingHeight - renderer.getLineHeight();
                    }
                } else {
                    if (bottomResult.remainingHeight > 0) {
                        leftHeight = bottomResult.remainingHeight;
                    }
                    break thead;
                }
            }
        }


        // Each placed line is a consecutive substring and includes its trailing newline, so the
        // sum moves start exactly past the placed text.
        for (String line : page.lines) {
            start += line.length();
        }

        page.endPos = start;
        page.chapterPos = contentChars;
        // titleHeight receives the index of the paragraph that contains start.
        page.titleHeight = startParagraph;
        if (count > 0) {
            // Progress percent is capped at 100; for example, endPos 450 against a chapter of
            // 1800 characters gives 25.
            float percent = (start * 100.0f) / count;
            page.lineSpacing = percent >= 100f ? 100f : percent;
        }

        // Peeks without advancing to see whether any text remains after this page; only a page
        // that ends the chapter and has no ad reserved gets a recommendation.
        if (TextUtils.isEmpty(leftParagraph)) {
            if (nextParagraphIndex > paragraphs.size() - 1) {
                leftParagraph = null;
            } else {
                leftParagraph = paragraphs.get(nextParagraphIndex);
            }
        }
        if (page.pageAd == null && TextUtils.isEmpty(leftParagraph)) {
            attachRecommend(chapterBean, page, leftHeight, ad);
        }
        return page;
    }

    /**
     * 只展示广告的页面
     */
    private TxtPage buildAdPage(BookChapterBean chapterBean, List<String> paragraphs, int start, int end, int chapterLength){
        // Builds a page with no lines set: it spans start to end, its progress comes from end, and
        // its block is an ad of the ad manager's height plus the renderer's top and bottom ad
        // margins.
        TxtPage adPage = new TxtPage();
        adPage.startPos = start;
        adPage.endPos = end;
        // A non-positive chapter length leaves lineSpacing unset instead of dividing by it.
        if (chapterLength > 0){
            float percent = (end * 100.0f) / chapterLength;
            adPage.lineSpacing = percent >= 100f ? 100f : percent;
        }
        TxtAdPage txtAdPage = new TxtAdPage(adPage, "1");

        TxtPage.PageAd pageAd  = new TxtPage.PageAd();
        pageAd.height = adManager.getAdHeight() + renderer.getAdMarginBottom() + renderer.getAdMarginTop();
        pageAd.template = txtAdPage;
        adPage.pageAd = pageAd;
        adPage.title = chapterBean.getTitle();
        adPage.type = TxtPage.PageType.TYPE_AD_ONLY;
        return adPage;
    }

    /**
     * Only pages still typed TYPE_TXT qualify, so pages carrying an ad (TYPE_AD) or ad-only pages
     * are left unchanged; the template must also fit in leftHeight.
     */
    private void attachRecommend(BookChapterBean chapterBean, TxtPage page, float leftHeight, TxtPage.PageAd ad) {
        // 处理章节结束后的匹配内容
        if (page.type != TxtPage.PageType.TYPE_TXT) {
            return;
        }

        AdPage template = findRecommendTemplate(chapterBean, leftHeight);
        if (template == null) {
            return;
        }
        applyRecommend(page, leftHeight, template, ad);
    }

    /**
     * Example: a template of size 300 with margins 20 and 30 needs 350, so leftHeight 400 attaches
     * it and retypes the page TYPE_CHAPTER_END_RECOMMEND, while 340 changes nothing. The caller's
     * PageAd object is reused and any view on it is cleared.
     */
    private void applyRecommend(TxtPage page, float leftHeight, AdPage adPage, TxtPage.PageAd pageAd) {
        float requiredHeight = adPage.getSize() + adPage.getInnerMargin() + adPage.getOuterMargin();
        if (leftHeight < requiredHeight) {
            return;
        }
        pageAd.template = adPage;
        pageAd.height = adPage.getSize() + adPage.getInnerMargin() + adPage.getOuterMargin();
        pageAd.view = null;

        page.type = TxtPage.PageType.TYPE_CHAPTER_END_RECOMMEND;
        page.pageAd = pageAd;
    }

    /**
     * When the chapter's extra data has loaded, a template view built from its page index, book id
     * and chapter id is used if leftHeight covers its preload height. Otherwise the drawable
     * registered under a fixed key is used if leftHeight covers its size. Any exception while
     * building drops the recommendation.
     */
    private AdPage findRecommendTemplate(BookChapterBean chapterBean, float leftHeight) {
        TemplateViewDrawable recommend;
        PageStateBean info = chapterBean.getBookChapterExtraData();
        if (info != null && info.isLoaded()) {
            try {
                AbstractTemplateView templateRender = RecommendBaseTemplateViewLoader.createLoader(info.getPageIndex(),
                        chapterBean.getBookId(), chapterBean.getChapterId());
                if (templateRender != null && leftHeight >= templateRender.getPreloadCount().getHeight()) {
                    recommend = TemplateViewManager.getInstance().createDrawable(templateRender);
                } else {
                    recommend = null;
                }
            } catch (Exception ex) {
                LogUtils.error(ex);
                recommend = null;
            }
        } else {
            recommend = TemplateViewManager.getInstance().createDrawableForKey("TipsTemplateViewLoader");
            if (recommend != null && leftHeight < recommend.getSize()) {
                recommend = null;
            }
        }
        return recommend;
    }

    /**
     * Places lines of paragraph into topHeight, charging lineHeight per line and paragraphGap
     * before each further line. Example with topHeight 100, lineHeight 30 and gap 10: 100 becomes
     * 70, and 70 ≥ 40 leaves 60; the second line leaves 30, and 30 < 40 sets hasOverflow. Running
     * out of text, or starting below one line, stops with hasOverflow false, and a null paragraph
     * yields no lines and an empty remainder.
     */
    private LineResult layoutLine(String paragraph, Paint paint, float topHeight, float lineHeight, int paragraphGap) {
        LineResult result = new LineResult();
        if (paragraph != null) {
            while (true) {
                if (topHeight < lineHeight) {
                    break;
                }
                topHeight -= lineHeight;
                int count = paint.breakText(paragraph, true, maxLineWidth, null);
                String text = paragraph.substring(0, count);
                paragraph = paragraph.substring(count);
                // A lone trailing newline is folded into this line, so it never becomes a line of
                // its own while its character still counts toward the line length.
                if (paragraph.equals("\n")) {
                    text = text + "\n";
                    paragraph = "";
                }
                result.lines.add(text);
                if (!(paragraph.length() > 0)) {
                    break;
                }
                if (!(topHeight >= paragraphGap + lineHeight)) {
                    result.hasOverflow = true;
                    break;
                }
                topHeight -= paragraphGap;
            }
            result.remainingHeight = topHeight;
            result.remainderText = paragraph;
        } else {
            result.remainingHeight = topHeight;
            result.remainderText = "";
        }
        return result;
    }

    /**
     * Breaks the whole paragraph into width-limited lines without any height limit, folding a
     * final lone "\n" into the previous line; null or empty input gives an empty list.
     */
    private List<String> splitLines(String paragraph, Paint paint) {
        List<String> lines = new ArrayList<>();
        if (TextUtils.isEmpty(paragraph)) {
            return lines;
        }
        int start, end = 0;
        while (true) {
            start = end;
            end = start + paint.breakText(paragraph, start, paragraph.length(), true, maxLineWidth, null);
            String text = paragraph.substring(start, end);
            if (text.equals("\n") && lines.size() > 0) {
                text = lines.get(lines.size() - 1) + text;
                lines.remove(lines.size() - 1);
                lines.add(text);
                break;
            }
            lines.add(text);
            if (end == paragraph.length()) {
                break;
            }
        }
        return lines;
    }

    /**
     * Puts the last line first, so layoutLines consumes a paragraph from its bottom when building
     * backward.
     */
    private List<String> splitLinesReversed(String paragraph, Paint paint) {
        List<String> lines = splitLines(paragraph, paint);
        if (lines != null) {
            Collections.reverse(lines);
        }
        return lines;
    }

    /**
     * Uses the same height accounting as layoutLine but consumes ready-made lines from the front
     * of the list and removes them, so the caller's list becomes the remainder; a null or empty
     * list reports remainingHeight 0.
     */
    private LineResult layoutLines(List<String> paragraph, float topHeight, float lineHeight, int paragraphGap) {
        LineResult result = new LineResult();
        if (paragraph == null || paragraph.size() == 0) {
            result.remainingHeight = 0;
            result.remainderLines = paragraph;
        } else {
            Iterator<String> iterator = paragraph.iterator();
            while (true) {
                if (topHeight < lineHeight) {
                    break;
                }
                topHeight -= lineHeight;
                String text = iterator.next();
                iterator.remove();
                result.lines.add(text);
                if (!iterator.hasNext()) {
                    break;
                }
                if (!(topHeight >= paragraphGap + lineHeight)) {
                    result.hasOverflow = true;
                    break;
                }
                topHeight -= paragraphGap;
            }
            result.remainingHeight = topHeight;
            result.remainderLines = paragraph;
        }
        return result;
    }

    /**
     * Works bottom-up: it finds the paragraph holding end - 1, takes its text before end, and
     * fills the bottom region first and then the top, using reversed line lists. Example:
     * paragraphs of lengths 5 and 3 with end 8 put endPos 7 in paragraph 1, take its full text,
     * and set lastPage.
     */
    private TxtPage buildBackwardPage(BookChapterBean chapterBean, List<String> chapterContent, int end, int contentStartPos, int originalPageEnd) {

        final float lineHeight = renderer.getTextPaint().descent() - renderer.getTextPaint().ascent();

        int paragraphStart = -1;
        int paragraphEnd = -1;
        String leftParagraph = null;
        boolean paragraphFound = false;

        int nextParagraphIndex = 0;
        int paragraphIndex = 0;
        int endPos = end - 1;
        for (String paragraph : chapterContent) {
            ++paragraphStart;
            paragraphEnd = paragraphStart + paragraph.length() - 1;
            if (endPos >= paragraphStart && endPos <= paragraphEnd) {
                leftParagraph = paragraph.substring(0, end - paragraphStart);
                // Index of the paragraph above; it is read first, then decremented.
                nextParagraphIndex = paragraphIndex - 1;
                paragraphFound = true;
                break;
            }
            ++paragraphIndex;
            paragraphStart = paragraphEnd;
        }
        if (!paragraphFound) {
            throw new RuntimeException("error end " + end + " ,not in paragraphs range! ");
        }
        boolean lastPage = false;
        if (paragraphIndex == chapterContent.size() - 1 && endPos == paragraphEnd) {
            //已经是章节的最后一部分页
            lastPage = true;
        }

        TxtPage page = new TxtPage();
        TxtPage.PageAd ad = new TxtPage.PageAd();
        page.type = TxtPage.PageType.TYPE_TXT;
        page.endPos = end;
        // On the chapter's last page the bottom offset is 0, so the first loop places nothing and
        // all text goes into the top half, leaving pageHeight/2 for the recommendation added at
        // the end.
        TextOffsets offsets = computeOffsets(pageHeight, page, ad, lastPage);

        float topHeight = offsets.topOffset;
        float bottomHeight = offsets.bottomOffset;
        boolean startPageLayout = false;

        List<String> paragraphLines = splitLinesReversed(leftParagraph, renderer.getTextPaint());
        page.title = chapterBean.getTitle();
        page.lines = new ArrayList<>();

        LineResult result;
        // 从页面底部向前逐行计算
        nextPage:
        while (true) {
            result = layoutLines(paragraphLines, bottomHeight, lineHeight, renderer.getParagraphSpacing());
            page.lines.addAll(result.lines);

            if (result.remainderLines != null && result.remainderLines.size() > 0) {
                if (result.hasOverflow) {
                    bottomHeight = result.remainingHeight;
                    bottomHeight -= renderer.getParagraphSpacing();
                    paragraphLines = result.remainderLines;
                } else {
                    bottomHeight = result.remainingHeight;
                    paragraphLines = result.remainderLines;
                }
                break;
            } else {
                //判断是否有上一个段落
                if (nextParagraphIndex <= 0) {
                    // An index of 0 or below means only the title, or nothing, is above; the title
                    // is never laid out backward, so the page is rebuilt forward from 0.
                    startPageLayout = true;
                    break;
                } else {
                    leftParagraph = chapterContent.get(nextParagraphIndex);
                    --nextParagraphIndex;
                    paragraphLines = splitLinesReversed(leftParagraph, renderer.getTextPaint());
                    //算上段落间距
                    if (result.remainingHeight >= renderer.getLineHeight()) {
                        // A full renderer line height is charged as the gap before the previous
                        // paragraph; when it does not fit, the deficit carries into the top
                        // region.
                        bottomHeight = result.remainingHeight - renderer.getLineHeight();
                    } else {
                        bottomHeight = result.remainingHeight;
                        bottomHeight -= renderer.getLineHeight();
                        break nextPage;
                    }
                }
            }
        }

        //如果不存在头部 则从 0 计算
        if (startPageLayout) {
            // The forward rebuild ignores end; its endPos comes from its own layout.
            return buildForwardPage(chapterBean, chapterContent, 0, -1, originalPageEnd);
        }

        // Fetches the previous paragraph when nothing is pending from the bottom loop; a negative
        // index gives null, which splits into an empty list.
        if (paragraphLines == null || paragraphLines.size() == 0) {
            if (nextParagraphIndex < 0) {
                leftParagraph = null;
            } else {
                leftParagraph = chapterContent.get(nextParagraphIndex);
                --nextParagraphIndex;
            }
            paragraphLines = splitLinesReversed(leftParagraph, renderer.getTextPaint());
        }
        // Unused or overdrawn bottom height moves into the top region, mirroring the forward
        // layout.
        topHeight += bottomHeight;
        thead:
        while (true) {
            result = layoutLines(paragraphLines, topHeight, lineHeight, renderer.getParagraphSpacing());
            page.lines.addAll(result.lines);

            if (result.remainderLines != null && result.remainderLines.size() > 0) {
                // 到达头部
                paragraphLines = result.remainderLines;
                break;
            } else {
                //判断是否有上一个段落
                if (nextParagraphIndex <= 0) {
                    startPageLayout = true;
                    break thead;
                } else {
                    leftParagraph = chapterContent.get(nextParagraphIndex);
                    --nextParagraphIndex;
                    paragraphLines = splitLinesReversed(leftParagraph, renderer.getTextPaint());
                    //算上段落间距
                    if (result.remainingHeight > renderer.getLineHeight()) {
                        topHeight = result.remainingHeight - renderer.getLineHeight();
                    } else {
                        if (result.remainingHeight > 0) {
                            topHeight = result.remainingHeight;
                        }
                        // The fetched paragraph did not fit, so the index is stepped back to point
                        // at it again for titleHeight.
                        ++nextParagraphIndex;
                        break thead;
                    }
                }
            }
        }

        //如果不存在头部 则从 0 计算
        if (startPageLayout) {
            return buildForwardPage(chapterBean, chapterContent, 0, -1, originalPageEnd);
        }

        // Lines are consecutive substrings, so subtracting their lengths from end gives the offset
        // of the page's first character.
        int pageStart = end;
        for (String line : page.lines) {
            pageStart -= line.length();
        }
        page.startPos = pageStart;
        // One past the index still to be fetched, which is the paragraph at the page top.
        page.titleHeight = nextParagraphIndex + 1;
        // originalPageEnd is the chapter length here; progress is taken from end and capped at
        // 100.
        if (originalPageEnd > 0) {
            float percent = (end * 100.0f) / originalPageEnd;
            page.lineSpacing = percent >= 100f ? 100f : percent;
        }
        // Lines were collected bottom-up; reversing them restores reading order.
        Collections.reverse(page.lines);
        if (lastPage) {
            // Matches the top-half-only layout that computeOffsets chose for the last page.
            float leftHeight = pageHeight / 2;
            attachRecommend(chapterBean, page, leftHeight, ad);
        }
        return page;
    }

    /**
     * Splits pageHeight into heights for text above and below a reserved block. Example:
     * pageHeight 1000 and a template of total height 200 give 400 and 400 in the middle, 0 and 800
     * at the top, and 800 and 0 at the bottom; with no template each half is 500.
     */
    private TextOffsets computeOffsets(int pageHeight, TxtPage page, TxtPage.PageAd ad, boolean lastPage) {
        TextOffsets offsets = new TextOffsets();
        AdPage template;
        if (lastPage) {
            //处理推荐
            offsets.topOffset = pageHeight / 2;
            offsets.bottomOffset = 0;
        } else {
            // When an ad is due, the template is tied to this page, and the page becomes TYPE_AD
            // with ad as its pageAd, which keeps recommendations off it later.
            if (adManager.shouldShowAdAt("2", true)) {
                //开始展示广告
                template = new TxtAdPage(page, "2");
            } else {
                template = null;
            }
            float reserved = 0;
            if (template != null) {
                float templateHeight = template.getSize() + template.getOuterMargin() + template.getInnerMargin();
                reserved = templateHeight;
                page.pageAd = ad;
                ad.height = templateHeight;
                ad.template = template;
                page.type = TxtPage.PageType.TYPE_AD;
            }

            DrawableInPage.Location location = DrawableInPage.Location.LOCATION_MIDDLE;
            if (template != null) {
                //获取模板的位置
                location = template.getLocation();
            }

            switch (location) {
                case LOCATION_TOP:
                    offsets.topOffset = 0.0f;
                    offsets.bottomOffset = pageHeight - reserved;
                    break;
                case LOCATION_BOTTOM:
                    offsets.topOffset = pageHeight - reserved;
                    offsets.bottomOffset = 0;
                    break;
                default:
                    offsets.topOffset = (pageHeight - reserved) / 2.0f;
                    offsets.bottomOffset = offsets.topOffset;
                    break;
            }
        }
        return offsets;
    }

    /**
     * Affects only pages built afterwards; pages already built keep their lines.
     */
    void setSize(int pageWidth, int pageHeight) {
        this.maxLineWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    /**
     * Heights available for text above and below the reserved block, in the same units as
     * pageHeight.
     */
    private static class TextOffsets {
        /**
         * 顶部偏移
         */
        float topOffset;
        /**
         * 下部偏移
         */
        float bottomOffset;
    }

    /**
     * Result of one layout call: the placed lines; what is left over (as text from layoutLine, as
     * a line list from layoutLines); the unused height; and whether layout stopped for lack of
     * room for the gap plus another line.
     */
    private static class LineResult {
        List<String> lines = new ArrayList<>();
        List<String> remainderLines;
        String remainderText;
        float remainingHeight;
        boolean hasOverflow = false;
    }
}
