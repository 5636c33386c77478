package com.ll.melbelix.ui.base;

/**
 * Other name of MvpContract; BaseContract.Presenter and BaseContract.ViewCallback are the
 * MvpContract types inherited here.
 */
public interface BaseContract extends MvpContract {
}
