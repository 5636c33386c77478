/*
 * Shows past search words in a list and lets the user reopen or clear them. initData reads the
 * word list from the "search_history" argument, builds the RecyclerView and fills the adapter.
 * initClick wires two handlers to that adapter and to the clear button. A tapped word goes to the
 * host activity through OnHistoryActionListener. The clear button opens a confirmation dialog. The
 * presenter is a SearchWordPresenter, and the view callbacks are empty.
 */
package com.ll.melbelix.booksearch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ll.melbelix.booksearch.adapter.SearchHistoryAdapter;
import com.ll.melbelix.booksearch.presenter.contract.SearchWordContract;
import com.ll.melbelix.booksearch.presenter.SearchWordPresenter;
import com.ll.melbelix.booksearch.dialog.SearchHistoryClearDialog;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.qihoo.ftreade.R;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryFragment extends BaseMVPFragment implements SearchWordContract.View2 {
    @BindView(R.id.search_history_rv)
    RecyclerView mSearchHistoryRv;
    @BindView(R.id.search_history_clear_iv)
    ImageView mClearSearchHistoryIv;

    /**
     * Created in initHistoryList, which initData calls, so initClick relies on initData having run
     * first.
     */
    private SearchHistoryAdapter historyAdapter;

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    protected SearchWordContract.Presenter createPresenter() {
        return new SearchWordPresenter();
    }

    /**
     * When there are no arguments or no "search_history" entry, histories stays null and is passed
     * to refreshItems as null. Otherwise the Serializable is cast unchecked to List<String>.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        List<String> histories = null;
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("search_history");
            if (serializable != null) {
                histories = (List<String>) serializable;
            }
        }
        initHistoryList();
        historyAdapter.refreshItems(histories);
    }

    /**
     * The clear button and row taps are wired here; historyAdapter must already exist.
     */
    @Override
    protected void initClick() {
        mClearSearchHistoryIv.setOnClickListener(this::onClearSearchHistoriesClick);
        historyAdapter.setOnItemClickListener((view, position) -> onHistoryItemClick(view, position));
    }

    /**
     * The dialog needs an Activity context, so nothing happens while the fragment is detached.
     */
    private void onClearSearchHistoriesClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            SearchHistoryClearDialog clearHistoriesDialog = new SearchHistoryClearDialog(activity);
            clearHistoriesDialog.show();
        }
    }

    /**
     * Does nothing unless the host activity implements OnHistoryActionListener. The word is read
     * from the tapped row's TextView rather than from the adapter, and rows with no TextView or
     * empty text are ignored.
     */
    private void onHistoryItemClick(View view, int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OnHistoryActionListener) {
            TextView word = view.findViewById(R.id.search_history_word_tv);
            if (word != null && !TextUtils.isEmpty(word.getText())) {
                ((OnHistoryActionListener) activity).onHistoryWordClick(position, word.getText().toString());
                // The click is reported only after the activity has been given the word, with the
                // word as "attr".
                ClickReporter.of("")
                        .put("attr", word.getText().toString())
                        .report();
            }
        }
    }

    private void initHistoryList() {
        // Vertical scrolling stays enabled, so a long history can scroll inside its RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        historyAdapter = new SearchHistoryAdapter();
        // Reverse layout and stack-from-end are both set, so row placement follows these two flags
        // together rather than the default top-down order.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        mSearchHistoryRv.setLayoutManager(manager);
        mSearchHistoryRv.setAdapter(historyAdapter);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void complete() {

    }

    @Override
    public void showError() {

    }

    /**
     * The host activity implements this to receive history actions. Only onHistoryWordClick is
     * called from this class.
     */
    public interface OnHistoryActionListener {
        void onHistoryCleared();

        void onHistoryWordClick(int position, String word);
    }
}
