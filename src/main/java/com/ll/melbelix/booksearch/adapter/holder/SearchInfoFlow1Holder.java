/*
 * Binds a search-info row in the first layout. It shows the first image as cover, the description
 * as title, the author and a formatted read count. Each bean also gets one show report keyed by
 * its book id.
 */
package com.ll.melbelix.booksearch.adapter.holder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.booksearch.bean.SearchResultBean;
import com.ll.melbelix.stat.ShowReporter;
import com.qihoo.ftreade.R;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;

import java.util.Locale;

public class SearchInfoFlow1Holder extends BaseViewHolder {
    private static final String SEPARATOR = " · ";

    private ImageView coverView;
    private TextView titleView;
    private TextView authorView;
    private TextView readCountView;

    @Override
    public void initView() {
        coverView = (ImageView) findById(R.id.item_search_info_flow_1_cover);
        titleView = (TextView) findById(R.id.item_search_info_flow_1_title);
        authorView = (TextView) findById(R.id.item_search_info_flow_1_author);
        readCountView = (TextView) findById(R.id.item_search_info_flow_1_read_count);
    }

    @Override
    public void onBind(Object data, int pos) {
        // Data of another class throws ClassCastException.
        SearchResultBean value = (SearchResultBean)data;
        bindSearchInfo(value, pos);
    }

    public void bindSearchInfo(SearchResultBean data, int position) {
        // Only the first image is used; with no image, the previous cover is cleared.
        String cover = data.getImage() == null || data.getImage().isEmpty() ? null : data.getImage().get(0);
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(getContext())
                    .load(cover)
                    .asBitmap()
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .into(coverView);
        } else {
            Glide.clear(coverView);
            coverView.setImageDrawable(null);
        }

        // The description, not a title field, fills the title view.
        String title = data.getDesc();
        titleView.setText(title);

        authorView.setText(data.getAuthor());

        // Counts above 10000 are shown in units of 万 with one decimal, e.g. 25000 becomes
        // "2.5万次阅读". Counts of 10000 and below print as whole numbers, e.g. 9999 becomes
        // "9999次阅读", with any fraction cut off by the long cast.
        float readCount = data.getClickNum();
        String readCountStr = readCount > 10000
                ? String.format(Locale.CHINESE, "%.1f万次阅读", readCount / 10000)
                : String.format(Locale.CHINESE, "%d次阅读", (long) readCount);
        readCountView.setText(readCountStr);


        // Sent once per bean, since the flag is stored on the data; p2 is the 1-based row
        // position, e.g. row 4 sends 5.
        if (!data.isReported) {//防止重复曝光
            ShowReporter.ofClick("tjlmk")
                    .put("p1",3)
                    .put("p2", position + 1)
                    .put("title", "十万书友在看")
                    .put("attr",data.getBookId())
                    .report();
            data.isReported = true;
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_info_flow_1;
    }
}
