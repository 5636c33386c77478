package com.ll.melbelix.readerv2;

import com.ll.melbelix.ui.base.MvpContract;

/**
 * MVP contract of the standalone vertical reader screen.
 */
public interface ReaderContract {

    interface ReaderView extends MvpContract.ViewCallback {
    }

    interface ReaderPresenter extends MvpContract.Presenter<ReaderView> {
    }
}
