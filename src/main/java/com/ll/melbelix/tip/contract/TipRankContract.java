/*
 * Pairs a view that shows a tip list or an empty state with a presenter whose load takes no
 * arguments.
 */
package com.ll.melbelix.tip.contract;

import com.ll.melbelix.tip.bean.TipItem;
import com.ll.melbelix.ui.base.MvpContract;

import java.util.List;

public interface TipRankContract {
  interface View2 extends MvpContract.ViewCallback {
    void showTips(List<TipItem> tips);

    void showEmpty();
  }

  interface Presenter extends MvpContract.Presenter<View2> {
    void loadTips();
  }
}
