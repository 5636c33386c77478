/*
 * Lays out sub-category items as single-line text tags that wrap onto new rows, with at most one
 * tag highlighted. The setters only store data and look and return the view for chaining; nothing
 * appears until commit() rebuilds the child TextViews and takes the first selection from the
 * items' selected flags. selectPosition, clearSelection and taps all go through applySelection,
 * which repaints every child from mSelectedPosition. onMeasure and onLayout walk the children with
 * the same wrapping test, so a given width yields the same row breaks in both.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.bookstore.adapter.BookSubCategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags (sub-category names) laid out in wrapping rows. Configured fluently (setData, the item
 * look, setOnTagClickListener) and built by commit(). One tag at most is selected; tapping a tag
 * selects it and tells the listener.
 */
public class FlowTagView extends ViewGroup {

    /**
     * Receives the tapped position after the tap has already moved the highlight there.
     */
    public interface OnTagClickListener {
        void onTagClick(FlowTagView flowTagView, int position);
    }

    /**
     * setData keeps the caller's list reference rather than a copy, and later changes to it show
     * only after the next commit().
     */
    private List<BookSubCategoryAdapter.SubCategoryItem> mItems = new ArrayList<>();
    /**
     * Colours, radius, text size and paddings stay 0 until their setters run; text size and
     * paddings are read only in commit(), colours and radius in applySelection(), so setters
     * called later take effect only on the next commit or selection change.
     */
    private int mTextColor;
    private int mSelectedTextColor;
    private float mTextSize;
    private int mBackgroundColor;
    private int mSelectedBackgroundColor;
    private float mCornerRadius;
    private int mPaddingHorizontal;
    private int mSpacing;
    private int mPaddingVertical;
    /**
     * -1 means no tag is highlighted, and so does any value that matches no child index.
     */
    private int mSelectedPosition = -1;
    private OnTagClickListener mListener;

    public FlowTagView(Context context) {
        this(context, null);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowTagView setData(List<BookSubCategoryAdapter.SubCategoryItem> items) {
        // A null list becomes an empty one so commit() can loop without a check.
        mItems = items == null ? new ArrayList<>() : items;
        return this;
    }

    public FlowTagView setItemTextColor(int color, int selectedColor) {
        mTextColor = color;
        mSelectedTextColor = selectedColor;
        return this;
    }

    /**
     * @param size text size in px
     */
    public FlowTagView setItemTextSize(float size) {
        mTextSize = size;
        return this;
    }

    public FlowTagView setItemBackgroundColor(int color, int selectedColor) {
        mBackgroundColor = color;
        mSelectedBackgroundColor = selectedColor;
        return this;
    }

    public FlowTagView setItemCornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    /**
     * @param paddingHorizontal left/right padding inside a tag (px)
     * @param spacing           gap between tags and between rows (px)
     * @param paddingVertical   top/bottom padding inside a tag (px)
     */
    public FlowTagView setItemSpacing(int paddingHorizontal, int spacing, int paddingVertical) {
        mPaddingHorizontal = paddingHorizontal;
        mSpacing = spacing;
        mPaddingVertical = paddingVertical;
        return this;
    }

    public FlowTagView setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Builds one tag view per item; the item marked selected (the first one) becomes the
     * selection.
     */
    public void commit() {
        // Rebuilding from scratch drops the old tags and the old selection, so calling commit()
        // twice leaves no duplicate tags.
        removeAllViews();
        mSelectedPosition = -1;
        for (int i = 0; i < mItems.size(); i++) {
            BookSubCategoryAdapter.SubCategoryItem item = mItems.get(i);
            TextView tagView = new TextView(getContext());
            tagView.setGravity(Gravity.CENTER);
            tagView.setSingleLine();
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tagView.setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical);
            // An item without a book still gets a tag, with empty text, so positions stay aligned
            // with the list.
            tagView.setText(item.getBook() == null ? "" : item.getBook().getName());
            // Each lambda captures its own final copy of the index.
            final int position = i;
            tagView.setOnClickListener(v -> onTagClick(position));
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Only the first flagged item wins: with items 2 and 4 flagged, position 2 is
            // selected; with none flagged, it stays -1.
            if (mSelectedPosition < 0 && item.isSelected()) {
                mSelectedPosition = i;
            }
        }
        // Painting happens once after the loop, because the selection is known only after every
        // item has been checked.
        applySelection();
    }

    public void selectPosition(int position) {
        // There is no bounds check; a position outside the children leaves every tag unhighlighted
        // while the value is kept.
        mSelectedPosition = position;
        applySelection();
    }

    public void clearSelection() {
        mSelectedPosition = -1;
        applySelection();
    }

    private void onTagClick(int position) {
        // The highlight moves before the listener runs, so the listener sees the tapped tag
        // already selected; tapping the selected tag again still notifies.
        selectPosition(position);
        if (mListener != null) {
            mListener.onTagClick(this, position);
        }
    }

    private void applySelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tagView = (TextView) getChildAt(i);
            boolean selected = i == mSelectedPosition;
            // Each tag gets its own drawable, built fresh with the current radius and colour on
            // every repaint.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(mCornerRadius);
            background.setColor(selected ? mSelectedBackgroundColor : mBackgroundColor);
            tagView.setBackground(background);
            tagView.setTextColor(selected ? mSelectedTextColor : mTextColor);
            // Mirrors the highlight into the view's selected state as well.
            tagView.setSelected(selected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag stays on a single row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A row breaks only when it already holds a tag, so a tag wider than maxWidth still
            // gets a row of its own. Example: maxWidth 300, spacing 10, row at 250, next tag 60:
            // 250 + 10 + 60 = 320 > 300, so the tag starts a new row and height grows by the
            // finished row's height plus 10.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxWidth) {
                height += lineHeight + mSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The widest row decides the width when the parent does not fix it.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row never goes through the break branch, so its height is added here; with no
        // visible children, the height is just the padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the parent's width; otherwise the widest row plus padding is used, and
        // resolveSize caps it at an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in this view's own coordinates, since children are placed relative to it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Here x equals paddingLeft plus the row width plus one spacing, so this is the same
            // inequality onMeasure used, for the same width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // Spacing is added after every tag, which is why the break test compares x with the
            // row start rather than with zero.
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
