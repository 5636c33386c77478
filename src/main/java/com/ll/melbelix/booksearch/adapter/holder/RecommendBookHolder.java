/*
 * Binds one recommended-book row: a cover image loaded through Glide into a custom target, the
 * title text, and a one-time show report. The reported flag lives on the data bean, not on the
 * holder. Scrolling an item out and back therefore rebinds it without a second report, even in a
 * different holder.
 */
package com.ll.melbelix.booksearch.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.booksearch.bean.ReportBookDetailBean;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookHolder extends BaseViewHolder {
    private static final String SEPARATOR = " · ";

    private ShadowImageView coverView;
    private TextView titleView;

    /**
     * Created once in initView and reused on every bind, so Glide replaces this target's previous
     * request instead of running several loads into one view.
     */
    private ViewTarget coverTarget;

    @Override
    public void initView() {
        coverView = (ShadowImageView) findById(R.id.item_search_recommend_book_cover);
        titleView = (TextView) findById(R.id.item_search_recommend_book_title);

        // Forwards each Glide stage into the ShadowImageView: the placeholder when loading starts,
        // the bitmap when ready and the error drawable on failure.
        coverTarget = new ViewTarget(coverView) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                // The cast holds because bindBook builds the request with asBitmap().
                showBitmap((Bitmap) resource, transition);
            }

            public void showBitmap(Bitmap loadedBitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                ((ShadowImageView) view).setImageBitmap(loadedBitmap);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }

        };
    }

    @Override
    public void onBind(Object data, int pos) {
        // Data of any other class throws ClassCastException here.
        ReportBookDetailBean value = (ReportBookDetailBean)data;
        bindBook(value, pos);
    }

    public void bindBook(ReportBookDetailBean data, int position) {
        String cover = data.getImage();
        // A null or empty cover clears the target, which cancels any load still pending from an
        // earlier bind of this recycled row, and then the image is blanked.
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(getContext())
                    .load(cover)
                    .asBitmap()
                    .placeholder(com.qihoo.ftreade.R.drawable.ic_book_loading)
                    .error(com.qihoo.ftreade.R.drawable.ic_book_load_error)
                    .into(coverTarget);
        } else {
            Glide.clear(coverTarget);
            coverView.setImageDrawable(null);
        }

        String title = data.getTitle();
        titleView.setText(title);

        List<String> slice = new ArrayList<>();
        if (!TextUtils.isEmpty(data.getAuthor())) {
            slice.add(data.getAuthor());
        }
        if (!TextUtils.isEmpty(data.getCategory())) {
            slice.add(data.getCategory());
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slice.size(); i++) {
            String value = slice.get(i);
            if (!TextUtils.isEmpty(value)) {
                sb.append(value);
                sb.append(SEPARATOR);
            }
        }

        int lastIdx = sb.lastIndexOf(SEPARATOR);
        if (lastIdx > -1) {
            sb.delete(lastIdx, lastIdx + SEPARATOR.length());
        }
        // Reported at most once per bean; p2 is the 1-based row position, e.g. position 0 sends 1,
        // and the flag is set only after report() returns.
        if (!data.isReported) {//防止重复曝光
            ShowReporter.ofClick("cnxz")
                    .put("attr",data.getTitle())
                    .put("p2",position+1)
                    .put("loc",data.getLocation())
                    .report();
            data.isReported = true;
        }

    }


    @Override
    protected int getItemLayoutId() {
        return com.qihoo.ftreade.R.layout.item_search_recommend_book;
    }
}
