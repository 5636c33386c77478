/*
 * Builds and controls the bookshelf list header, which stacks a recent-book view, a
 * notification-guide slot, the notice row and the empty-shelf view. The adapter calls
 * createHeaderView, which inflates once and caches the result, so later calls return the same
 * header. onHeaderBind then refreshes recent reading and loads it only the first time. The methods
 * that toggle the empty view, notices and flipping null-check their views, so calls made before
 * the header exists do nothing, except that emptyVisible is remembered and applied at creation. A
 * posted refresh shows the notification guide only while notifications are off and the guide has
 * not been closed.
 */
package com.ll.melbelix.widget.common.book;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.push.NotificationManager;
import com.ll.melbelix.push.autostart.NotificationGuide;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;
import com.qihoo.ftreade.R;

import java.util.List;

public class BookShelfHeaderView implements BaseRecyclerAdapter.HeaderCallback {

    /**
     * Preference key recording that the user closed the notification guide; once it is true, the
     * guide is not shown again.
     */
    private static final String GUIDE_CLOSED_KEY = "GUIDE_CLOSED";
    @BindView(R.id.recent_book_record_view)
    RecentBookView mRecentBookRecordView;
    @BindView(R.id.extension_view)
    FrameLayout mExtensionView;

    @BindView(R.id.book_shelf_announcement_view)
    AnnouncementView mBookShelfAnnouncementView;
    @BindView(R.id.book_brief_empty_view)
    BookShelfEmptyView mBookBriefEmptyView;

    private Context context;
    private View headerView;

    /**
     * Kept even before the header exists, so createHeaderView can apply the state on its first
     * build.
     */
    private boolean emptyVisible = false;
    /**
     * Makes loadRecentBook run only on the first header bind; later binds only refresh.
     */
    private boolean recentBookLoaded;

    public BookShelfHeaderView(Context context) {
        this.context = context;
    }

    @Override
    public View createHeaderView(ViewGroup container) {
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.item_book_shelf_header, container, false);
            // The fields are looked up here directly, so they stay null until this first call.
            mRecentBookRecordView = (RecentBookView) headerView.findViewById(R.id.recent_book_record_view);
            mExtensionView = headerView.findViewById(R.id.extension_view);
            mBookShelfAnnouncementView = headerView.findViewById(R.id.book_shelf_announcement_view);
            mBookBriefEmptyView = headerView.findViewById(R.id.book_brief_empty_view);
            //书架为空时 空视图顶部下移 平板设备下移较少
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Worked example: if getScreenSize()[1] is 1920, the top margin is 96 on a tablet and
            // 480 otherwise.
            layoutParams.topMargin = UIUtils.isTablet() ? DisplayUtils.getScreenSize()[1] / 20 : DisplayUtils.getScreenSize()[1] / 4;
            mBookBriefEmptyView.setLayoutParams(layoutParams);

            // The shelf may have been found empty before the header was first laid out.
            mBookBriefEmptyView.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
            // Recent reading starts hidden; setRecentRecordVisible(true) shows it.
            mRecentBookRecordView.setVisibility(View.GONE);

            postRefresh();
        }
        return headerView;
    }

    public void postRefresh() {
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread; the update then runs after the current message
        // finishes.
        new Handler().post(this::updateExtensionView);
    }

    private void updateExtensionView() {
        // Before createHeaderView the slot does not exist, so a refresh does nothing.
        if (mExtensionView == null) {
            return;
        }
        // The guide is shown only when notifications are disabled and the user has not closed it;
        // in every other case any guide view is removed.
        if (!NotificationManager.areNotificationsEnabled2(context) &&
                !PrefsHelper.getInstance().getBoolean2(GUIDE_CLOSED_KEY, false)) {
            // Adding only to an empty slot keeps repeated refreshes from stacking several guides.
            if (mExtensionView.getChildCount() < 1) {
                // This cast requires the constructor's context to be an Activity; any other
                // context throws ClassCastException.
                mExtensionView.addView(NotificationGuide.createGuideView(
                        (Activity) context,
                        this::onExtensionClose,
                        6));
            }
        } else {
            mExtensionView.removeAllViews();
        }
    }

    /**
     * Removes the guide, reports the click and stores the closed flag, so updateExtensionView
     * keeps the guide away even while notifications stay off.
     */
    private void onExtensionClose(View view) {
        mExtensionView.removeAllViews();
        ClickReporter.of("")
                .put("attr", "")
                .report();
        NotificationManager.reportClick(view.getContext(), 62);
        PrefsHelper.getInstance().putBoolean3(GUIDE_CLOSED_KEY, true);
    }

    /**
     * Depends on createHeaderView having run, since mRecentBookRecordView is set only there.
     */
    @Override
    public void onHeaderBind(View v) {
        //更新最近阅读
        mRecentBookRecordView.refreshView();
        if (!recentBookLoaded) {
            mRecentBookRecordView.loadRecentBook();
            recentBookLoaded = true;
        }
    }

    /**
     * welfare must not be null, and its notice list is passed on unchanged; a null or empty list
     * hides the notice row. Notices arriving before the header exists are dropped, not stored.
     */
    public void setAnnouncements(BookShelfWelfareBean welfare) {
        List<BookShelfWelfareBean.NoticeBean> notice = welfare.getNotice();
        if (mBookShelfAnnouncementView != null) {
            mBookShelfAnnouncementView.setAnnouncements(notice);
        }
    }


    public void showEmptyView() {
        // The flag is set before the null check, so the state survives until the header is built.
        emptyVisible = true;
        if (mBookBriefEmptyView != null) {
            mBookBriefEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        emptyVisible = false;
        if (mBookBriefEmptyView != null) {
            mBookBriefEmptyView.setVisibility(View.GONE);
        }
    }

    public void startAnnouncementFlipping() {
        if (mBookShelfAnnouncementView != null) {
            mBookShelfAnnouncementView.updateFlipping();
        }
    }

    public void stopAnnouncementFlipping() {
        if (mBookShelfAnnouncementView != null) {
            mBookShelfAnnouncementView.stopFlipping();
        }
    }

    /**
     * Showing recent reading sets the top margin above the notice row to zero and reloads the
     * recent book every time; hiding it sets the margin from dip2px(17). The cast requires the
     * notice row to sit in a LinearLayout.
     */
    public void setRecentRecordVisible(boolean visible) {
        if (mBookShelfAnnouncementView == null) {
            return;
        }
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) mBookShelfAnnouncementView.getLayoutParams());
        if (visible) {
            mRecentBookRecordView.setVisibility(View.VISIBLE);
            params.topMargin = DisplayUtils.dip2px(0.0F);
            mRecentBookRecordView.refreshView();
            mRecentBookRecordView.loadRecentBook();

        } else {
            mRecentBookRecordView.setVisibility(View.GONE);
            params.topMargin = DisplayUtils.dip2px(17.0F);
        }
        mBookShelfAnnouncementView.setLayoutParams(params);
    }

    public boolean isEmptyVisible() {
        return emptyVisible;
    }

    /**
     * Changes only the flag, not any view; it takes effect only if the header has not been built
     * yet.
     */
    public void setEmptyVisible(boolean emptyVisible) {
        this.emptyVisible = emptyVisible;
    }

}
