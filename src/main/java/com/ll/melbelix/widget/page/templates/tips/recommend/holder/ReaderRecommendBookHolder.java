/*
 * Binds one recommended book row: cover loaded through Glide with loading and error images, title,
 * a reader count shortened past ten thousand, and text colors chosen by night mode. Each bind also
 * reports an exposure event carrying the page, chapter, source and recommend type given at
 * construction.
 */
package com.ll.melbelix.widget.page.templates.tips.recommend.holder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.reader.module.bean.ReaderRecItemBean;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

import java.text.DecimalFormat;

public class ReaderRecommendBookHolder extends BaseViewHolder {
    private static final String TAG = "ReaderRecommendBookHolder";
    private ImageView coverView;
    private TextView nameView;
    private TextView readerCountView;
    private int recType;
    protected String pageId;
    protected int chapter;
    protected int sourceType;

    public ReaderRecommendBookHolder(int recType, String pageId, int chapter, int sourceType) {
        super();
        this.recType = recType;
        this.pageId = pageId;
        this.chapter = chapter;
        this.sourceType = sourceType;
    }

    @Override
    public void onBind(Object data, int viewType) {
        // The data must be a ReaderRecItemBean or the cast fails.
        bindData((ReaderRecItemBean) data, viewType);
    }

    @Override
    public void initView() {
        // Must run before bindData, which uses these views without null checks.
        coverView = (ImageView) findById(R.id.recommend_cover_image);
        nameView = (TextView) findById(R.id.recommend_name_tv);
        readerCountView = (TextView) findById(R.id.recommend_reader_person_tv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_reader_recommend;
    }

    public void bindData(ReaderRecItemBean data, int viewType) {
        Glide.with(getContext()).load(data.getCover()).asBitmap().placeholder(R.drawable.ic_book_loading).error(R.drawable.ic_book_load_error).into(coverView);
        // A null or empty title shows as blank.
        nameView.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());

        // Below ten thousand the raw number is shown, e.g. 9999 gives "9999人在读".
        if (data.getReadCount() < 10000) {
            readerCountView.setText(String.valueOf(data.getReadCount()) + "人在读");
        } else {
            // Float division, one decimal: 12345 becomes 1.2345 and shows "1.2万人在读"; 10000 shows
            // "1.0".
            float countInWan = data.getReadCount() / 10000.0f;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String readStr = decimalFormat.format(countInWan) + "万人在读";
            readerCountView.setText(readStr);
        }
        if (ReaderConfig.getInstance().isNightMode()) {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color
                    .white));
            readerCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.reader_recommend_text));
        } else {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color
                    .common_text_dark));
            readerCountView.setTextColor(ContextCompat.getColor(getContext(), R.color.read_new_user_gift));
        }
        // Reported on every bind, so a recycled row reports again when rebound.
        reportExposure(data);
    }

    protected void reportExposure(ReaderRecItemBean data) {
        Reporter reporter = ShowReporter.ofClick("readingrc").put("attr", data.getBookId()).put("curpage_id", pageId).putInt
                ("type", sourceType).putInt("chapter1", chapter).putInt("rc_source", recType);
        // Source type 3 also records the item's own chapter id as chapter2.
        if (sourceType == 3) {
            reporter.putInt("chapter2", data.getChapterId());
        }

        reporter.report();
    }

}
