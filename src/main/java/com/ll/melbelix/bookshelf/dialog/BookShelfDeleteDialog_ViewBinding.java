/*
 * Connects BookShelfDeleteDialog to its layout by finding the cancel and confirm views, storing
 * them in the dialog's fields and routing both clicks to the dialog's single onClick. It keeps its
 * own references to the two views so that unbind can remove both listeners and null every field it
 * set.
 */
package com.ll.melbelix.bookshelf.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class BookShelfDeleteDialog_ViewBinding implements Unbinder {
    private BookShelfDeleteDialog target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public BookShelfDeleteDialog_ViewBinding(BookShelfDeleteDialog target) {
        // Uses the dialog window's decor view as the lookup root, so the dialog's content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BookShelfDeleteDialog_ViewBinding(final BookShelfDeleteDialog target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        View cancel = Utils.findRequiredView(source, R.id.book_shelf_cancel_tv, "field 'mCancelTv' and method 'onClick'");
        target.mCancelTv = Utils.castView(cancel, R.id.book_shelf_cancel_tv, "field 'mCancelTv'", TextView.class);
        cancelView = cancel;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself
        // on the next main-thread pass, so a quick double tap calls onClick once.
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View confirm = Utils.findRequiredView(source, R.id.book_shelf_confirm_tv, "field 'mConfirmTv' and method 'onClick'");
        target.mConfirmTv = Utils.castView(confirm, R.id.book_shelf_confirm_tv, "field 'mConfirmTv'", TextView.class);
        confirmView = confirm;
        confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BookShelfDeleteDialog target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCancelTv = null;
        target.mConfirmTv = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
