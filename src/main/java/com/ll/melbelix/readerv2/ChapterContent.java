/*
 * Holds a chapter's id, bean and raw text, and turns the text into ParagraphLine objects whose
 * index counts only non-blank paragraphs.
 */
package com.ll.melbelix.readerv2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ll.melbelix.model.bean.BookChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole text of one chapter as loaded, split into paragraphs on demand.
 */
public class ChapterContent {
    private final String chapterId;
    private final String body;
    private final BookChapterBean chapterBean;

    public ChapterContent(String chapterId, String body, BookChapterBean chapterBean) {
        this.chapterId = chapterId;
        this.body = body;
        this.chapterBean = chapterBean;
    }

    public String getChapterId() {
        return chapterId;
    }

    public BookChapterBean getChapterBean() {
        return chapterBean;
    }

    /**
     * Length of the chapter text in characters.
     */
    public int getContentLength() {
        return body == null ? 0 : body.length();
    }

    /**
     * One line per non-blank paragraph of the text, trimmed.
     */
    @NonNull
    public List<ParagraphLine> splitLines() {
        List<String> texts = new ArrayList<>();
        if (body != null) {
            // Trimming also strips a trailing \r, so CRLF text splits the same way, and blank
            // lines are dropped. For example, "A\n\n  B \n" gives "A" at index 0 and "B" at index
            // 1, both with count 2.
            for (String raw : body.split("\n")) {
                String text = raw.trim();
                if (!TextUtils.isEmpty(text)) {
                    texts.add(text);
                }
            }
        }
        // Every call builds new ParagraphLine objects, so lines from two calls are never the same
        // instances.
        List<ParagraphLine> lines = new ArrayList<>(texts.size());
        for (int i = 0; i < texts.size(); i++) {
            lines.add(new ParagraphLine(this, texts.get(i), i, texts.size()));
        }
        return lines;
    }
}
