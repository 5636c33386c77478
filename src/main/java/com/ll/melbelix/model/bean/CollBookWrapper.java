/*
 * Pairs a reading-progress record with its book; the record is fixed at construction, while the
 * book can be swapped later through setBook.
 */
package com.ll.melbelix.model.bean;

public class CollBookWrapper {
    private ReadProgressBean record;
    private CollBookBean book;


    public CollBookWrapper(ReadProgressBean record, CollBookBean book) {
        this.record = record;
        this.book = book;
    }

    public ReadProgressBean getRecord() {
        return record;
    }

    public CollBookBean getBook() {
        return book;
    }

    public void setBook(CollBookBean book) {
        this.book = book;
    }
}
