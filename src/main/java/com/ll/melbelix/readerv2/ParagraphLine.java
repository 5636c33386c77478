package com.ll.melbelix.readerv2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.model.bean.PageStateBean;
import com.ll.melbelix.widget.page.ad.model.AdUrls;

import java.util.List;

/**
 * One paragraph of a chapter in the vertical reader: its text, its index within the chapter and
 * the chapter's paragraph count. Paragraph 0 is shown under the chapter title.
 */
public class ParagraphLine {
    @NonNull
    private final ChapterContent content;
    private final String text;
    private final int index;
    private final int lineCount;

    ParagraphLine(@NonNull ChapterContent content, String text, int index, int lineCount) {
        this.content = content;
        this.text = text;
        this.index = index;
        this.lineCount = lineCount;
    }

    @NonNull
    public ChapterContent getContent() {
        return content;
    }

    public BookChapterBean getChapterBean() {
        return content.getChapterBean();
    }

    public String getChapterId() {
        return content.getChapterId();
    }

    /**
     * Index of this paragraph within its chapter.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Number of paragraphs in the chapter.
     */
    public int getLineCount() {
        return lineCount;
    }

    public int getCount() {
        return getLineCount();
    }

    public String getText() {
        return text;
    }

    /**
     * The first of the chapter's ad words that occurs in this paragraph, or null. The words
     * arrive on the chapter bean after loading, so they are looked up on each call.
     */
    @Nullable
    public String getMatchedKeyword() {
        BookChapterBean bean = getChapterBean();
        if (bean == null || TextUtils.isEmpty(text)) {
            return null;
        }
        PageStateBean extra = bean.getBookChapterExtraData();
        if (extra == null) {
            return null;
        }
        List<AdUrls> words = extra.getPageElements();
        if (words == null) {
            return null;
        }
        for (AdUrls word : words) {
            if (word != null && !TextUtils.isEmpty(word.getWardUrl()) && text.contains(word.getWardUrl())) {
                return word.getWardUrl();
            }
        }
        return null;
    }

    public boolean hasMatchedKeyword() {
        return getMatchedKeyword() != null;
    }
}
