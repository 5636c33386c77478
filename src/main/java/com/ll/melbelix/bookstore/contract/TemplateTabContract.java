/*
 * Pairs a tabbed view, whose template callbacks each carry a tab position, with a presenter that
 * loads or refreshes templates for a tab position and a template id.
 */
package com.ll.melbelix.bookstore.contract;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface TemplateTabContract {
    interface CategoryIndexView extends MvpContract.ViewCallback {
        void showTabTemplates(int pos, List<TemplateBase> optTemplates);
        void switchTab(int pos);
        void showMoreTabTemplates(int pos, List<TemplateBase> templates);
    }

    interface CategoryIndexPresenterContract extends MvpContract.Presenter<CategoryIndexView> {
        void loadTabTemplates(int tabPosition, String templateId);
        void refreshTabTemplates(int tabPosition, String templateId);
    }
}
