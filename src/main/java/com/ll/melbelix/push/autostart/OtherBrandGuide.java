/*
 * Sends users of brands without a dedicated autostart screen to this app's system details page, as
 * a single guide item.
 */
package com.ll.melbelix.push.autostart;

import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.ll.melbelix.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他品牌：没有专门的自启管理页面，打开系统的应用详情页
 */
public class OtherBrandGuide extends VendorGuide {
    @Override
    @NonNull
    protected List<GuideItem> buildItems() {
        List<GuideItem> items = new ArrayList<>();

        GuideItem item = new GuideItem();
        item.intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI names this app, so the details page of this app opens and not a generic
        // list.
        item.intent.setData(Uri.parse("package:" + App.getContext().getPackageName()));
        item.setTitle(getAppLabelText());
        item.setDesc(getAutostartHint());
        items.add(item);

        return items;
    }
}
