/*
 * Pairs a view that displays a book's tip ranking rows with a presenter that loads them by book
 * id.
 */
package com.ll.melbelix.tip.contract;

import com.ll.melbelix.tip.bean.TipRankItem;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface TipItemContract {
  interface View2 extends MvpContract.ViewCallback {
    void showTipItems(List<TipRankItem> tipItems);
  }

  interface Presenter extends MvpContract.Presenter<View2> {
    void loadTipItems(String bookId);
  }
}
