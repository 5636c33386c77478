/*
 * The item is parsed twice: the base class reads the common fields, then Gson maps the same json
 * onto a BookDetailBean.
 */
package com.ll.melbelix.modulation.protocol.base;

import com.google.gson.Gson;
import com.ll.melbelix.model.bean.BookDetailBean;

import org.json.JSONObject;

/**
 * Item template that shows one book: the item json is read as a BookDetailBean.
 */
public abstract class BookTemplateItemBase extends TemplateBase {

    protected BookDetailBean bookDetailBean;

    @Override
    public TemplateBase parse(String templateId, String containerId, TemplateBase parent, JSONObject json) {
        // The base class returns null on a null json, which stops here before json.toString()
        // would fail.
        if (super.parse(templateId, containerId, parent, json) == null) {
            return null;
        }
        // The whole item json is serialized again, so the book fields are read from the item's top
        // level.
        this.bookDetailBean = new Gson().fromJson(json.toString(), BookDetailBean.class);
        return this;
    }

    public BookDetailBean getBookDetailBean() {
        return bookDetailBean;
    }
}
