/*
 * Looks up the four views RecommendListActivity declares with @BindView and assigns them to its
 * fields, failing if any id is missing or has the wrong type. unbind sets those fields back to
 * null.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class RecommendListActivity_ViewBinding implements Unbinder {
    private RecommendListActivity target;

    @UiThread
    public RecommendListActivity_ViewBinding(RecommendListActivity target) {
        // Binds against the activity's decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecommendListActivity_ViewBinding(RecommendListActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.recommend_list_back, "field 'mBack'", ImageView.class);
        target.mScrollToTopIv = Utils.findRequiredViewAsType(source, R.id.recommend_list_scroll_to_top_image, "field 'mScrollToTopIv'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.recommend_list_title_tv, "field 'mTitle'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.recommend_list_rv, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendListActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mScrollToTopIv = null;
        target.mTitle = null;
        target.rv = null;
    }
}
