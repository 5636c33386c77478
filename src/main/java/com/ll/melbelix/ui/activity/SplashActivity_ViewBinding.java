/*
 * Connects SplashActivity's annotated fields and click handlers to its layout views, and releases
 * them again. The constructor finds each required view by id, casts it to the field's type and
 * assigns it on the activity. Four views also get a debouncing click listener that calls
 * jumpToReadActivity or jumpToNextActivity. Those views are kept here so unbind can remove their
 * listeners after nulling the activity's fields. unbind may run only once per instance; a second
 * call throws.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class SplashActivity_ViewBinding implements Unbinder {

    private SplashActivity target;
    /**
     * Views that hold click listeners, kept only so unbind can remove them.
     */
    private View instantViewClickView;
    private View recommendBookClickView;
    private View bookJumpClickView;
    private View jumpClickView;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        // Without an explicit root, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is missing or the view has
        // another type, so the layout must contain every bound id.
        target.txvJump = Utils.findRequiredViewAsType(source, R.id.jump_widget_3, "field 'txvJump'", AppCompatTextView.class);
        target.ImgBook = Utils.findRequiredViewAsType(source, R.id.bookImg, "field 'ImgBook'", ImageView.class);
        target.txvBookTitle = Utils.findRequiredViewAsType(source, R.id.bookTitle, "field 'txvBookTitle'", AppCompatTextView.class);
        // A view with both a field and a click binding is found once and then cast, so the same
        // View serves the field and the listener.
        View view = Utils.findRequiredView(source, R.id.instant_view, "field 'instantView' and method 'jumpToReadActivity'");
        target.instantView = Utils.castView(view, R.id.instant_view, "field 'instantView'", AppCompatTextView.class);
        instantViewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.jumpToReadActivity(clicked);
            }
        });
        target.bookTags = Utils.findRequiredViewAsType(source, R.id.bookTags, "field 'bookTags'", AppCompatTextView.class);
        target.tagsIV = Utils.findRequiredViewAsType(source, R.id.tags_iv, "field 'tagsIV'", ImageView.class);
        target.bookImgShadow = Utils.findRequiredViewAsType(source, R.id.bookImgShadow, "field 'bookImgShadow'", ImageView.class);
        target.bookLeftIv = Utils.findRequiredViewAsType(source, R.id.bookLeftIv, "field 'bookLeftIv'", ImageView.class);
        target.bookImgRl = Utils.findRequiredViewAsType(source, R.id.bookImg_rl, "field 'bookImgRl'", RelativeLayout.class);
        target.bookBgIv = Utils.findRequiredViewAsType(source, R.id.bookBgIv, "field 'bookBgIv'", AppCompatImageView.class);
        target.radarIv = Utils.findRequiredViewAsType(source, R.id.radarIv, "field 'radarIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.recommendBookImg, "field 'recommendBookImg' and method 'jumpToReadActivity'");
        target.recommendBookImg = Utils.castView(view, R.id.recommendBookImg, "field 'recommendBookImg'", ImageView.class);
        recommendBookClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.jumpToReadActivity(clicked);
            }
        });
        target.splashContainer = Utils.findRequiredViewAsType(source, R.id.splashContainer, "field 'splashContainer'", FrameLayout.class);
        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_img, "field 'bottomView'", ImageView.class);
        // bookJumpRl has a click binding but no field.
        bookJumpClickView = Utils.findRequiredView(source, R.id.bookJumpRl, "method 'jumpToReadActivity'");
        bookJumpClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.jumpToReadActivity(clicked);
            }
        });
        // The jump view is tied to jumpToNextActivity; it is a different view from the countdown
        // text jump_widget_3 bound to txvJump.
        jumpClickView = Utils.findRequiredView(source, R.id.jump, "method 'jumpToNextActivity'");
        jumpClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.jumpToNextActivity();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // Guards against a second unbind; target is cleared first so that this guard holds on a
        // later call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txvJump = null;
        target.ImgBook = null;
        target.txvBookTitle = null;
        target.instantView = null;
        target.bookTags = null;
        target.tagsIV = null;
        target.bookImgShadow = null;
        target.bookLeftIv = null;
        target.bookImgRl = null;
        target.bookBgIv = null;
        target.radarIv = null;
        target.recommendBookImg = null;
        target.splashContainer = null;
        target.bottomView = null;

        // Removing the listeners drops their reference to the activity, which they reach through
        // target.
        instantViewClickView.setOnClickListener(null);
        instantViewClickView = null;
        recommendBookClickView.setOnClickListener(null);
        recommendBookClickView = null;
        bookJumpClickView.setOnClickListener(null);
        bookJumpClickView = null;
        jumpClickView.setOnClickListener(null);
        jumpClickView = null;
    }
}
