/*
 * Connects ReadActivity's drawer, page views, template container, two reader layer containers and
 * category view to their layout views by id; unbind sets those fields back to null. No click
 * listeners are bound.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.ll.melbelix.reader.view.ReaderCategoryView;
import com.ll.melbelix.readerv2.compat.ReaderViewV2Compat;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.qihoo.ftreade.R;

public class ReadActivity_ViewBinding implements Unbinder {
  private ReadActivity target;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content view must be
    // set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all seven views.
    target.mDlSlide = Utils.findRequiredViewAsType(source, R.id.read_dl_slide, "field 'mDlSlide'", DrawerLayout.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mTemplateViewContainer = Utils.findRequiredViewAsType(source, R.id.read_template_view_container, "field 'mTemplateViewContainer'", TemplateViewContainer.class);
    target.mReaderViewV2Compat = Utils.findRequiredViewAsType(source, R.id.read_pv_page_v2, "field 'mReaderViewV2Compat'", ReaderViewV2Compat.class);
    target.readerLayerContainer0 = Utils.findRequiredViewAsType(source, R.id.reader_layer_container0, "field 'readerLayerContainer0'", ReaderLayerContainer.class);
    target.readerLayerContainer1 = Utils.findRequiredViewAsType(source, R.id.reader_layer_container1, "field 'readerLayerContainer1'", ReaderLayerContainer.class);
    target.mReaderCategoryView = Utils.findRequiredViewAsType(source, R.id.category, "field 'mReaderCategoryView'", ReaderCategoryView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDlSlide = null;
    target.mPvPage = null;
    target.mTemplateViewContainer = null;
    target.mReaderViewV2Compat = null;
    target.readerLayerContainer0 = null;
    target.readerLayerContainer1 = null;
    target.mReaderCategoryView = null;
  }
}
