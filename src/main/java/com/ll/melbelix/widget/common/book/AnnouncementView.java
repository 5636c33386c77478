/*
 * Shows a row of shelf notices: one icon, loaded with Glide from the first notice, beside a
 * ViewFlipper that cycles one inflated text item per notice. setAnnouncements copies the incoming
 * list into the view's own announcements list. It rebuilds the flipper only when the content
 * differs, so a repeated call with an equal list just makes the row visible. Tapping an item
 * reports the click, then either starts login for notices that need it or dispatches the notice's
 * URL. updateFlipping and stopFlipping let a host pause and resume cycling based on the last
 * stored list.
 */
package com.ll.melbelix.widget.common.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.bookshelf.model.bean.BookShelfWelfareBean;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnnouncementView extends LinearLayout {

    /**
     * Private copy of the last shown notices; it starts empty and is never reassigned, so it is
     * never null.
     */
    private List<BookShelfWelfareBean.NoticeBean> announcements = new ArrayList<>();

    @BindView(R.id.book_shelf_announcement_iv)
    ImageView mBookShelfAnnouncementIv;

    @BindView(R.id.book_shelf_viewflipper)
    ViewFlipper mBookShelfViewflipper;

    @BindView(R.id.book_shelf_announcement_ll)
    LinearLayout mBookShelfAnnouncementLl;

    public AnnouncementView(Context context) {
        this(context, null);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and binding run in the constructor, so the bound fields are set before any
        // public method can be called.
        initView();
    }

    private void initView() {
        // Inflating with this as root makes the layout's views children of this LinearLayout,
        // which is where ButterKnife.bind searches for them.
        inflate(getContext(), R.layout.widget_shlef_announcement, this);
        ButterKnife.bind(this);
    }

    public void setAnnouncements(
            List<BookShelfWelfareBean.NoticeBean> announcements) {

        // Null or empty input hides the row with INVISIBLE, which keeps its space, and leaves the
        // stored list and the flipper's children unchanged.
        if (announcements == null || announcements.size() == 0) {
            mBookShelfAnnouncementLl.setVisibility(INVISIBLE);
            return;
        }

        // List equality compares size and each element by equals, so an unchanged notice list
        // skips the reload and keeps the flipper's current item.
        if (this.announcements.equals(announcements)) {
            mBookShelfAnnouncementLl.setVisibility(VISIBLE);
            return;
        }

        // The list is copied rather than kept, so later changes to the caller's list cannot make
        // the equals check above match by accident.
        this.announcements.clear();
        this.announcements.addAll(announcements);

        //加载图片
        Glide.with(getContext())
                .load(announcements.get(0).getIcon())
                .into(mBookShelfAnnouncementIv);

        // Flipping is stopped and the old items are removed before the new ones are added, so no
        // item from a previous list remains; cycling restarts only after the row is shown.
        mBookShelfViewflipper.stopFlipping();
        mBookShelfViewflipper.removeAllViews();
        for (final BookShelfWelfareBean.NoticeBean announcement : this.announcements) {
            LinearLayout view = (LinearLayout) View
                    .inflate(getContext(), R.layout.item_book_shelf_announcement, null);

            ((TextView) view.findViewById(R.id.tv_activity))
                    .setText(announcement.getText());
            mBookShelfViewflipper.addView(view);

            // Each listener captures its own notice, so a tap on the third item reports and opens
            // the third notice.
            view.setOnClickListener(view1 -> handleItemClick(announcement, view1));
        }

        mBookShelfAnnouncementLl.setVisibility(VISIBLE);
        mBookShelfViewflipper.startFlipping();
    }

    /**
     * Reports the tap with the notice text as attr. If the notice needs login and the user is
     * logged out, it starts login with the notice's act URL as the activity name and returns
     * without dispatching; otherwise it hands the URL and the notice to UrlDispatcher.
     */
    private void handleItemClick(BookShelfWelfareBean.NoticeBean announcement, View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("attr", announcement.getText());
        ReportUtils.count(App.getContext(), "bookrack_notice_0_click", params);

        if (announcement.isLogin()) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginRequest loginRequest = new LoginRequest.Builder()
                        .setRouterUrl("success_router_jump")
                        .setActivityName(announcement.getActUrl())
                        .build();
                LoginManager.startLogin(getContext(), loginRequest);
                return;
            }
        }
        UrlDispatcher.dispatch(getContext(), announcement.getActUrl(), announcement);

    }

    /**
     * 刷新公告状态
     */
    public void updateFlipping() {
        // The check uses the stored list, not the last input: an empty setAnnouncements call
        // leaves the older notices stored, so they still count here.
        if (announcements != null && announcements.size() > 0) {
            mBookShelfViewflipper.startFlipping();
        } else {
            mBookShelfViewflipper.stopFlipping();
        }
    }

    public void stopFlipping() {
        mBookShelfViewflipper.stopFlipping();
    }
}
