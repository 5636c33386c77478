/*
 * Builds the AppConfig for an ad provider name. "csj" is created through reflection, so its
 * subclass is needed only at run time. "gdt", "torch" and "searchad" become plain AppConfig
 * objects, and any other name gives null.
 */
package com.sdk.ad;

import android.os.Bundle;

import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.util.ReflectUtil;

import java.lang.reflect.Constructor;

public class AppConfigFactory {

    public static AppConfig createAdConfig(String adProvider,String appId,String key, boolean isConfig, boolean isTest, Bundle bundle) {
        if("csj".equals(adProvider)) {
            Class<?> clazz = ReflectUtil.loadClass("com.sdk.ad.csj.config.CSJAdAppConfig");
            try {
                // The reflected constructor takes the bundle but not the provider name. Any
                // exception, such as a missing class or constructor, is printed and yields null.
                Constructor<?> constructor = clazz.getConstructor(String.class, String.class, boolean.class, boolean.class, Bundle.class);
                AppConfig instance = (AppConfig) constructor.newInstance(appId,key,isConfig,isTest,bundle);
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        else if("gdt".equals(adProvider)) {
            // For these providers the bundle argument is not used.
            return new AppConfig( adProvider,appId,key,isConfig,isTest);
        } else if("torch".equals(adProvider)) {
            return new AppConfig( adProvider,appId,key,isConfig,isTest);
        }  else if("searchad".equals(adProvider)) {
            return new AppConfig( adProvider,appId,key,isConfig,isTest);
        }
        return null;
    }

}
