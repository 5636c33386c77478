/*
 * Loads module templates for category tabs through a ModulationDataLoader owned by the presenter.
 * loadTabTemplates reloads a tab's package and refreshTabTemplates asks for the next one. Both
 * pass the string 0 as the loader's second argument and carry the tab index through, so the view
 * updates the tab that made the request.
 */
package com.ll.melbelix.bookstore.presenter;

import com.ll.melbelix.bookstore.contract.TemplateTabContract;
import com.ll.melbelix.modulation.ModulationDataLoader;
import com.ll.melbelix.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CategoryIndexPresenter extends BasePresenter<TemplateTabContract.CategoryIndexView>
        implements TemplateTabContract.CategoryIndexPresenterContract {
    /**
     * Created once in the constructor, so reload and next requests from this presenter go through
     * the same loader instance.
     */
    private ModulationDataLoader dataLoader;

    public CategoryIndexPresenter() {
        dataLoader = new ModulationDataLoader();
    }

    @Override
    public void loadTabTemplates(int index, String key) {
        // The lambda captures index so the result is shown against the tab that asked for it.
        Disposable disposable = dataLoader.reloadIndexPackage(key, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pack -> showTemplates(index, pack), this::showReloadError);

        addDisposable(disposable);
    }

    private void showTemplates(int index, ModulationIndexPackage pack) throws Exception {
        mView.showTabTemplates(index, pack.getTemplateList());
    }

    private void showReloadError(Throwable throwable) throws Exception {
        mView.showError();
    }

    @Override
    public void refreshTabTemplates(int index, String key) {
        Disposable disposable = dataLoader.nextIndexPackage(key, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pack -> showNextTemplates(index, pack), throwable -> showNextError(index, throwable));

        addDisposable(disposable);
    }

    private void showNextTemplates(int index, ModulationIndexPackage pack) throws Exception {
        mView.showMoreTabTemplates(index, pack.getTemplateList());
    }

    /**
     * Unlike a failed reload, a failed next page also calls switchTab with the same index after
     * showing the error.
     */
    private void showNextError(int index, Throwable throwable) throws Exception {
        mView.showError();
        mView.switchTab(index);
    }
}
