/*
 * Shows up to eight app ads in a four-column grid, plus an ad logo taken from the config.
 * bindViews sets a four-column GridLayoutManager on the recycler, with a 15dp top gap on each row
 * after the first, and looks up the logo view. onInitComplete cuts the inherited adItems down to
 * at most eight, creates the adapter with adHelper on its first run and only swaps the items on
 * later runs, then shows or hides the logo. It relies on bindViews having run first, because it
 * uses recyclerView without a null check.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.ad.adapter.AppItemAdapter;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.DisplayUtils;
import com.sdk.ad.view.template.base.BaseAppsRecTemplate;

import java.util.List;

public class AppsRecTemplate4 extends BaseAppsRecTemplate {
    private RecyclerView recyclerView;
    private AppItemAdapter adapter;
    private ImageView adLogoView;

    public AppsRecTemplate4(Context context, AdSourceConfig config, List<NativeAdHandler> list, AdInteractionListener onAdInteractionListener) {
        super(context, config, list, onAdInteractionListener);
    }

    public AppsRecTemplate4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppsRecTemplate4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.card4_apps_rec_layout;
    }

    @Override
    protected void bindViews() {
        recyclerView = (RecyclerView) findViewById(ResIds.Id.apps_rec);
        // Four columns; the same manager is captured by the decoration below to work out span and
        // row indices.
        final GridLayoutManager layoutManager = new GridLayoutManager(getResContent(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //获取view的位置
                int position = parent.getChildLayoutPosition(view);
                //获取layoutManager的列数
                int spanCount = layoutManager.getSpanCount();
                //获取itemm所在的列
                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
                //获取所在的行
                int rowIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);

                // Positions 0-3 are row 0 and get no offset, while position 4 is row 1 and gets a
                // 15dp top, so the gap appears only between rows and not above the first.
                if (rowIndex > 0) {
                    outRect.top = DisplayUtils.dpToPx(15.0F);
                }
            }
        });
        adLogoView = (ImageView) findViewById(ResIds.Id.ad_logo);
    }

    @Override
    protected void onInitComplete() {
        super.onInitComplete();
        List<NativeAdHandler> list;
        // subList is a view backed by adItems, not a copy; with 10 items the adapter gets the
        // first 8, which is two full rows of four.
        if (adItems.size() > 8) {
            list = adItems.subList(0, 8);
        } else {
            list = adItems;
        }
        // The first call creates the adapter and attaches it, and later calls reuse it through
        // setItems.
        if (adapter == null) {
            adapter = new AppItemAdapter(getResContent(), list, adHelper);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(list);
        }
        if (adLogoView != null) {
            // A logo resource id of 0 means no logo, so the view is hidden.
            if (config.getAdLogoResId() != 0) {
                int[] adLogoRes = config.getAdLogoSize();
                // Index 0 is the width and index 1 the height; without a size array the layout's
                // own size is kept. The cast requires margin layout params from the parent.
                if (adLogoRes != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adLogoView.getLayoutParams();
                    layoutParams.width = adLogoRes[0];
                    layoutParams.height = adLogoRes[1];
                    adLogoView.setLayoutParams(layoutParams);
                }
                adLogoView.setImageResource(config.getAdLogoResId());
                adLogoView.setVisibility(VISIBLE);
            } else {
                adLogoView.setVisibility(GONE);
            }
        }
    }
}
