/*
 * Binds a bookshelf grid cell from a BookShelfItem, which either carries a ready-made view to host
 * or a CollBookBean to draw. initView finds the views and builds one cover ViewTarget.
 * bindCollBook then either switches the cell into hosting mode or shows the book's cover, title,
 * status badge and progress line, and last of all reportShow sends a one-time show event. The
 * owning BookShelfAdapter is kept so that its reported-id set is shared by every holder of that
 * adapter, which keeps a book from being reported twice across cells.
 */
package com.ll.melbelix.ui.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.App;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.ui.adapter.BookShelfAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import java.util.HashMap;

public class CollBookHolder extends BaseViewHolder {
    private static final String TAG = "CollBookView";

    private BookShelfAdapter adapter;
    private ShadowImageView coverView;
    private TextView nameView;
    private TextView progressView;
    private ImageView statusView;
    private ImageView shadeView;
    private ViewTarget coverTarget;
    private View redView;
    private FrameLayout adContainer;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_coll_book;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindCollBook((BookShelfItem) bean, pos);
    }

    public CollBookHolder(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void initView() {
        coverView = (ShadowImageView) findById(R.id.coll_book_iv_cover);
        nameView = (TextView) findById(R.id.coll_book_tv_name);
        progressView = (TextView) findById(R.id.coll_book_tv_progress);
        statusView = (ImageView) findById(R.id.cool_book_iv_status);
        shadeView = (ImageView) findById(R.id.cool_book_shade_image);
        redView = findById(R.id.coll_book_red_view);
        adContainer = (FrameLayout) findById(R.id.ad_content_container);
        // Reused by every bind; the callbacks forward to ShadowImageView's setters, and the Bitmap
        // cast matches the asBitmap() loads below.
        coverTarget = new ViewTarget(coverView) {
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

    public void bindCollBook(BookShelfItem item, int pos) {
        // In editing mode the cell hosts item.itemView instead of a book: every book view is
        // hidden, and the method returns before item.book is read.
        if (item.editing) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            try {
                // A view can have only one parent, so addView would throw if itemView were still
                // attached elsewhere. This clears all children of that old parent, not only
                // itemView. Any exception is printed and swallowed, which leaves the container
                // empty.
                if (item.itemView.getParent() != null) {
                    ((ViewGroup) item.itemView.getParent()).removeAllViews();
                }
                adContainer.addView(item.itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            coverView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
            redView.setVisibility(View.GONE);
            return;
        }

        // The non-editing path resets every view the editing branch hides, since a recycled holder
        // may arrive straight from editing mode.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        // 获取书籍。
        final CollBookBean book = item.book;

        // 显示图片
        coverView.setVisibility(View.VISIBLE);
        // Local books get a bundled drawable with no placeholder; online books load their cover
        // URL.
        if (book.isLocalFlag()) {
            Glide.with(getContext())
                    .load(R.drawable.ic_local_file)
                    .asBitmap()
                    .into(coverTarget);
        } else {
            Glide.with(getContext())
                    .load(book.getCover())
                    .asBitmap()
                    .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception exception, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return handleException(exception, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return handleResource(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean handleException(Exception exception, String model, Target<Bitmap> target, boolean isFirstResource) {
                            Glide.with(getContext())
                                    .load(book.getCover())
                                    .asBitmap()
                                    .placeholder(R.drawable.ic_book_loading)
                                    .error(R.drawable.ic_book_load_error)
                                    .into(coverTarget);
                            return true;
                        }

                        public boolean handleResource(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .placeholder(R.drawable.ic_book_loading)
                    .into(coverTarget);
        }

        // 设置书名
        nameView.setText(book.getTitle());
        nameView.setVisibility(View.VISIBLE);

        // redView is hidden first, and only the update branch turns it back on. Every branch sets
        // statusView and shadeView, so no earlier book's badge survives recycling. The order
        // decides precedence: off-shelf beats recommended, which beats the update dot. The dot
        // appears only when getIsOver() is 0.
        redView.setVisibility(View.GONE);
        if (book.isRemoveOffShelves()) {
            // 封面下架显示下架图标
            statusView.setVisibility(View.VISIBLE);
            shadeView.setVisibility(View.VISIBLE);
            statusView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_book_shelf_cool_book_off_the_shelf));
        } else if (book.isRecommend()) {
            statusView.setVisibility(View.VISIBLE);
            // 设置推荐标识
            shadeView.setVisibility(View.INVISIBLE);

            // Sex values 1 and 2 pick two different recommend drawables; any other value,
            // including 0, uses the plain recommend drawable.
            if (book.getSex() == 1) {
                statusView.setImageDrawable(
                        ContextCompat.getDrawable(getContext(),
                                R.drawable.ic_book_shelf_cool_book_recommend_boy));
            } else if (book.getSex() == 2) {
                statusView.setImageDrawable(
                        ContextCompat.getDrawable(getContext(),
                                R.drawable.ic_book_shelf_cool_book_recommend_girl));
            } else {
                statusView.setImageDrawable(
                        ContextCompat.getDrawable(getContext(),
                                R.drawable.ic_book_shelf_cool_book_recommend));
            }
        } else if (book.isUpdateFlag() && book.getIsOver() == 0) {
            // 有新章节可读标识
            statusView.setVisibility(View.INVISIBLE);
            shadeView.setVisibility(View.INVISIBLE);
            redView.setVisibility(View.VISIBLE);
        } else {
            // 无更新
            statusView.setVisibility(View.INVISIBLE);
            shadeView.setVisibility(View.INVISIBLE);
        }

        // 显示推荐来源或阅读进度
        if (!book.isLocalFlag()) {
            // Recommended books with a non-empty source name show that name in the recommend
            // colour; all other online books show reading progress from CollBookManager, in the
            // light text colour.
            if (book.isRecommend() && !TextUtils.isEmpty(book.getSrcName())) {
                progressView.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.book_shelf_recommend_text));
                progressView.setText(book.getSrcName());
            } else {
                progressView.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.common_text_light));
                // 获取当前阅读进度
                int bookChapterSize = book.getChaptersCount();
                // 获取当前书籍的阅读记录。
                ReadProgressBean progress = CollBookManager.getInstance().getReadProgress(book.getBookId());
                // The cases are checked in order: no progress record gives the unread label;
                // readIndex 1 gives the finished label; otherwise a percentage is shown when the
                // chapter count is non-zero, and empty text is shown when it is 0, which avoids
                // dividing by zero.
                if (progress == null) {
                    progressView.setText("未读");
                }else if (progress.getReadIndex() == 1) {
                    progressView.setText("已读完");
                } else if (bookChapterSize != 0) {
                    // The +1 counts the current chapter as read: index 4 of 10 chapters gives
                    // 5/10*100 = 50 and shows 50%. Index 0 of 3 gives 33.33, which the int cast
                    // truncates to 33. An index past the count, such as 12 of 10, gives 130 and is
                    // clamped to 100.
                    float percent = ((float) progress.getChapterIndex() + 1) / (float) bookChapterSize * 100;
                    if (percent > 100) {
                        percent = 100;
                    }
                    progressView.setText("已读 " + String.format("%d", (int) percent) + "%");
                } else {
                    progressView.setText("");
                }
            }
            progressView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the progress line for local books but keeps its space in the layout.
            progressView.setVisibility(View.INVISIBLE);
        }
        reportShow(book, pos);
    }

    /**
     * Sends the shelf show event at most once per book. The bean's isReported flag stops repeats
     * for the same object, and the adapter's reported-id set stops repeats for another bean with
     * the same id; both are set before the event is counted. p2 is the 1-based position, is_online
     * is 1 when isRemoveOffShelves is true, and rst is the recommend-source name for recommended
     * books or a fixed label otherwise.
     */
    protected void reportShow(@NonNull CollBookBean item, int pos) {
        if (!item.isReported) {
            if (!adapter.getReportedBookIds().contains(item.getBookId())) {
                item.isReported = true;
                adapter.getReportedBookIds().add(item.getBookId());
                HashMap<String, String> params = new HashMap<String, String>(2);
                params.put("attr", item.getBookId());
                params.put("attr1", item.getTitle());
                params.put("p2", String.valueOf(pos + 1));
                params.put("is_online", item.isRemoveOffShelves() ? "1" : "0");
                params.put("rst", item.isRecommend() ? item.getRstName() : "自选");
                params.put("rtp", "9");
                ReportUtils.count(App.getContext(), "bookrack_booklist_0_show", params);
            }
        }
    }

}
