/*
 * Adds two items that point at the same startup-list activity path under two different package
 * names. AutostartDialog shows only those whose component exists, so usually one appears.
 */
package com.ll.melbelix.push.autostart;

import android.content.ComponentName;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Oppo 引导设置。
 */
public class OppoGuide extends VendorGuide {
    @Override
    @NonNull
    protected List<GuideItem> buildItems() {
        List<GuideItem> items = new ArrayList<>();

        GuideItem item = new GuideItem();
        item.intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));

        item.setTitle(getAppLabelText());
        item.setDesc(getAutostartHint());
        items.add(item);

        item = new GuideItem();
        item.intent.setComponent(new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.startup.StartupAppListActivity"));

        item.setTitle(getAppLabelText());
        item.setDesc(getAutostartHint());
        items.add(item);

        return items;
    }
}
