/*
 * This container stands in for a template that has no container class: it inflates nothing and
 * only remembers the bound template.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.view.base.ContainerBase;

/**
 * Fallback container for a template without a container class: an empty view that shows nothing.
 */
public class ContainerCardEmpty extends ContainerBase {
    private TemplateBase template;

    @Override
    protected View onCreateItemView(ViewGroup parent) {
        // A plain View is built directly, so no layout is inflated.
        return new View(parent.getContext());
    }

    @Override
    protected int getItemLayoutId() {
        // 0 because onCreateItemView supplies the view itself.
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initBind(TemplateBase item, int pos) {
    }

    @Override
    protected void bindView(TemplateBase item, int pos) {
        // Binding only records the template, so getTemplate returns the last bound one, or null
        // before the first bind.
        template = item;
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return template;
    }
}
