/*
 * Loads a template list together with its activity list, and reloads it whenever a login event
 * reports that the user is logged in. The key and type given to the constructor are kept for that
 * reload, while the public load methods use their own arguments. attachView goes through bindView,
 * which attaches the view and subscribes to LoginEvent on RxBus, ignoring its errors. A successful
 * reload shows templates and then activities, and paging shows more templates.
 */
package com.ll.melbelix.bookstore.presenter;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.bookstore.contract.ActivityTemplateContract;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.modulation.ModulationDataLoader;
import com.ll.melbelix.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.ui.base.MvpContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginIndexPresenter extends BasePresenter<ActivityTemplateContract.LoginIndexView> implements ActivityTemplateContract.LoginIndexPresenterContract {
    private ModulationDataLoader dataLoader;
    /**
     * Used only by the login-triggered reload; loadTemplateList and refreshTemplateList take their
     * own key and type parameters, which shadow these fields.
     */
    private String key;
    private String type;

    public LoginIndexPresenter(String key, String type) {
        dataLoader = new ModulationDataLoader();
        this.key = key;
        this.type = type;
    }

    @Override
    public void attachView(ActivityTemplateContract.LoginIndexView view) {
        // Routing through bindView means the login subscription exists only once a view is
        // attached.
        bindView((ActivityTemplateContract.LoginIndexView) view);

    }

    public void bindView(ActivityTemplateContract.LoginIndexView loginIndexView) {
        super.attachView(loginIndexView);

        Disposable loginEvent = RxBus.getInstance()
                .observe(LoginEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginChanged, LoginIndexPresenter::ignoreError);

        addDisposable(loginEvent);
    }

    private static void ignoreError(Throwable throwable) throws Exception {
        //ignore
    }

    /**
     * Logout events are ignored; each login event starts a new reload and adds another disposable.
     */
    private void onLoginChanged(LoginEvent data) throws Exception {
        if (data.isLoggedIn()) {
            loadTemplateList(key, type);
        }
    }

    @Override
    public void loadTemplateList(String key, String type) {
        Disposable disposable = dataLoader.reloadIndexPackage(key, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTemplatesAndActivities, this::showReloadError);

        addDisposable(disposable);
    }

    /**
     * Both lists come from the same package and are shown in order: templates first, then
     * activities.
     */
    private void showTemplatesAndActivities(ModulationIndexPackage pack) throws Exception {

        ((ActivityTemplateContract.LoginIndexView) mView).showTemplates(pack.getTemplateList());
        ((ActivityTemplateContract.LoginIndexView) mView).showActivities(pack.getActivityList());
    }

    private void showReloadError(Throwable throwable) throws Exception {
        ((ActivityTemplateContract.LoginIndexView) mView).showError();
    }

    @Override
    public void refreshTemplateList(String key, String type) {
        Disposable disposable = dataLoader.nextIndexPackage(key, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNextTemplates, this::showNextError);

        addDisposable(disposable);
    }

    private void showNextTemplates(ModulationIndexPackage pack) throws Exception {
        ((ActivityTemplateContract.LoginIndexView) mView).showMoreTemplates(pack.getTemplateList());
    }

    /**
     * A failed page also makes the view show its load-more error after showing the error.
     */
    private void showNextError(Throwable throwable) throws Exception {
        ((ActivityTemplateContract.LoginIndexView) mView).showError();
        ((ActivityTemplateContract.LoginIndexView) mView).showLoadMoreError();
    }
}
