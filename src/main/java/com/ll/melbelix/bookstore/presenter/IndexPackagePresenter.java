/*
 * Loads a template list for a key and type through a ModulationDataLoader owned by this presenter.
 * loadTemplateList reloads the package and passes its templates to showTemplates, while
 * refreshTemplateList requests the next package and passes its templates to showMoreTemplates.
 * Both requests run on io, deliver on the main thread and register their subscriptions with
 * addDisposable.
 */
package com.ll.melbelix.bookstore.presenter;

import com.ll.melbelix.bookstore.contract.TemplateListContract;
import com.ll.melbelix.modulation.ModulationDataLoader;
import com.ll.melbelix.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.melbelix.ui.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IndexPackagePresenter extends BasePresenter<TemplateListContract.BookListView>
        implements TemplateListContract.BookListPresenter {
    /**
     * One loader serves both calls, so reload and next requests go through the same instance.
     */
    private ModulationDataLoader dataLoader;

    public IndexPackagePresenter() {
        dataLoader = new ModulationDataLoader();
    }

    @Override
    public void loadTemplateList(String key, String type) {
        // Key and type are passed straight to the loader, unlike CategoryIndexPresenter, which
        // fixes the type.
        Disposable disposable = dataLoader.reloadIndexPackage(key, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTemplates, this::showLoadError);

        addDisposable(disposable);
    }

    private void showTemplates(ModulationIndexPackage pack) throws Exception {
        mView.showTemplates(pack.getTemplateList());
    }

    /**
     * A failed reload only calls showError; the load-more error is used only for paging failures.
     */
    private void showLoadError(Throwable throwable) throws Exception {
        mView.showError();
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
        mView.showMoreTemplates(pack.getTemplateList());
    }

    /**
     * A failed page also makes the view show its load-more error after showing the error.
     */
    private void showNextError(Throwable throwable) throws Exception {
        mView.showError();
        mView.showLoadMoreError();
    }
}
