/*
 * Finds which of a fixed set of app-store packages are installed, turns those packages into
 * MenuItem entries with label and icon, and opens a store's detail page for a package. The output
 * of getInstalledMarketPackages is meant as the input list of getAppInfosForPackages. The chosen
 * entry's subtitle, which holds the store package name, can then go to openMarketDetail.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ll.melbelix.App;
import com.ll.melbelix.ui.bean.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {

    /**
     * Returns the known store packages found among the installed ones, in the order PackageManager
     * lists them, not the order of allPackage. A null context or an empty install list gives an
     * empty list.
     */
    public static ArrayList<String> getInstalledMarketPackages(Context context) {
        ArrayList<String> allPackage = new ArrayList<>();
        allPackage.add("com.xiaomi.market");
        allPackage.add("com.tencent.android.qqdownloader");
        allPackage.add("com.huawei.appmarket");
        allPackage.add("com.oppo.market");
        allPackage.add("com.bbk.appstore");
        allPackage.add("com.sogou.androidtool");

        ArrayList<String> installedPackage = new ArrayList<>();
        if(context == null){
            return installedPackage;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if(installedPackages == null || installedPackages.size() == 0){
            return installedPackage;
        }
        String onePackageName = "";
        int size = installedPackages.size();
        for (int i = 0; i < size; ++i) {
            onePackageName = "";
            try {
                onePackageName = installedPackages.get(i).packageName;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(onePackageName)){
                continue;
            }

            if(allPackage.contains(onePackageName)){
                installedPackage.add(onePackageName);
            }
        }
        return installedPackage;
    }


    /**
     * For each requested package, in the caller's order, it scans the installed packages and stops
     * at the first name match. A requested package that is not installed is skipped. Each match
     * yields a MenuItem with the app label as title, its icon, and the package name as subtitle.
     * The label and icon are loaded through App.getContext()'s PackageManager rather than pm.
     */
    public  static ArrayList<MenuItem> getAppInfosForPackages(Context context,ArrayList<String> packages) {
        ArrayList<MenuItem> appInfos = new ArrayList<>();
        if(context == null || packages == null || packages.size() == 0){
            return appInfos;
        }
        PackageManager pm = context.getPackageManager();//获得PackageManager对象
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);//得到系统安装的所有程序包的PackageInfo对象

        String onePackageName = "";
        String marketPackage = "";
        int installedPackageSize = installedPackages.size();
        int packageSize = packages.size();
        for (int k = 0; k < packageSize; ++k) {
            onePackageName = "";
            marketPackage = "";
            marketPackage = packages.get(k);

            for (int i = 0; i < installedPackageSize; ++i) {
                onePackageName = "";
                PackageInfo onePackage = installedPackages.get(i);
                try {
                    onePackageName = onePackage.packageName;
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(onePackageName)){
                    continue;
                }

                if(onePackageName.equals(marketPackage)){
                    MenuItem menuItem = new MenuItem();
                    menuItem.setTitle(onePackage.applicationInfo.loadLabel(App.getContext().getPackageManager()).toString());
                    menuItem.setIcon(onePackage.applicationInfo.loadIcon(App.getContext().getPackageManager()));
                    menuItem.setSubtitle(marketPackage);
                    appInfos.add(menuItem);
                    break;
                }
            }
        }

        return appInfos;
    }


    /**
     * 打开市场详情页
     */
    public static void openMarketDetail(String packageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            String uri = "market://details?id=" + packageName;
            Uri uriToGp = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriToGp);
            if (!TextUtils.isEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName);
            }
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity. A missing handler or any other failure is caught and
            // only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
