/*
 * Shows a centered reward-tier dialog. The constructor only stores the tier list and the current
 * count. onCreate inflates the layout, binds the views, fills a horizontal list through
 * FishCoinAdapter, picks the description line from the tiers and then stretches the window. The
 * bound views are valid from onCreate until the window detaches, where the binding is released.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.adapter.FishCoinAdapter;
import com.qihoo.ftreade.R;

import java.util.List;

public class BookShelfFishCoinDialog extends Dialog {
    @BindView(R.id.top_image)
    ImageView mTopImage;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.des_tv)
    TextView mDesTv;
    @BindView(R.id.know_tv)
    TextView mKnowTv;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private List<BookShelfWelfareBean.ReadAwardBean> items;
    private int coinCount;
    private Unbinder unbinder;

    public BookShelfFishCoinDialog(Context context, List<BookShelfWelfareBean.ReadAwardBean> readAward, int coinCount) {
        super(context, R.style.common_dialog_theme);
        items = readAward;
        this.coinCount = coinCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_shelf_fish_coin);
        unbinder = ButterKnife.bind(this);
        // A null tier list closes the dialog. The dismiss is posted, so it runs after onCreate
        // returns, and the early return skips the adapter and window setup.
        if (items == null) {
            mRecyclerView.post(this::dismiss);
            return;
        }
        FishCoinAdapter adapter = new FishCoinAdapter(getContext(), coinCount);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter.setItems(items);
        mRecyclerView.setAdapter(adapter);
        // Each reached tier rewrites the text, so the last reached tier wins. Example with read
        // times 10, 30, 60 and coinCount 35: i=1 writes 60-35=25 with the third tier's coins, and
        // i=2 writes nothing. With coinCount 5 only the i==0 branch runs (5 left). With coinCount
        // 70 the last tier is reached and the all-claimed text shows.
        for (int i = 0; i < items.size(); i++) {
            BookShelfWelfareBean.ReadAwardBean item = items.get(i);
            if (coinCount >= item.getReadTime()) {
                if (i != items.size() - 1) { // 已达到当前档且不是最后一档，提示下一档
                    int leftTime = items.get(i + 1).getReadTime() - coinCount;
                    int coins = items.get(i + 1).getCoins();
                    mDesTv.setText(getContext().getResources().getString(R.string.book_shelf_dialog_continuous_read_and_get_coins,
                            leftTime, coins));
                }  else { // 全部达标领了
                    mDesTv.setText(getContext().getResources().getString(R.string.book_shelf_dialog_already_get_all));
                    ShowReporter.ofClick("").report();
                }
            } else {
                // Only the first tier writes text when it is unreached, so later unreached tiers
                // never overwrite text that a reached tier set. An empty list leaves the layout's
                // text.
                if (i == 0) {
                    int leftTime = item.getReadTime() - coinCount;
                    int coins = item.getCoins();
                    mDesTv.setText(getContext().getResources().getString(R.string.book_shelf_dialog_continuous_read_and_get_coins,
                            leftTime, coins));
                }
            }
        }
        setWindowLayout();
    }

    private void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @OnClick(R.id.know_tv)
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the view fields bound in onCreate, so they are null afterwards.
        unbinder.unbind();
    }
}
