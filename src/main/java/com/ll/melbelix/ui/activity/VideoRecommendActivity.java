/*
 * The starting book fills the list before initWidget hands it to the adapter, and the mid list is
 * appended through addBeans once the request returns. The adapter follows the lifecycle:
 * onPageSelected tells it the current page, onResume plays and onPause pauses the current video,
 * and onDestroy releases all players. A new intent rebuilds the list and adapter instead of
 * opening a second screen.
 */
package com.ll.melbelix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.ui.adapter.BookVideoPagerAdapter;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.ll.melbelix.utils.LogUtils;
import com.qihoo.ftreade.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of book trailer videos (BookVideoPagerAdapter). Opened by the gotoVideoPage route with the
 * book as the BOOK_DETAIL extra; when the route also gives a "mid" query value, the videos of
 * /List/getVedioBooks for it are appended after that book.
 */
public class VideoRecommendActivity extends BaseRxActivity {

    @BindView(R.id.video_pager)
    ViewPager mVideoPager;

    private final List<BookDetailBean> books = new ArrayList<>();
    private BookVideoPagerAdapter adapter;
    private String mid;

    @Override
    protected int getContentId() {
        return R.layout.activity_video_recommend;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached through CLEAR_TOP when the screen is already open: show the new book instead.
        super.onNewIntent(intent);
        setIntent(intent);
        books.clear();
        readIntent(intent);
        // adapter stays null until initWidget has run; when it exists, the old players are
        // released before the new adapter replaces it.
        if (adapter != null) {
            adapter.releaseAll();
            adapter = new BookVideoPagerAdapter(books);
            mVideoPager.setAdapter(adapter);
            // Loads the mid list of the new intent; with no mid, only the one book is shown.
            loadVideoBooks();
        }
    }

    private void readIntent(Intent intent) {
        // A BOOK_DETAIL given as a query string is not a book and is ignored.
        Object book = intent.getExtras() != null ? intent.getExtras().get("BOOK_DETAIL") : null;
        if (book instanceof BookDetailBean) {
            books.add((BookDetailBean) book);
        }
        // mid is kept as a string and parsed only when loading, so a bad value merely skips the
        // extra load.
        mid = intent.getStringExtra("mid");
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        adapter = new BookVideoPagerAdapter(books);
        mVideoPager.setAdapter(adapter);
        mVideoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setCurrentPosition(position);
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        loadVideoBooks();
    }

    private void loadVideoBooks() {
        // With no mid, only the starting book is shown.
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        int midValue;
        try {
            // e.g. "1024" passes 1024 to getVideoBooks, while "12a" throws NumberFormatException
            // and the load is skipped.
            midValue = Integer.parseInt(mid);
        } catch (NumberFormatException e) {
            return;
        }
        // Errors are only logged, leaving the pager with the books it already has.
        addDisposable(MelbeLixRepository.getInstance()
                .getVideoBooks(midValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showVideoBooks, LogUtils::error));
    }

    private void showVideoBooks(List<BookDetailBean> videoBooks) {
        // A null or empty answer leaves the pager unchanged.
        if (videoBooks != null && !videoBooks.isEmpty()) {
            adapter.addBeans(videoBooks);
        }
    }

    @OnClick(R.id.video_back)
    protected void onBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startCurrentVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pauseCurrentVideo();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.releaseAll();
        }
        super.onDestroy();
    }
}
