package com.ll.melbelix.modulation.view.support;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the books of a card, for the "display more" list opened with local data.
 */
public class DisplayMoreHelper {

    /**
     * The books of the card's book items, in order; items without a book are skipped.
     */
    public static ArrayList<BookDetailBean> gatherBooksInfo(TemplateCardBase card) {
        ArrayList<BookDetailBean> books = new ArrayList<>();
        if (card == null) {
            return books;
        }
        List<TemplateBase> items = card.getItems();
        if (items == null) {
            return books;
        }
        for (TemplateBase item : items) {
            if (item instanceof BookTemplateItemBase) {
                BookDetailBean book = ((BookTemplateItemBase) item).getBookDetailBean();
                if (book != null) {
                    books.add(book);
                }
            }
        }
        return books;
    }
}
