/*
 * Looks up the child views of a BookVideoView by ID, stores them in the view's fields and wires
 * clicks on eleven of them to the view's single onClick handler, using Butter Knife's Utils
 * lookups and DebouncingOnClickListener. The constructor does all binding at once, and unbind
 * reverses it. Both run against the same target, which doubles as the "still bound" flag. Views
 * that receive a listener are also kept in private fields here, so unbind can detach the listeners
 * even after the target's own fields are cleared.
 */
package com.ll.melbelix.widget.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.ftreade.R;

public class BookVideoView_ViewBinding implements Unbinder {
    /**
     * Holds the bound view until unbind, which sets it to null; a null value is what marks the
     * bindings as already cleared.
     */
    private BookVideoView target;

    /**
     * The click-wired views below are kept only so unbind can remove their listeners; each refers
     * to the same object as the matching target field where one exists.
     */
    private View playerTextureView;

    private View playerStartView;

    private View playerCoverView;

    private View playerEndCoverView;

    private View playerEndTitleView;

    private View playerEndReadView;

    private View playerEndAddShelfView;

    private View playerEndReplayView;

    private View playerBookDetailAddShelfView;

    private View playerBookDetailReadView;

    private View playerBookDetailBgView;

    @UiThread
    public BookVideoView_ViewBinding(BookVideoView target) {
        // Passes the target as both the owner and the root to search, so every lookup scans the
        // BookVideoView's own subtree.
        this(target, target);
    }

