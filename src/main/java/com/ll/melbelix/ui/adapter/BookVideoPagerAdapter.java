/*
 * Pages one BookVideoView per BookDetailBean in a ViewPager and keeps playback on the current
 * page. Each created view is tagged with its page index and kept in videoViews until destroyItem
 * releases it. Every control method finds the current view by comparing that tag with
 * currentPosition. The host calls setCurrentPosition on page changes and forwards page lifecycle
 * calls, which update networkState for later views and pass the event on to all live views.
 */
package com.ll.melbelix.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.PageLifecycleCallback;
import com.ll.melbelix.widget.media.BookVideoView;
import com.ll.melbelix.widget.media.VideoFrameLoader;

import java.util.ArrayList;
import java.util.List;

public class BookVideoPagerAdapter extends PagerAdapter implements View.OnClickListener, PageLifecycleCallback {
    public static final String TAG = "VideoAdapter";
    private List<BookDetailBean> beans;
    private List<BookVideoView> videoViews;
    private int currentPosition = 0;
    private boolean firstPlay = true;
    /**
     * Set to 2 on page start, 1 when visible and 0 on finish, and handed to each view as it is
     * bound.
     */
    private int networkState = 0;

    public BookVideoPagerAdapter(List<BookDetailBean> beans) {
        this.videoViews = new ArrayList<>();
        this.beans = beans;

    }

    public void setBeans(List<BookDetailBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list already held, so a list must have been given earlier.
     */
    public void addBeans(List<BookDetailBean> beans) {
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BookVideoView videoView = new BookVideoView(container.getContext());
        BookDetailBean detailBean = beans.get(position);
        bindVideoView(videoView, position, detailBean);
        container.addView(videoView);
        return videoView;
    }

    /**
     * Registers the view in videoViews and starts only the first view ever bound, so the opening
     * page plays without a page change.
     */
    private void bindVideoView(BookVideoView videoView, int position, BookDetailBean detailBean) {
        videoView.setBookDetailBean(detailBean);
        videoView.setTag(position);
        videoView.setNetworkState(networkState);
        videoView.setOnClickListener(this);
        videoViews.add(videoView);
        if (firstPlay) { // 第一个video view开始播放
            firstPlay = false;
            videoView.replay();
        }
    }


    private void releaseVideoView(BookVideoView videoView) {
        videoView.release();
        videoViews.remove(videoView);
    }

    /**
     * Returns early for the same position; otherwise stops the view tagged with the old index and
     * replays the one tagged with the new index. A page whose view has not been created yet is
     * simply not found.
     */
    public void setCurrentPosition(int position) {
        if (currentPosition == position) return;
        int lastPosition = currentPosition;
        currentPosition = position;
        for (BookVideoView v : videoViews) {
            Object object = v.getTag();
            if (object instanceof Integer) {
                if (((Integer) object) == lastPosition) {
                    v.stopPlayback();
                } else if (((Integer) object) == currentPosition) {
                    v.replay();
                }
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof BookVideoView) {
            BookVideoView videoView = (BookVideoView) object;
            container.removeView(videoView);
            // Removing the view from videoViews keeps later loops from touching a released view.
            releaseVideoView(videoView);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (beans != null) {
            // Every title request also sends a listpos report with the book id, so the report
            // count follows how often the pager asks for titles.
            ShowReporter.ofClick("listpos")
                    .put("attr", beans.get(position).getBookId())
                    .report();
            return beans.get(position).getTitle();
        }
        return "";
    }

    /**
     * Refreshes the shelf status before resuming playback on the current page's view.
     */
    public void startCurrentVideo() {
        for (BookVideoView v : videoViews) {
            Object object = v.getTag();
            if (object instanceof Integer && ((Integer) object) == currentPosition) {
                v.loadShelfStatus();
                v.start();
            }
        }
    }

    public void pauseCurrentVideo() {
        for (BookVideoView v : videoViews) {
            Object object = v.getTag();
            if (object instanceof Integer && ((Integer) object) == currentPosition) {
                v.pause();
            }
        }
    }


    /**
     * Releases every tracked view and empties the list; views tracked afterwards come only from
     * new instantiateItem calls.
     */
    public void releaseAll() {
        for (BookVideoView v : videoViews) {
            v.release();
        }
        videoViews.clear();
        VideoFrameLoader.noOp();
    }

    public void prepareCurrentVideo() {
        for (BookVideoView v : videoViews) {
            Object object = v.getTag();
            if (object instanceof Integer && ((Integer) object) == currentPosition) {
                v.replay();
            }
        }
    }

    @Override
    public void onClick(View v) {
        onPageFinished();
    }

    @Override
    public void onPageStarted() {
        networkState = 2;
        for (BookVideoView v : videoViews) {
            v.onPageStarted();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            networkState = 1;
            for (BookVideoView v : videoViews) {
                v.onVisibilityChanged(visible);
            }
        } else {
            // Becoming hidden is handled the same way as a page finish.
            onPageFinished();
        }
    }

    /**
     * Resets networkState to 0, notifies all views, then starts the view on the current page.
     */
    @Override
    public void onPageFinished() {
        networkState = 0;
        for (BookVideoView v : videoViews) {
            v.onPageFinished();
            Object object = v.getTag();
            if (object instanceof Integer && ((Integer) object) == currentPosition) {
                v.start();
            }
        }
    }
}
