package com.ll.melbelix.push.autostart;

import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ll.melbelix.App;

import java.util.ArrayList;
import java.util.List;

public class MiuiAutoStartGuide extends VendorGuide {

    /**
     * Builds two guide entries: the auto-start permission screen first, then the power keeper
     * hidden-apps settings.
     */
    @NonNull
    @Override
    protected List<GuideItem> buildItems() {
        List<GuideItem> items = new ArrayList<>();
        GuideItem item = new GuideItem();
        // The first entry is matched by action and default category, not by an explicit component.
        item.intent.setAction("miui.intent.action.OP_AUTO_START");
        item.intent.addCategory(Intent.CATEGORY_DEFAULT);
        item.setTitle(getAppLabelText());
        item.setDesc(getAutostartHint());
        items.add(item);

        // The second entry opens the hidden-apps screen by explicit component, with this package's
        // name and label passed as extras.
        GuideItem hiddenInfo = new GuideItem();
        hiddenInfo.intent.setComponent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        hiddenInfo.intent.putExtra("package_name",
                App.getContext().getPackageName());
        hiddenInfo.intent
                .putExtra("package_label",
                        getAppLabel());
        hiddenInfo.setTitle("需要关闭 " + getAppLabel() + " 的神隐模式");
        hiddenInfo
                .setDesc("需要关闭 "
                        + getAppLabel()
                        + " 的神隐模式。\n\n请点击『确定』，在弹出的 "
                        + getAppLabel() + " 神隐模式设置中，选择『无限制』，然后选择『允许定位』。");
        items.add(hiddenInfo);

        return items;
    }

}
