/*
 * Launches interstitial ad screens and tracks what happens after a user acts on them. showAd
 * stamps the ad item with values from its Setting, registers the Setting under the item's brand,
 * starts one of two activities and reports a show event. loadAndDownload and onAdClosed later look
 * that Setting up again through the brand to reach its listener. loadAndDownload hands a Content
 * to AdActionHandler with a callback that turns each download, install, click and show stage into
 * EventReporter reports, AdManager2 dispatches and listener calls. Screen values read once from
 * the remote config are added to every report.
 */
package com.pw.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pw.bu.content.AdContent;
import com.pw.bu.content.ContentFactory;
import com.pw.ad.helper.AppConfig;
import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.Content;
import com.pw.ad.helper.DownloadEvents;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.player.AdActionHandler;
import com.pw.player.AdWebView;
import com.pw.us.Setting;
import com.pw.view.FullInterstitialActivity;
import com.pw.view.InterstitialActivity;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single shared instance holds the per-ad state across the show, action and close calls.
 */
public class InterstitialAdManager {
    private static final String logTag = "";
    /**
     * Set only when a non-null config was read, after which loadConfig returns at once and the
     * screen fields keep their first values.
     */
    private boolean configLoaded = false;
    private int sourceId = 343;
    /**
     * The three screen fields stay 0 until a config loads, and are sent as they are in every
     * report.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    /**
     * Records, per Setting, the entity whose event 4 was already dispatched, so that event goes
     * out once per Setting.
     */
    private HashMap<Setting, StyleAdEntity> entityByAd = new HashMap<>();
    /**
     * Keyed by the item's brand, which showAd sets from the Setting's uuid; the entry is removed
     * in onAdClosed.
     */
    private HashMap<String, Setting> settingByKey = new HashMap<>();
    public static final String primaryKey = AdWebView.BASE_SCHEME + StringDecoder.decode("");
    public static final String secondaryKey = AdWebView.BASE_SCHEME + StringDecoder.decode("");
    public static final String tertiaryKey = AdWebView.BASE_SCHEME + StringDecoder.decode("");
    public static final String mediaPath = AdWebView.BASE_SCHEME + StringDecoder.decode("");
    public static final String fallbackPath = AdWebView.BASE_SCHEME + StringDecoder.decode("");

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {
        private static InterstitialAdManager instance = new InterstitialAdManager();
    }

