/*
 * Shows one reading-history row from a CollBookWrapper, which pairs a book with its read record.
 * initView finds the views and builds one ViewTarget for the cover; each bindBook then loads the
 * cover bitmap into that target and fills in the title, author and chapter. Only one of the
 * add-to-shelf and already-added buttons is visible, chosen by the book's collect flag. The add
 * button and the trash icon are returned by getters so code outside the holder can act on them.
 */
package com.ll.melbelix.ui.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.CollBookWrapper;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class BookReadHistoryHolder extends BaseViewHolder {
    private ShadowImageView portraitView;
    private TextView titleView;
    private TextView briefView;
    private TextView authorView;
    private Button addShelfButton;
    private Button alreadyAddButton;
    private ImageView trashView;
    private ViewTarget coverTarget;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_read_history;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindBook((CollBookWrapper) bean, pos);
    }

    @Override
    public void initView(){
        portraitView = (ShadowImageView) findById(R.id.book_brief_iv_portrait);
        titleView = (TextView) findById(R.id.book_brief_tv_title);
        briefView = (TextView) findById(R.id.book_brief_tv_brief);
        authorView = (TextView) findById(R.id.book_brief_tv_author);
        addShelfButton = (Button) findById(R.id.read_history_add_book_shelf_btn);
        alreadyAddButton = (Button) findById(R.id.read_history_already_add_btn);
        trashView = (ImageView) findById(R.id.read_history_trash);
        // One target lives as long as the holder and is reused by every bind, so a new load
        // replaces the previous bind's request on the same view. The callbacks forward to
        // ShadowImageView's own bitmap and drawable setters, and the Bitmap cast holds because
        // bindBook requests asBitmap().
        coverTarget = new ViewTarget(portraitView) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                showBitmap((Bitmap) resource, glideAnimation);
            }

            public void showBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                ((ShadowImageView) this.view).setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) this.view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) this.view).setImageDrawable(errorDrawable);
            }
        };
    }

    public void bindBook(CollBookWrapper bean, int pos) {
        // Uses the application context, so the request is not tied to the hosting screen's
        // lifecycle. The loading drawable shows first, and the error drawable replaces it if the
        // cover fails.
        Glide.with(App.getContext())
                .load(bean.getBook().getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverTarget);

        // Both buttons are set in each branch because rows are recycled; setting only one would
        // leave the other in the state an earlier book gave it.
        if (bean.getBook().isCollect()) {
            addShelfButton.setVisibility(View.INVISIBLE);
            alreadyAddButton.setVisibility(View.VISIBLE);
        } else {
            alreadyAddButton.setVisibility(View.INVISIBLE);
            addShelfButton.setVisibility(View.VISIBLE);
        }
        titleView.setText(bean.getBook().getTitle());
        // The brief line shows the read record's chapter title, not anything from the book
        // itself.
        briefView.setText(bean.getRecord().getChapterTitle());
        authorView.setText(bean.getBook().getAuthor());
    }


    public Button getAddShelfButton() {
        return addShelfButton;
    }

    public ImageView getTrashView() {
        return trashView;
    }
}
