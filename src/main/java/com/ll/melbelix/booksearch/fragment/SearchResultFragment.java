/*
 * Lists book search results and opens the detail page for a tapped result. The results and keyword
 * are supplied through setters before the view is set up. initData builds the list and fills the
 * adapter with them, and initClick wires row taps. Each tap starts BookDetailActivity and reports
 * the book id, the keyword and the 1-based position.
 */
package com.ll.melbelix.booksearch.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ll.melbelix.App;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.booksearch.adapter.SearchResultAdapter;
import com.ll.melbelix.booksearch.presenter.contract.SearchRecommendContract;
import com.ll.melbelix.booksearch.presenter.SearchRecommendPresenter;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.ui.base.BaseMVPFragment;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

import java.util.HashMap;
import java.util.List;

public class SearchResultFragment extends BaseMVPFragment implements SearchRecommendContract.View2 {
    @BindView(R.id.search_result_rv)
    RecyclerView mSearchResultRv;

    /**
     * Created in initResultList during initData and used by initClick afterwards.
     */
    private SearchResultAdapter resultAdapter;
    private String keyword;

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    protected SearchRecommendContract.Presenter createPresenter() {
        return new SearchRecommendPresenter();
    }

    private List<MelbeLixRankSearchBean> results;

    /**
     * Must be set before initData runs to appear on screen. Later calls are not pushed to the
     * adapter.
     */
    public void setResults(List<MelbeLixRankSearchBean> results) {
        this.results = results;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * results is handed to the adapter as it is, including when it is null.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initResultList();
        resultAdapter.refreshItems(results);
    }

    private void initResultList() {
        resultAdapter = new SearchResultAdapter();
        mSearchResultRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mSearchResultRv.setAdapter(resultAdapter);
    }

    @Override
    protected void initClick() {
        resultAdapter.setOnItemClickListener((view, position) -> {
            onResultItemClick(view, position);
        });
    }

    private void onResultItemClick(View view, int position) {
        MelbeLixRankSearchBean item = resultAdapter.getItem(position);
        BookDetailActivity.startBookDetailWithCp(getContext(), item.get_id(), item.getCopyrightCpId(), item.getOperationCpId());
        HashMap<String, String> map = new HashMap<>();
        map.put("attr", resultAdapter.getItem(position).get_id());
        // The keyword is only reported when setKeyword was called with a non-null value.
        if (keyword != null) {
            map.put("curpage_id", keyword);
        }
        // The position is sent 1-based as a string, so the first row is reported as "1".
        map.put("", String.valueOf(position + 1));
        ReportUtils.count(App.getContext(), "search_res_0_click", map);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void complete() {

    }

    @Override
    public void showError() {

    }
}
