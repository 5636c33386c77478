package com.ll.melbelix.ui.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.active.NoticeData;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.ui.base.BaseRxActivity;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of the active notices kept by ActiveNoticeManager; tapping one routes its action url.
 */
public class NoticeActivity extends BaseRxActivity {

    ListView mNoticeList;

    private final List<NoticeData> notices = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // No generated view binding comes with this screen: the list is looked up here.
        mNoticeList = findViewById(R.id.notice_list);
        // getNotices is null until the manager has been initialised.
        List<NoticeData> active = ActiveNoticeManager.getInstance().getNotices();
        if (active != null) {
            notices.addAll(active);
        }
        List<String> titles = new ArrayList<>();
        for (NoticeData notice : notices) {
            titles.add(notice.getTitle());
        }
        mNoticeList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        mNoticeList.setEmptyView(findViewById(R.id.notice_empty));
        mNoticeList.setOnItemClickListener((parent, view, position, id) ->
                UrlDispatcher.dispatch(this, notices.get(position).getActionUrl(), null));
    }
}
