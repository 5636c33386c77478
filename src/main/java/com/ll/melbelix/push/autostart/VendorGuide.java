/*
 * Base for brand guides. getGuideItems puts a battery-optimization exemption item first when the
 * platform supports it and the app is not yet exempt, then appends the subclass's items. The app
 * label is looked up once and shared by all guides for their texts.
 */
package com.ll.melbelix.push.autostart;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各大手机品牌启动界面的跳转。
 */
public abstract class VendorGuide {

    public static class GuideItem {
        private String title;
        private String desc;
        public Intent intent;

        /**
         * Each item starts with an empty intent that the subclass fills with an action or a
         * component.
         */
        GuideItem() {
            intent = new Intent();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * 获取所有引导项
     */
    public final List<GuideItem> getGuideItems() {
        List<GuideItem> items = new ArrayList<>();

        if (DeviceUtils.isBatteryOptimizationSupported()) {
            GuideItem item = new GuideItem();

            PowerManager manager = (PowerManager) App.getContext().getSystemService(App.getContext().POWER_SERVICE);
            // The item is added only when the app is not already exempt, so granting the exemption
            // removes this dialog.
            if (!manager.isIgnoringBatteryOptimizations(App.getContext().getPackageName())) {
                item.intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The exemption request action takes the target as a "package:" URI.
                item.intent.setData(Uri.parse("package:" + App.getContext().getPackageName()));
                item.title = "" + getAppLabel() + "";
                item.desc = "" + getAppLabel() + " 加入到电池优化的忽略名单。\n\n请点击『确定』，在弹出的『忽略电池优化』对话框中，选择『是』。";
                items.add(item);
            }
        }

        // Subclass items always come after the battery item, so it is shown first.
        items.addAll(buildItems());

        return items;
    }

    @NonNull
    protected abstract List<GuideItem> buildItems();

    private static String cachedLabel;

    public static String getAppLabel() {
        // Cached for the process. If the package lookup fails, the package name is used instead.
        if (cachedLabel == null) {
            PackageManager pm;
            ApplicationInfo applicationInfo;
            try {
                pm = App.getContext().getPackageManager();
                applicationInfo = pm.getApplicationInfo(App.getContext().getPackageName(), 0);
                cachedLabel = pm.getApplicationLabel(applicationInfo).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cachedLabel = App.getContext().getPackageName();
            }
        }
        return cachedLabel;
    }

    protected String getAppLabelText() {
        return "" + getAppLabel() + "";
    }

    protected String getAutostartHint() {
        return "" + getAppLabel() + " 的自动启动。\n\n请点击『确定』，在弹出的『自启管理』中，将 " + getAppLabel() + " 对应的开关打开。";
    }
}
