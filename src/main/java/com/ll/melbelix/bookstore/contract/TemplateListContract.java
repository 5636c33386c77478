/*
 * Pairs a view that shows templates, more templates or a load-more failure with a presenter that
 * loads or refreshes templates by page id and template id.
 */
package com.ll.melbelix.bookstore.contract;

import android.support.annotation.Nullable;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface TemplateListContract {
    interface BookListView extends MvpContract.ViewCallback {
        /**
         * templates is marked nullable, so implementations must accept null here.
         */
        void showTemplates(@Nullable List<TemplateBase> templates);

        void showLoadMoreError();

        void showMoreTemplates(List<TemplateBase> templates);

    }

    interface BookListPresenter extends MvpContract.Presenter<BookListView> {
        void loadTemplateList(String pageId, String templateId);
        void refreshTemplateList(String pageId, String templateId);
    }
}
