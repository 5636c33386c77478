package com.ll.melbelix.widget.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The splitter's rules on a chapter laid out as ChapterLoader hands it over: the title, then indented paragraphs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageSplitterTest {

    private final PageRenderer renderer = new PageRenderer(720, 1280);
    private final BookChapterBean chapter = new BookChapterBean();
    private final List<String> paragraphs = new ArrayList<>();
    private PageSplitter splitter;
    private int count;

    private void chapterOf(int paragraphCount) {
        renderer.setTextSize(DisplayUtils.sp2px(18));
        splitter = new PageSplitter(renderer.getContentWidth(), renderer.getContentHeight(), renderer);
        chapter.setTitle("第一章 镇口的断剑");
        paragraphs.add(chapter.getTitle());
        for (int i = 0; i < paragraphCount; i++) {
            StringBuilder p = new StringBuilder("　　");
            for (int j = 0; j <= i % 4; j++) {
                p.append("第").append(i).append("段，青石镇不大，一条石板街从东头的老槐树一直铺到西头的河埠。");
            }
            paragraphs.add(p.append("\n").toString());
        }
        for (String p : paragraphs) {
            count += p.length();
        }
    }

    @Test
    public void forwardPagesTileTheChapterAndNeverOverflow() {
        chapterOf(30);
        StringBuilder all = new StringBuilder();
        List<TxtPage> pages = new ArrayList<>();
        int start = 0;
        while (start < count) {
            TxtPage page = splitter.buildPage(chapter, paragraphs, start, -1, count);
            assertEquals(start, page.startPos);
            assertTrue("a page takes text", page.endPos > start);
            // never more lines than the content height holds, none wider than the content width
            assertTrue(page.lines.size() * renderer.getLineHeight() <= renderer.getContentHeight());
            for (String line : page.lines) {
                assertTrue(line, renderer.getTextPaint().measureText(line.replace("\n", "")) <= renderer.getContentWidth());
                all.append(line);
            }
            pages.add(page);
            start = page.endPos;
        }
        assertTrue("the chapter spans pages", pages.size() > 2);
        // the first page opens with the title; the last ends on the chapter's last character, at 100%
        assertEquals(chapter.getTitle(), pages.get(0).lines.get(0));
        assertEquals(count, pages.get(pages.size() - 1).endPos);
        assertEquals(100f, pages.get(pages.size() - 1).getLineSpacing(), 0.001f);
        // paragraphs split across pages keep all their text, in order
        assertEquals(String.join("", paragraphs), all.toString());
    }

    @Test
    public void backwardPageEndsWhereTheNextBeganAndFallsBackToTheFirstPage() {
        chapterOf(30);
        TxtPage last = splitter.buildPage(chapter, paragraphs, -1, count, count);
        assertEquals(count, last.endPos);
        assertTrue(String.join("", paragraphs).endsWith(String.join("", last.lines)));

        TxtPage before = splitter.buildPage(chapter, paragraphs, -1, last.startPos, count);
        assertEquals(last.startPos, before.endPos);
        assertEquals(String.join("", paragraphs).substring(before.startPos, before.endPos), String.join("", before.lines));

        // a short chapter: laying out backward reaches the title, so the page is the chapter's first page
        paragraphs.subList(3, paragraphs.size()).clear();
        TxtPage first = splitter.buildPage(chapter, paragraphs, -1, 20, count);
        assertEquals(0, first.startPos);
        assertEquals(chapter.getTitle(), first.lines.get(0));
    }
}
