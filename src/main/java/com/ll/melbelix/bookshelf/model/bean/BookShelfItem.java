/*
 * Pairs a shelf book with its item view and mutable editing and checked flags, both false until
 * set.
 */
package com.ll.melbelix.bookshelf.model.bean;

import android.view.View;

import com.ll.melbelix.model.bean.CollBookBean;

public class BookShelfItem {
    public CollBookBean book;
    public View itemView;
    public boolean editing;
    public boolean checked;
}
