/*
 * Picks the guide for the device brand. Build.BRAND is lowercased and looked up in a map of class
 * names. The matched class is created by reflection once and cached, and later calls return the
 * cached guide.
 */
package com.ll.melbelix.push.autostart;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 动态引导工厂
 */
public class GuideFactory {
    private static VendorGuide cachedGuide;
    /**
     * Holds class names rather than instances, so only the guide for the matched brand is ever
     * created.
     */
    private static final Map<String, String> guideByBrand = new ArrayMap<>();

    static {
        guideByBrand.put("", HuaweiGuide.class.getName());
        guideByBrand.put("", MiuiAutoStartGuide.class.getName());
        guideByBrand.put("samsung", SamsungGuide.class.getName());
        guideByBrand.put("", OtherBrandGuide.class.getName());
        guideByBrand.put("oppo", OppoGuide.class.getName());
        guideByBrand.put("vivo", VivoGuide.class.getName());
        guideByBrand.put("letv", LetvGuide.class.getName());
        guideByBrand.put("lenovo", LenovoGuide.class.getName());
    }

    public static VendorGuide getGuide() {
        if (cachedGuide == null) {
            String brand = Build.BRAND.toLowerCase();
            // A brand not in the map returns null and caches nothing, so the lookup runs again on
            // each call.
            String guideClassName = guideByBrand.get(brand);
            if (guideClassName == null) {
                return null;
            }
            try {
                // The guide class needs an accessible no-arg constructor. If reflection fails, the
                // error is printed, cachedGuide stays null and null is returned.
                cachedGuide = (VendorGuide) Class.forName(guideClassName).newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedGuide;
    }
}
