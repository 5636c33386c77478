/*
 * Supplies the ad SDK's setup through AdConfigSource: app-level configs for each ad source,
 * per-scene slot configs with their size bundles, and app identity values such as package,
 * channel, version and device ids. Construction also registers a view creator for style key "1"
 * and CARD_TYPE that builds AdBookShelfTemplate views, and the bookshelf scene below carries the
 * same CARD_TYPE in its bundle. Each config method call builds fresh lists and bundles, so
 * repeated calls share no state.
 */
package com.ll.melbelix.pangolin.adconfig;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ll.melbelix.pangolin.AdBookShelfTemplate;
import com.ll.melbelix.utils.ChannelManager;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.UtilsStrings;
import com.qihoo.ftreade.R;
import com.sdk.ad.AppConfigFactory;
import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.DisplayUtils;
import com.sdk.ad.info.AdConfigSource;
import com.sdk.ad.view.AdViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置信息提供者
 */
public class AdConfigProvider implements AdConfigSource {

    /**
     * Passed as the splash scene code to createSceneConfig in getAdSourceConfigs, so this exact
     * string is what that scene is created under.
     */
    public static final String SPLASH_POS = "splah";
    public static final String EMPTY_VALUE = "";

    /**
     * Scene code for the library slot, whose size is derived from the screen rather than fixed.
     */
    public static final String LIBRARY_POS = "library";

    /**
     * Held for the provider's lifetime and used for string resources, the package name, the
     * channel id and the device ids.
     */
    private Context context;
    /**
     * Read both by the registered creator's getCardType and by the bookshelf scene's card_type
     * entry, so the two values always stay equal.
     */
    private static final int CARD_TYPE = 21;


    public AdConfigProvider(Context context) {
        this.context = context;

        // Each construction registers another anonymous creator; createView uses the context
        // passed to it, not the provider's field.
        AdViewFactory.registerCreator(new AdViewFactory.AdViewCreator() {
            @Override
            public String getStyleKey() {
                return "1";
            }

            @Override
            public int getCardType() {
                return CARD_TYPE;
            }

            @Override
            public View createView(Context context, NativeAdHandler handler, AdInteractionListener listener) {
                return new AdBookShelfTemplate(context, handler, listener);
            }
        });
    }


    /**
     * Builds up to three configs, all labelled with the app name and given the same two false
     * flags; a null result from the factory is skipped, so the list can hold zero to three
     * entries.
     */
    @Override
    public List<AppConfig> getAppConfigs() {
        List<AppConfig> configList = new ArrayList<>();

        // Only the first source gets options: texture view and notifications are on, the
        // lock-screen page and multi-process support are off.
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("use_texture_view", true);
        bundle1.putBoolean("allow_show_notify", true);
        bundle1.putBoolean("allow_showpage_screenlock", false);
        bundle1.putBoolean("support_multi_process", false);
        AppConfig tTAppConfig = AppConfigFactory.createAdConfig("csj",
                EMPTY_VALUE,
                context.getString(R.string.app_name),
                false,
                false,
                bundle1);
        if (tTAppConfig != null) {
            configList.add(tTAppConfig);
        }

        Bundle bundle2 = new Bundle();
        AppConfig gdtAppConfig = AppConfigFactory.createAdConfig("gdt",
                EMPTY_VALUE,
                context.getString(R.string.app_name),
                false,
                false,
                bundle2);
        if (gdtAppConfig != null) {
            configList.add(gdtAppConfig);
        }

        Bundle bundle3 = new Bundle();
        AppConfig baiDuAppConfig = AppConfigFactory.createAdConfig(EMPTY_VALUE,
                EMPTY_VALUE,
                context.getString(R.string.app_name),
                false,
                false,
                bundle3);
        if (baiDuAppConfig != null) {
            configList.add(baiDuAppConfig);
        }

        return configList;
    }

    /**
     * Builds the splash, bookshelf and library scene configs in that order, skipping any that
     * createSceneConfig returns as null.
     */
    @Override
    public List<AdSourceConfig> getAdSourceConfigs() {
        List<AdSourceConfig> configList = new ArrayList<>();

        //闪屏SceneCode
        String splashCode = SPLASH_POS;
        // Fixed values that do not depend on the real screen size.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("ad_width", 1080);
        bundle1.putInt("ad_height", 1920);
        bundle1.putInt("splash_timeout", 2000);
        AdSourceConfig adSourceConfig1 = AdConfigManager.getInstance().
                createSceneConfig(EMPTY_VALUE, splashCode, UtilsStrings.stringOne,
                        bundle1);
        if (adSourceConfig1 != null) {
            configList.add(adSourceConfig1);
        }

        //列表卡片SceneCode
        String bookShelfCode = "bookshelf";
        // Fixed small size for the list card; card_type links this scene to the creator registered
        // in the constructor.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("ad_width", 88);
        bundle2.putInt("ad_height", 126);
        bundle2.putInt("ad_pos_type", 0);
        bundle2.putInt("orientation", 2);
        bundle2.putInt("card_type", CARD_TYPE);
        AdSourceConfig adSourceConfig2 = AdConfigManager.getInstance().
                createSceneConfig(EMPTY_VALUE, bookShelfCode, UtilsStrings.stringTwo,
                        bundle2);
        if (adSourceConfig2 != null) {
            configList.add(adSourceConfig2);
        }

        // Reuses bundle2 for the library scene; clearing removes every bookshelf key, including
        // orientation and card_type, so only the three keys set below remain.
        bundle2.clear();
        // Short side in pixels divided by density gives the width in dp. For example, 1080 px at
        // density 3.0 gives 360, and the height is 360*4/5 = 288. Integer arithmetic truncates, so
        // 361 also gives 1444/5 = 288.
        int targetWidth = (int) (DisplayUtils.getScreenShortSide() / DisplayUtils.getScreenDensity());
        bundle2.putInt("ad_width", targetWidth);
        bundle2.putInt("ad_height",
                targetWidth * 4 / 5);
        bundle2.putInt("ad_pos_type", 3);
        AdSourceConfig adSourceConfig3 = AdConfigManager.getInstance().
                createSceneConfig(EMPTY_VALUE, LIBRARY_POS, UtilsStrings.stringThree,
                        bundle2);
        if (adSourceConfig3 != null) {
            configList.add(adSourceConfig3);
        }

        return configList;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getChannelId() {
        // The channel id is turned into a string with String.valueOf, whatever its numeric form.
        return String.valueOf(ChannelManager.getChannelId(context));
    }

    @Override
    public boolean isDebug() {
        // A constant, independent of the build type.
        return false;
    }

    @Override
    public int getVersionCode() {
        // Fixed values reported to the SDK, kept here by hand rather than read from the package.
        return 20206;
    }

    @Override
    public String getVersionName() {
        return "2.2.6";
    }

    @Override
    public String getImei() {
        return DeviceIds.getImei(context);
    }

    @Override
    public String getImei2() {
        return DeviceIds.getImei2(context);
    }
}
