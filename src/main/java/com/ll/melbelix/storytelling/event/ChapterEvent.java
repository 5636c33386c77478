package com.ll.melbelix.storytelling.event;

/**
 * RxBus event: the given book is to move to a chapter (by index, or by chapter id).
 */
public class ChapterEvent {
    public String bookId;
    public int chapterIndex;
    public int chapterId;
}
