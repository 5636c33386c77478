/*
 * Adds two explicit-component items from the same settings package: an autostart screen and a
 * background-app screen. The second item's text asks the user to turn the app's switch off rather
 * than on.
 */
package com.ll.melbelix.push.autostart;

import android.content.ComponentName;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐视
 */
public class LetvGuide extends VendorGuide {
    @Override
    @NonNull
    protected List<GuideItem> buildItems() {
        List<GuideItem> items = new ArrayList<>();

        GuideItem item = new GuideItem();
        // These are explicit components, so each dialog appears only on devices where that
        // activity exists.
        item.intent.setComponent(new ComponentName(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity"));
        item.setTitle(getAppLabelText());
        item.setDesc(getAutostartHint());

        items.add(item);

        item = new GuideItem();
        item.intent.setComponent(new ComponentName(
                "com.letv.android.letvsafe",
                "com.letv.android.letvsafe.BackgroundAppManageActivity"));
        item.setTitle("" + getAppLabel() + "");
        item.setDesc("" + getAppLabel() + " 被自动清理。\n\n请点击『确定』，在弹出的『应用保护』中，将 " + getAppLabel() + " 对应的开关关闭。");
        items.add(item);

        return items;
    }
}
