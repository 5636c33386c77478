/*
 * Pairs a view that receives template lists, further pages of templates, a load-more failure and
 * activity lists with a presenter that loads or refreshes templates by page id and template id.
 */
package com.ll.melbelix.bookstore.contract;

import com.ll.melbelix.modulation.model.bean.activity.AbstractActivity;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface ActivityTemplateContract {
    interface LoginIndexView extends MvpContract.ViewCallback {
        void showTemplates(List<TemplateBase> optTemplates);

        void showLoadMoreError();

        void showMoreTemplates(List<TemplateBase> optTemplates);

        void showActivities(List<AbstractActivity> activityList);
    }

    interface LoginIndexPresenterContract extends MvpContract.Presenter<LoginIndexView> {
        void loadTemplateList(String pageId, String templateId);
        void refreshTemplateList(String pageId, String templateId);
    }
}