    @UiThread
    public BookVideoView_ViewBinding(final BookVideoView target, View source) {
        this.target = target;

        // Reused for each looked-up view that needs both a field and a listener, so the same
        // object can be stored, cast and wired without searching twice.
        View view;
        // The description string is used only in the exception message if the ID is not found
        // under source.
        view = Utils.findRequiredView(source, R.id.player_texture, "field 'mVideoView' and method 'onClick'");
        // castView checks that the found view is a VideoView and throws if not, rather than
        // failing later with a ClassCastException.
        target.mVideoView = Utils.castView(view, R.id.player_texture, "field 'mVideoView'", VideoView.class);
        playerTextureView = view;
        // Every listener forwards to the same target.onClick, so the target must tell the clicks
        // apart by the ID of the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_start, "field 'mPlayBtn' and method 'onClick'");
        // Stored as a plain View with no cast, so any view type under this ID is accepted.
        target.mPlayBtn = view;
        playerStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no click handling are assigned straight from the lookup and get no private
        // field here, since unbind has no listener to detach from them.
        target.mLoadingView = Utils.findRequiredView(source, R.id.player_loading, "field 'mLoadingView'");
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.player_loading_image, "field 'mLoadingImage'", LottieAnimationView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.player_progress, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.player_cover, "field 'mPlayerCover' and method 'onClick'");
        target.mPlayerCover = Utils.castView(view, R.id.player_cover, "field 'mPlayerCover'", ImageView.class);
        playerCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_end_cover, "field 'mPlayerEndCover' and method 'onClick'");
        target.mPlayerEndCover = Utils.castView(view, R.id.player_end_cover, "field 'mPlayerEndCover'", ImageView.class);
        playerEndCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_end_title, "field 'mPlayerEndTitle' and method 'onClick'");
        target.mPlayerEndTitle = Utils.castView(view, R.id.player_end_title, "field 'mPlayerEndTitle'", TextView.class);
        playerEndTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_end_read, "field 'mPlayerEndReadBtn' and method 'onClick'");
        target.mPlayerEndReadBtn = view;
        playerEndReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_end_add_shelf, "field 'mPlayerEndAddShelfBtn' and method 'onClick'");
        target.mPlayerEndAddShelfBtn = Utils.castView(view, R.id.player_end_add_shelf, "field 'mPlayerEndAddShelfBtn'", TextView.class);
        playerEndAddShelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_end_replay, "field 'mPlayerEndReplayBtn' and method 'onClick'");
        target.mPlayerEndReplayBtn = view;
        playerEndReplayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The end-screen and book-detail groups are bound as plain Views, so any layout container
        // type works for them.
        target.mPlayerEndGroup = Utils.findRequiredView(source, R.id.player_end_group, "field 'mPlayerEndGroup'");
        target.mPlayerBookDetailCover = Utils.findRequiredViewAsType(source, R.id.player_book_detail_cover, "field 'mPlayerBookDetailCover'", ImageView.class);
        target.mPlayerBookDetailTitle = Utils.findRequiredViewAsType(source, R.id.player_book_detail_title, "field 'mPlayerBookDetailTitle'", TextView.class);
        target.mPlayerBookDetailBrief = Utils.findRequiredViewAsType(source, R.id.player_book_detail_brief, "field 'mPlayerBookDetailBrief'", TextView.class);
        view = Utils.findRequiredView(source, R.id.player_book_detail_add_shelf, "field 'mPlayerBookDetailAddShelfBtn' and method 'onClick'");
        target.mPlayerBookDetailAddShelfBtn = Utils.castView(view, R.id.player_book_detail_add_shelf, "field 'mPlayerBookDetailAddShelfBtn'", TextView.class);
        playerBookDetailAddShelfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.player_book_detail_read, "field 'mPlayerBookDetailReadBtn' and method 'onClick'");
        target.mPlayerBookDetailReadBtn = view;
        playerBookDetailReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPlayerBookDetailGroup = Utils.findRequiredView(source, R.id.player_book_detail_group, "field 'mPlayerBookDetailGroup'");
        // The stub must not yet have been inflated when binding runs, because an inflated ViewStub
        // removes itself from its parent and this required lookup would then throw.
        target.mMeteredStub = Utils.findRequiredViewAsType(source, R.id.metered_stub, "field 'mMeteredStub'", ViewStub.class);
        // This view is bound only for clicks and has no field on the target, so the private field
        // is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.player_book_detail_bg, "method 'onClick'");
        playerBookDetailBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call throws instead of doing nothing, which exposes double-unbind bugs in the
     * caller.
     */
    @Override
    @CallSuper
    public void unbind() {
        BookVideoView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before any other work, so a second call fails at the check above
        // even though the views are still being released.
        this.target = null;

        // Nulls each view field on the target so that the target no longer refers to views that
        // were looked up here.
        target.mVideoView = null;
        target.mPlayBtn = null;
        target.mLoadingView = null;
        target.mLoadingImage = null;
        target.mProgressBar = null;
        target.mPlayerCover = null;
        target.mPlayerEndCover = null;
        target.mPlayerEndTitle = null;
        target.mPlayerEndReadBtn = null;
        target.mPlayerEndAddShelfBtn = null;
        target.mPlayerEndReplayBtn = null;
        target.mPlayerEndGroup = null;
        target.mPlayerBookDetailCover = null;
        target.mPlayerBookDetailTitle = null;
        target.mPlayerBookDetailBrief = null;
        target.mPlayerBookDetailAddShelfBtn = null;
        target.mPlayerBookDetailReadBtn = null;
        target.mPlayerBookDetailGroup = null;
        target.mMeteredStub = null;

        // The anonymous listeners capture the target, so they are removed from each view to keep a
        // view that lives longer from holding the target through its listener.
        playerTextureView.setOnClickListener(null);
        playerTextureView = null;
        playerStartView.setOnClickListener(null);
        playerStartView = null;
        playerCoverView.setOnClickListener(null);
        playerCoverView = null;
        playerEndCoverView.setOnClickListener(null);
        playerEndCoverView = null;
        playerEndTitleView.setOnClickListener(null);
        playerEndTitleView = null;
        playerEndReadView.setOnClickListener(null);
        playerEndReadView = null;
        playerEndAddShelfView.setOnClickListener(null);
        playerEndAddShelfView = null;
        playerEndReplayView.setOnClickListener(null);
        playerEndReplayView = null;
        playerBookDetailAddShelfView.setOnClickListener(null);
        playerBookDetailAddShelfView = null;
        playerBookDetailReadView.setOnClickListener(null);
        playerBookDetailReadView = null;
        playerBookDetailBgView.setOnClickListener(null);
        playerBookDetailBgView = null;
    }
}
