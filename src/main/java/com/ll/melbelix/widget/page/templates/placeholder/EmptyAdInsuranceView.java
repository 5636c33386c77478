/*
 * Fills an ad slot with an empty image view that is full width and as tall as the ad height from
 * AdManager. It supplies no ad data, so the base constructor falls back to default params. Because
 * resetLoading returns false, loadSync hands the view to onLoaded at once.
 */
package com.ll.melbelix.widget.page.templates.placeholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;

public class EmptyAdInsuranceView extends AbstractTemplateView {

    public static final String NAME = "EmptyADInsuranceViewLoader";

    @Nullable
    private AppCompatImageView imageView;

    /**
     * Builds a new view on each call; the field keeps only the latest one.
     */
    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer container, @Nullable TemplateLoadParams loadParams) {
        imageView = new AppCompatImageView(context);
        imageView.setLayoutParams(TemplateViewContainer.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdManager.getInstance().getAdHeight()));
        return imageView;
    }

    /**
     * Replaces the base recycle, which clears AdContainerView instances, with nothing to do.
     */
    @Override
    public void recycleView(@NonNull View view) {

    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        return null;
    }

    @Override
    public void acquire() {

    }

    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
