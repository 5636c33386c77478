/*
 * Adds two guide items. The first opens its screen by intent action, the second by explicit
 * component. Their texts are built from the app label.
 */
package com.ll.melbelix.push.autostart;

import android.content.ComponentName;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为
 */
public class HuaweiGuide extends VendorGuide {
    @Override
    @NonNull
    protected List<GuideItem> buildItems() {
        List<GuideItem> items = new ArrayList<>();

        GuideItem item = new GuideItem();
        // This is an action-only intent, so AutostartDialog shows it only if some activity on the
        // device handles the action.
        item.intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        item.setTitle(getAppLabelText());
        item.setDesc(getAutostartHint());

        items.add(item);

        item = new GuideItem();
        item.intent.setComponent(new ComponentName(
                "", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        item.setTitle(getAppLabel() + "");
        item.setDesc("" + getAppLabel() + " 加入到锁屏清理白名单。\n\n请点击『确定』，在弹出的『锁屏清理』列表中，将 " + getAppLabel() + " 对应的开关打开。");
        items.add(item);

        return items;
    }
}