    public static InterstitialAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Copies the item's fields into a Content whose setter names differ from the getters (package
     * name into setBannerUrl, click URL into setIconUrl, video URL into setLink), then applies
     * macros from the shared ClickInfo; on any exception it logs and returns the partly filled
     * Content.
     */
    private Content buildInfo(AdData2 item) {
        Content obj = new Content();

        try {
            obj.setBannerUrl(item.getPackageName()).setName("").setSubtitle(item.getDescription()).setExtra(item.getTitle()).setCategory(item.getIconUrl()).setShareUrl(item.getDownloadUrl()
            ).setIconUrl(item.getClickUrl()).setCoverUrl(item.getImageUrl()).setLink(item.getVideoUrl());

            AdActionHandler.applyMacrosToAd(obj, ClickInfo.getInstance(), false);
        } catch (Throwable e) {
            Logger.debug(logTag, StringDecoder.decode("") + e.toString());
        }

        return obj;
    }

    /**
     * Scans the bundle's ads for the first entity whose q and i equal the item's click and icon
     * URLs and copies that entity's fields. A null or empty list, or no match, returns an empty
     * Content.
     */
    private Content matchEntity(AdBundle bundle, AdData2 item) {
        Content obj = new Content();

        try {
            if ((bundle.ads != null) && (bundle.ads.size() > 0)) {
                int count = bundle.ads.size();

                for (int index = 0; index < count; index++) {
                    StyleAdEntity entity = bundle.ads.get(index);
                    // A null q or i throws here, and the catch below returns whatever Content was
                    // built so far.
                    if ((entity.q.equals(item.getClickUrl())) && (entity.i.equals(item.getIconUrl()))) {
                        obj.setBannerUrl(entity.h).setName(entity.l).setSubtitle(entity.f).setExtra(entity.g).setCategory(entity.i).setShareUrl(entity.k).setIconUrl(entity.q).setCoverUrl(entity.j);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.debug(logTag, StringDecoder.decode("") + e.toString());
        }

        return obj;
    }

    /**
     * Reads the config once, so a failing or null config is retried on the next show.
     */
    private void loadConfig(Context context) {
        try {
            if (configLoaded) {
                return;
            }

            RemoteConfig conf = ConfigManager2.getInstance().getConfig(context);
            if (conf != null) {
                sourceId = 343;

                screenWidth = conf.getSlotWidth();
                screenHeight = conf.getSlotHeight();
                screenDensity = conf.getFlags();

                configLoaded = true;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Items are stamped before anything else because later calls read the values back from the
     * item: brand holds the uuid, width the ad type, height the mode, source the prefix and
     * duration the chance.
     */
    public void showAd(Activity activity, Setting param, AdData2 item, int mode, String prefix, int chance) {
        try {
            Context context = activity.getApplicationContext();
            SlotConfig slotConfig = (SlotConfig) param.getObject2();

            item.setBrand(param.getUuid()).setAdTag(param.getPlacementId()).setWidth(param.getAdType()).setHeight(mode).setSource(prefix).setDuration(chance);

            // Runs before the report below so the screen fields are filled when the config is
            // available.
            loadConfig(context);

            RemoteConfig conf = ConfigManager2.getInstance().getConfig(context);

            // Registered before the activity starts so that its close and action callbacks can
            // find this Setting.
            settingByKey.put(item.getBrand(), param);

            Intent intent;
            // Only ad types 2 and 4 launch an activity; any other type launches nothing but is
            // still reported and its listener still gets onShowed.
            if (param.getAdType() == 2) {// Interstitial profile
                AdContent content = ContentFactory.create(conf.getBatchSize(), item, param.getOrientation(), slotConfig.getQuota());
                intent = new Intent(context, InterstitialActivity.class);
                intent.putExtra(InterstitialActivity.AD_INFO_EXTRA, item);
                intent.putExtra(InterstitialActivity.CONFIG_EXTRA, content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// launch from outside of activity
                context.startActivity(intent);
            } else if (param.getAdType() == 4) {// full screen profile
                String url = mediaPath;
                // From Android P onward every match of AsyncRequest.keyB in mediaPath is replaced
                // with keyC, and earlier versions pass mediaPath unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Pattern pattern = Pattern.compile(AsyncRequest.keyB);
                    Matcher matcher = pattern.matcher(mediaPath);
                    url = matcher.replaceAll(AsyncRequest.keyC);
                }
                intent = new Intent(context, FullInterstitialActivity.class);
                intent.putExtra(FullInterstitialActivity.AD_INFO_EXTRA, item);
                intent.putExtra(FullInterstitialActivity.URL_EXTRA, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            // Event 4 is reported after the launch, and any failure above skips both this report
            // and onShowed.
            EventReporter.getInstance().report(activity.getApplicationContext(), 4, 1, "", mode, prefix, param.getPlacementId(), sourceId, screenWidth, screenHeight, screenDensity, 0, param.getUuid(), String.valueOf(param.getAdType()), chance, item.getCount(), item.getName(), "", "");

            if (param.getInterstitialListener() != null) {
                param.getInterstitialListener().onShowed();
            }
        } catch (Throwable e) {
            Logger.debug(logTag, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Notifies the listener, reports event 5007 from the values stamped on the item, then drops
     * the brand's Setting.
     */
    public void onAdClosed(Context context, AdData2 item) {
        try {
            if (settingByKey.get(item.getBrand()) != null && settingByKey.get(item.getBrand()).getInterstitialListener() != null) {
                settingByKey.get(item.getBrand()).getInterstitialListener().onClosed();
            }
            EventReporter.getInstance().report(context, 5007, 1, "", item.getHeight(), item.getSource(), item.getAdTag(), sourceId, screenWidth, screenHeight, screenDensity, 0, item.getBrand(), String.valueOf(item.getWidth()), item.getDuration(), item.getCount(), item.getName(), "", "");
            // After this, loadAndDownload for the same brand finds no Setting, throws on the null
            // and only logs the error.
            settingByKey.remove(item.getBrand());
        } catch (Throwable e) {
            Logger.debug(logTag, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Builds the Content to act on from the mode stored in the item's height and starts the
     * action. The anonymous callback closes over setting, target and ad, so each stage reports
     * against the show that launched it.
     */
    public void loadAndDownload(final Context context, final AdData2 ad, ClickInfo click, final AdActionListener delegate) {
        try {
            final Setting setting = settingByKey.get(ad.getBrand());
            final Object target = setting.getObject();
            Content content = new Content();
            // Mode 5 treats the Setting's object as an AdBundle and mode 6 builds from the item
            // alone; any other mode acts on an empty Content.
            if (ad.getHeight() == 5) {
                content = matchEntity((AdBundle) target, ad);
            } else if (ad.getHeight() == 6) {
                content = buildInfo(ad);
            }

            // report intention if need
            if ((ad.getHeight() == 5) && (entityByAd != null)) {
                // The first call per Setting finds the entity, dispatches event 4 and caches it,
                // so later calls only log.
                StyleAdEntity entity = entityByAd.get(setting);
                if (entity == null) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                    entity = AdManager2.getInstance().findEntryByItem((AdBundle) target, ad);
                    AdManager2.getInstance().dispatchEvent(4, entity, "", (AdBundle) target);
                    entityByAd.put(setting, entity);
                } else {
                    Logger.debug(logTag, StringDecoder.decode(""));
                }
            }

            // execute action internally
            AdActionHandler.openAction(context, content, click, new DownloadEvents() {
                // When the Setting's object is an AppConfig, its URL lists are sent per stage:
                // links on download start, extras on finish, reviews on install, screenshots on
                // click and permissions on install request.
                @Override
                public void onDownloadStarted(String pkgName) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                    if (setting.getInterstitialListener() != null) {
                        setting.getInterstitialListener().onDownloadStarted(pkgName);
                    }

                    // In mode 5 the entity is looked up again on each callback instead of being
                    // taken from entityByAd.
                    if (ad.getHeight() == 5) {
                        StyleAdEntity entity = AdManager2.getInstance().findEntryByItem((AdBundle) target, ad);
                        AdManager2.getInstance().dispatchEvent(5, entity, "", (AdBundle) target);
                    }

                    if (target instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) target).getLinks());
                    }
                }

                @Override
                public void onInstallStarted(String pkgName) {
                }

                @Override
                public void onDownloadFinished(String pkgName, String fullPath) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                    if (target instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) target).getExtras());
                    }
                    // Event 6 is reported before the listener and delegate hear of the finished
                    // download.
                    EventReporter.getInstance().report(context, 6, 1, "", ad.getHeight(), ad.getSource(), setting.getPlacementId(), sourceId, screenWidth, screenHeight, screenDensity, 0, setting.getUuid(), String.valueOf(setting.getAdType()), ad.getDuration(), ad.getCount(), ad.getName(), "", "");
                    if (setting.getInterstitialListener() != null) {
                        setting.getInterstitialListener().onDownloadFinished(pkgName, fullPath);
                    }
                    if (ad.getHeight() == 5) {
                        StyleAdEntity entity = AdManager2.getInstance().findEntryByItem((AdBundle) target, ad);
                        AdManager2.getInstance().dispatchEvent(6, entity, fullPath, (AdBundle) target);
                    }
                    if (delegate != null) {
                        delegate.onDownloaded();
                    }
                }

                @Override
                public void onInstalled(String pkgName, String fullPath) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                    if (target instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) target).getReviews());
                    }
                    // Event 7 uses the same fields as event 6, taking placement, uuid and ad type
                    // from the Setting.
                    EventReporter.getInstance().report(context, 7, 1, "", ad.getHeight(), ad.getSource(), setting.getPlacementId(), sourceId, screenWidth, screenHeight, screenDensity, 0, setting.getUuid(), String.valueOf(setting.getAdType()), ad.getDuration(), ad.getCount(), ad.getName(), "", "");
                    if (setting.getInterstitialListener() != null) {
                        setting.getInterstitialListener().onInstalled(pkgName, fullPath);
                    }
                    if (ad.getHeight() == 5) {
                        StyleAdEntity entity = AdManager2.getInstance().findEntryByItem((AdBundle) target, ad);
                        AdManager2.getInstance().dispatchEvent(7, entity, fullPath, (AdBundle) target);
                    }
                    if (delegate != null) {
                        delegate.onInstalled2();
                    }
                }

                @Override
                public void onClose(int reason) {
                    // Only reason 1 reports event 5008 and tells the delegate, and other reasons
                    // are ignored.
                    if (reason == 1) {
                        // report event if need
                        reportAdEvent(context, ad);

                        if (delegate != null) {
                            delegate.onClosed2();
                        }
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onDownloadFailed(int reason) {
                }

                @Override
                public void onInstallFailed(int reason) {
                }

                @Override
                public void onClicked(int previous, ClickInfo click) {
                    // The item's clicked flag limits event 5 to the first click, while event 3004
                    // is reported on every click whose previous value is 2.
                    if (!ad.clicked) {
                        ad.clicked = true;
                        EventReporter.getInstance().report(context, 5, 1, "", ad.getHeight(), ad.getSource(), ad.getAdTag(), sourceId, screenWidth, screenHeight, screenDensity, 0, ad.getBrand(), String.valueOf(ad.getWidth()), ad.getDuration(), ad.getCount(), ad.getName(), "", "");
                    }
                    if (previous == 2) {
                        EventReporter.getInstance().report(context, 3004, 1, "", ad.getHeight(), ad.getSource(), ad.getAdTag(), sourceId, screenWidth, screenHeight, screenDensity, 0, ad.getBrand(), String.valueOf(ad.getWidth()), ad.getDuration(), ad.getCount(), ad.getName(), "", "");
                    }
                    if ((target instanceof AppConfig)) {
                        // Unlike the other stages, these URLs go through the macro variant with
                        // the current ClickInfo.
                        AdActionHandler.sendUrlsWithMacros(context, ((AppConfig) target).getScreenshots(), click, true);// screenshots
                    }
                }

                @Override
                public void onClickPropagated() {
                }

                @Override
                public void onClickFinished() {
                    // Both this and onClose with reason 1 call onClosed2, so a delegate can hear
                    // it twice.
                    if (delegate != null) {
                        delegate.onClosed2();
                    }
                }

                @Override
                public void onRequestInstall() {
                    if (target instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) target).getPermissions());
                    }
                }

                @Override
                public void onShowStart() {

                }

                @Override
                public void onShown() {
                    // Event 8 is reported on every show, but the item's shown flag limits the mode
                    // 5 dispatch of event 8 to the first one.
                    EventReporter.getInstance().report(context, 8, 1, "", ad.getHeight(), ad.getSource(), setting.getPlacementId(), sourceId, screenWidth, screenHeight, screenDensity, 0, setting.getUuid(), String.valueOf(setting.getAdType()), ad.getDuration(), ad.getCount(), ad.getName(), "", "");
                    if ((ad.getHeight() == 5) && (!ad.shown)) {
                        Logger.debug(logTag, StringDecoder.decode(""));
                        ad.shown = true;
                        StyleAdEntity entity = AdManager2.getInstance().findEntryByItem((AdBundle) target, ad);
                        AdManager2.getInstance().dispatchEvent(8, entity, "", (AdBundle) target);
                    }
                }

                @Override
                public void onAutoShowFinished() {
                }

                @Override
                public void onPageStarted() {
                }

                @Override
                public void onPageFinished() {
                }

                @Override
                public void onVideoStarted() {
                }

                @Override
                public void onVideoPaused() {
                }

                @Override
                public void onVideoCompleted() {
                }
            }, null);
        } catch (Throwable e) {
            // Failures here are logged at error level, unlike the debug logging elsewhere, and no
            // action is opened.
            Logger.error(logTag, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Gives the caller of loadAndDownload the download-finished, installed and closed stages.
     */
    public interface AdActionListener {
        void onInstalled2();

        void onClosed2();

        void onDownloaded();
    }

    /**
     * Builds event 5008 only from values stamped on the item, so it needs no Setting lookup.
     */
    public void reportAdEvent(Context context, AdData2 item) {
        try {
            EventReporter.getInstance().report(context, 5008, 1, "", item.getHeight(), item.getSource(), item.getAdTag(), sourceId, screenWidth, screenHeight, screenDensity, 0, item.getBrand(), String.valueOf(item.getWidth()), item.getDuration(), item.getCount(), item.getName(), "", ""
            );
        } catch (Throwable e) {
            Logger.debug(logTag, "" + e.toString());
        }
    }

}
