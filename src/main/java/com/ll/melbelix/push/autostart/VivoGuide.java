/*
 * Adds a single explicit-component item. Its text asks the user to turn on the app's switch for
 * high background power use.
 */
package com.ll.melbelix.push.autostart;

import android.content.ComponentName;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Vivo
 */
public class VivoGuide extends VendorGuide {
    @Override
    @NonNull
    protected List<GuideItem> buildItems() {
        List<GuideItem> items = new ArrayList<>();

        GuideItem item = new GuideItem();
        item.intent.setComponent(new ComponentName(
                "",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        item.setTitle("" + getAppLabel() + "");
        item.setDesc("" + getAppLabel() + " 在后台高耗电时运行。\n\n请点击『确定』，在弹出的『后台高耗电』中，将 " + getAppLabel() + " 对应的开关打开。");

        items.add(item);

        return items;
    }
}
