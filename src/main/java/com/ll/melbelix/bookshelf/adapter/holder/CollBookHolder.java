/*
 * Binds one bookshelf cell: a cover loaded by Glide into a per-holder target, the title, at most
 * one status badge or red dot, a reading progress text, and a checkbox that mirrors the item's
 * checked flag. initView looks up the views and builds the target, so it must run before bind.
 * bind reapplies the visibility of every view on each call. The local selected flag is reset from
 * the item on each bind; onClick flips it and the checkbox without touching the BookShelfItem.
 */
package com.ll.melbelix.bookshelf.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class CollBookHolder extends BaseViewHolder {
    private static final String TAG = "CollBookView";

    // 内容
    private ShadowImageView coverView;
    private TextView nameView;
    private TextView progressView;
    // 特殊状态 (更新、下架、推荐)
    private ImageView statusView;
    private ImageView shadeView;
    private View redDotView;
    private ViewTarget coverTarget;
    private CheckBox checkBox;//勾选

    /**
     * Tracks the checkbox state for this holder only; it is never written back to the item.
     */
    private boolean selected = false;

    public CollBookHolder() {
    }


    @Override
    public void onBind(Object item, int position) {
        bind((BookShelfItem) item, position);
    }


    @Override
    public void initView() {
        coverView = (ShadowImageView) findById(R.id.coll_book_iv_cover);
        nameView = (TextView) findById(R.id.coll_book_tv_name);
        progressView = (TextView) findById(R.id.coll_book_tv_progress);
        statusView = (ImageView) findById(R.id.cool_book_iv_status);
        shadeView = (ImageView) findById(R.id.cool_book_shade_image);
        redDotView = findById(R.id.coll_book_red_view);
        // One target per holder lets Glide replace the previous request for this cell on rebind.
        // The placeholder, the error drawable and the bitmap all go to the cover view.
        coverTarget = new ViewTarget(coverView) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                // The cast holds because bind requests asBitmap().
                onBitmapReady((Bitmap) resource, transition);
            }

            public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                ((ShadowImageView) view).setImageBitmap(resource);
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
        checkBox = (CheckBox) findById(R.id.cool_book_cb_select);
    }
    

    public void bind(BookShelfItem book, int position) {
        CollBookBean collBookBean = book.book;
        // 内容
        Glide.with(getContext()).load(collBookBean.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into((coverTarget));

        nameView.setText(collBookBean.getTitle());

        // Hidden first so that only the update branch shows it; otherwise a reused holder could
        // keep a stale dot.
        redDotView.setVisibility(View.GONE);
        // 特殊状态
        if (collBookBean.isRemoveOffShelves()) {
            // The badge checks run in priority order: off-shelf, then recommend, then update. Only
            // the off-shelf case shows the shade.
            statusView.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.VISIBLE);
            statusView.setImageDrawable(ContextCompat
                    .getDrawable(getContext(), R.drawable
                            .ic_book_shelf_cool_book_off_the_shelf));
        } else if (collBookBean.isRecommend()) {
            statusView.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.INVISIBLE);
            // getSex() values 1 and 2 pick their own recommend badges; any other value gets the
            // plain one.
            if (collBookBean.getSex() == 1) {
                statusView.setImageDrawable(ContextCompat
                        .getDrawable(getContext(), R.drawable
                                .ic_book_shelf_cool_book_recommend_boy));
            } else if (collBookBean.getSex() == 2) {
                statusView.setImageDrawable(ContextCompat
                        .getDrawable(getContext(), R.drawable
                                .ic_book_shelf_cool_book_recommend_girl));
            } else {
                statusView.setImageDrawable(ContextCompat
                        .getDrawable(getContext(), R.drawable
                                .ic_book_shelf_cool_book_recommend));
            }
        } else if (collBookBean.isUpdateFlag() && collBookBean.getIsOver() == 0) {
            // 是否显示更新
            statusView.setVisibility(View.INVISIBLE);
            shadeView.setVisibility(View.INVISIBLE);
            // The red dot appears only when the update flag is set and getIsOver() returns 0.
            redDotView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.INVISIBLE);
            shadeView.setVisibility(View.INVISIBLE);
        }

        // 阅读进度
        if (!collBookBean.isLocalFlag()) {
            // Progress stays hidden for local books. A recommended book with a non-empty source
            // name shows that name, in the recommend colour, instead of progress.
            if (collBookBean.isRecommend() && !TextUtils.isEmpty(collBookBean.getSrcName())) {
                progressView.setTextColor(ContextCompat.getColor(getContext(), R.color
                        .book_shelf_recommend_text));
                progressView.setText(collBookBean.getSrcName());
            } else {
                progressView.setTextColor(ContextCompat.getColor(getContext(), R.color
                        .common_text_light));
                int chapterIndex, chapterCount;
                chapterCount = collBookBean.getChaptersCount();
                // Looked up on each bind. A null result shows "未读", and a read index of 1 shows
                // "已读完".
                ReadProgressBean progressBean = CollBookManager.getInstance().getReadProgress(collBookBean.getBookId());
                if (progressBean == null) {//未读
                    progressView.setText("未读");
                } else if (progressBean.getReadIndex() == 1) {//已读完
                    progressView.setText("已读完");
                } else {
                    if (chapterCount != 0) {
                        // 总章节数为0时不显示进度
                        chapterIndex = progressBean.getChapterIndex();
                        // Float division on a one-based count: index 4 of 10 chapters gives 50,
                        // and 2 of 3 gives 100. Index 12 of 10 gives 130, which is clamped to 100.
                        // The int cast truncates, so index 0 of 3 gives 33.33 and shows 33.
                        float v = (1.0f + chapterIndex) / chapterCount * 100;
                        if (v > 100) {
                            v = 100;
                        }
                        progressView.setText("已读 " + String.format("%d", (int) v) + "%");
                    } else {
                        progressView.setText("");
                    }
                }
            }
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
        }
        // Resyncs both the local flag and the checkbox with the item, so a reused holder does not
        // keep the previous book's tick.
        selected = book.checked;
        checkBox.setChecked(book.checked);
        checkBox.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(int position) {
        // Flips only the holder's own flag and checkbox; the item's checked field and the
        // activity's selection are left unchanged.
        selected = !selected;
        checkBox.setChecked(selected);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_coll_book;
    }


}
