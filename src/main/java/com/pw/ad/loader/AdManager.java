/*
 * A singleton that turns splash-ad user actions into reported events and opened actions. init
 * copies three values from the remote config once. Every report call passes those values, the
 * fixed sdkVersion and fields of the AdData2 item to EventReporter. loadAd builds a Content from
 * the item and hands it to AdActionHandler.openAction with a DownloadEvents listener. That
 * listener reports exposure, click, download, install and close events, fires URL lists from an
 * AppConfig origin bean, dispatches style events for AdBundle origins, and forwards to the Setting
 * listeners and the SplashCallback. init is expected to run first; until it does, adType,
 * adSubType and adSource go out as 0.
 */
package com.pw.ad.loader;

import android.content.Context;

import com.pw.ad.helper.AppConfig;
import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.Content;
import com.pw.ad.helper.DownloadEvents;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.player.AdActionHandler;
import com.pw.us.Setting;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.HashMap;

public class AdManager {
    private static final String TAG = "";
    /**
     * Keyed by Setting through its equals and hashCode. The first height-5 loadAd for a Setting
     * stores the entry it found and dispatches event 4. Later calls with an equal Setting only
     * log. Nothing in this class removes entries.
     */
    private HashMap<Setting, StyleAdEntity> adCache = new HashMap<>();

    /**
     * Passed unchanged as the eighth argument of every report call; init assigns the same value
     * again.
     */
    private int sdkVersion = 343;
    /**
     * adType, adSubType and adSource stay 0 until init finds a config, then hold its slot width,
     * slot height and flags.
     */
    private int adType;
    private int adSubType;
    private int adSource;

    /**
     * Set only after a non-null config is read, so a null config lets the next init call try
     * again.
     */
    private boolean initialized = false;

    private AdManager() {
    }

    /**
     * The JVM initialises Holder once, on the first call here, so every caller shares one instance
     * without explicit locking.
     */
    public final static AdManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copies item fields into a new Content, each getter feeding the setter it is chained to, so
     * AdActionHandler only sees the values through these slots. If any step throws, the error is
     * logged and the partly filled report is still returned, never null.
     */
    private Content buildAdReport(AdData2 item) {
        Content report = new Content();
        try {
            report.setBannerUrl(item.getPackageName())
                    .setName("")
                    .setSubtitle(item.getDescription())
                    .setExtra(item.getTitle())
                    .setCategory(item.getIconUrl())
                    .setShareUrl(item.getDownloadUrl())
                    .setIconUrl(item.getClickUrl())
                    .setCoverUrl(item.getImageUrl())
                    .setLink(item.getVideoUrl());
            // Runs after every field is set so the macro pass sees the complete report, using the
            // shared ClickInfo and false as its flag.
            AdActionHandler.applyMacrosToAd(report, ClickInfo.getInstance(), false);
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
        return report;
    }

    /**
     * Scans adItems.ads for the first StyleAdEntity matching the item and copies its fields into a
     * new Content. A null or empty list, no match, a null adItems or a null entry.q all end with
     * an empty Content, the last two through the catch.
     */
    private Content buildStyleReport(AdBundle adItems, AdData2 item) {
        Content report = new Content();
        try {
            if (adItems.ads != null && adItems.ads.size() > 0) {
                for (int i = 0, size = adItems.ads.size(); i < size; i++) {
                    StyleAdEntity entry = adItems.ads.get(i);
                    // Both q against the click URL and i against the icon URL must match. An entry
                    // matching only one of them is skipped and the scan continues.
                    if (entry.q.equals(item.getClickUrl()) && entry.i.equals(item.getIconUrl())) {
                        report.setBannerUrl(entry.h).setName(entry.l).setSubtitle(entry.f).setExtra(entry.g)
                                .setCategory(entry.i).setShareUrl(entry.k)
                                .setIconUrl(entry.q).setCoverUrl(entry.j);
                        return report;
                    }
                }
                return report;
            }
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
        return report;
    }

    /**
     * Sends event 5008 with the item's ad tag, brand and width. It is called only from onClosed
     * when the action is 1.
     */
    private void reportAdRequest(Context context, AdData2 item) {
        try {
            EventReporter.getInstance().report(context, 5008, 1, "",
                    item.getHeight(), item.getSource(), item.getAdTag(),
                    sdkVersion, adType, adSubType, adSource, 0,
                    item.getBrand(), String.valueOf(item.getWidth()),
                    item.getDuration(), item.getCount(),
                    item.getName(), "", "");
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public void init(Context context) {
        try {
            // Returns early after a successful init, so later config changes are not picked up by
            // this instance.
            if (initialized) return;

            // Any throwable from here on is swallowed silently, leaving the fields at their
            // previous values.
            RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
            if (config != null) {
                sdkVersion = 343;
                adType = config.getSlotWidth();
                adSubType = config.getSlotHeight();
                adSource = config.getFlags();
                initialized = true;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Has the same argument layout as reportAdRequest but uses event 5007. SplashAdView calls it
     * from the close URL and from a tap on the countdown label.
     */
    public void reportAdShow(Context context, AdData2 item) {
        try {
            EventReporter.getInstance().report(context, 5007, 1, "",
                    item.getHeight(), item.getSource(), item.getAdTag(),
                    sdkVersion, adType, adSubType, adSource, 0,
                    item.getBrand(), String.valueOf(item.getWidth()),
                    item.getDuration(), item.getCount(),
                    item.getName(), "", "");
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    // 设置广告展示的上报
    public void reportAdImpression(Context context, AdData2 item, Setting setting, SplashAdView adView) {
        // Unlike the other report methods, this one has no try/catch, so a throw here reaches the
        // caller, which is SplashAdView's visibility listener.
        Logger.debug(TAG, StringDecoder.decode(""));
        // Reports events 3 and then 4 with identical arguments. The placement id, uuid and setting
        // ad type fill the slots that the item-based reports give to tag, brand and width.
        EventReporter.getInstance().report(context.getApplicationContext(), 3, 1, "", item.getHeight(),
                item.getSource(), setting.getPlacementId(), sdkVersion, adType, adSubType,
                adSource, 0, setting.getUuid(), String.valueOf(setting.getAdType()),
                item.getDuration(), item.getCount(), item.getName(), "", "");

        EventReporter.getInstance().report(context.getApplicationContext(), 4, 1, "", item.getHeight(),
                item.getSource(), setting.getPlacementId(), sdkVersion, adType, adSubType,
                adSource, 0, setting.getUuid(), String.valueOf(setting.getAdType()),
                item.getDuration(), item.getCount(), item.getName(), "", "");

        // An AppConfig origin has its tag URLs sent once per impression.
        Object originBean = adView.getOriginBean();
        if (originBean instanceof AppConfig) {
            AppConfig appConfig = (AppConfig) originBean;
            AdActionHandler.sendUrls(context, appConfig.getTags());
        }

        // 对应设置广告展示的上报
        if (item.getHeight() == 5) {
            Logger.debug(TAG, StringDecoder.decode(""));
            // Height 5 expects the origin bean to be an AdBundle. Any other type throws
            // ClassCastException here, uncaught in this method, and the listener below is then not
            // notified.
            AdBundle adItems = (AdBundle) adView.getOriginBean();
            StyleAdEntity entry = AdManager2.getInstance().findEntryByItem(adItems, item);
            AdManager2.getInstance().dispatchEvent(3, entry, "", adItems);
        }

        // Notified last, so onShowed fires only after every report above has gone out.
        if (setting.getSplashAdListener() != null) {
            setting.getSplashAdListener().onShowed();
        }
    }


    /**
     * Called for each intercepted open, skip or click URL. It picks a report builder by item
     * height, dispatches the one-time style event per Setting, and then opens the action. The
     * listener passed in receives download, click and lifecycle callbacks for this item.
     */
    public void loadAd(final Context context, final Setting setting, final SplashAdView adView, final AdData2 item,
                       final ClickInfo input, final SplashAdView.SplashCallback callback) {
        try {
            final Object originBean = adView.getOriginBean();
            Content report = new Content();
            // Height 5 uses the AdBundle lookup and height 6 copies fields directly. Any other
            // height, for example 3, opens an action with an empty Content.
            if (item.getHeight() == 5) {
                report = buildStyleReport((AdBundle) originBean, item);
            }
            if (item.getHeight() == 6) {
                report = buildAdReport(item);
            }
            // 判断是否缓存了style广告
            if (item.getHeight() == 5 && adCache != null) {
                StyleAdEntity entry = adCache.get(setting);
                if (entry == null) {
                    Logger.debug(TAG, StringDecoder.decode(""));
                    entry = AdManager2.getInstance().findEntryByItem((AdBundle) originBean, item);
                    AdManager2.getInstance().dispatchEvent(4, entry, "", (AdBundle) originBean);
                    adCache.put(setting, entry);
                } else {
                    Logger.debug(TAG, StringDecoder.decode(""));
                }
            }

            // 广告点击统一事件处理
            AdActionHandler.openAction(context, report, input, new DownloadEvents() {
                // Start, progress, pause, paused, failed and cancel callbacks do nothing here, so
                // none of them is reported.
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onDownloadPaused(String url) {
                }

                @Override
                public void onFailed(int type) {
                }

                @Override
                public void onCancel() {
                }

                // Event 8 is reported on every exposure. The style dispatch is guarded by
                // item.shown, so it happens once per AdData2 instance.
                @Override
                public void onExposed() {
                    // 设置广告曝光的上报
                    EventReporter.getInstance().report(context, 8, 1, "", item.getHeight(),
                            item.getSource(), setting.getPlacementId(), sdkVersion, adType, adSubType,
                            adSource, 0, setting.getUuid(), String.valueOf(setting.getAdType()),
                            item.getDuration(), item.getCount(), item.getName(), "", "");

                    if (item.getHeight() == 5 && !item.shown) {
                        Logger.debug(TAG, StringDecoder.decode(""));
                        item.shown = true;
                        StyleAdEntity entry = AdManager2.getInstance().findEntryByItem((AdBundle) originBean, item);
                        AdManager2.getInstance().dispatchEvent(8, entry, "", (AdBundle) originBean);
                    }
                }

                // The click report (event 5) is sent once per item because of the clicked flag.
                // Event 3004 is sent on every click whose position is 2. Screenshot URLs, the
                // listener and macros resolved from inputInfo run on every click.
                @Override
                public void onClicked(final int position, final ClickInfo inputInfo) {
                    // 设置广告点击的上报
                    if (!item.clicked) {
                        item.clicked = true;
                        EventReporter.getInstance().report(context, 5, 1, "", item.getHeight(),
                                item.getSource(), item.getAdTag(), sdkVersion, adType, adSubType,
                                adSource, 0, item.getBrand(), String.valueOf(item.getWidth()),
                                item.getDuration(), item.getCount(),
                                item.getName(), "", "");
                    }

                    if (position == 2) {
                        EventReporter.getInstance().report(context, 3004, 1, "", item.getHeight(),
                                item.getSource(), item.getAdTag(), sdkVersion, adType, adSubType,
                                adSource, 0, item.getBrand(), String.valueOf(item.getWidth()),
                                item.getDuration(), item.getCount(),
                                item.getName(), "", "");
                    }

                    if (originBean instanceof AppConfig) {
                        AdActionHandler.sendUrlsWithMacros(context, ((AppConfig) originBean).getScreenshots(), inputInfo, true);
                    }

                    if (setting.getSplashAdListener() != null) {
                        setting.getSplashAdListener().onClicked();
                    }
                }

                // The interstitial listener hears of the download before the style dispatch (event
                // 5) and before the AppConfig links are sent.
                @Override
                public void onDownloadStarted(String downloadId) {
                    Logger.debug(TAG, StringDecoder.decode(""));
                    if (setting.getInterstitialListener() != null) {
                        setting.getInterstitialListener().onDownloadStarted(downloadId);
                    }

                    // 对应设置广告点击下载的上报
                    if (item.getHeight() == 5) {
                        StyleAdEntity entry = AdManager2.getInstance().findEntryByItem((AdBundle) originBean, item);
                        AdManager2.getInstance().dispatchEvent(5, entry, "", (AdBundle) originBean);
                    }

                    if (originBean instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) originBean).getLinks());
                    }
                }

                // Sends the extras URLs, reports event 6, informs the listener and dispatches the
                // style event with the file path. It then calls onFirstAction, which in
                // SplashAdView pushes state 1 to the page.
                @Override
                public void onDownloadFinished(String downloadId, String path) {
                    Logger.debug(TAG, StringDecoder.decode(""));

                    if (originBean instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) originBean).getExtras());
                    }
                    // 设置广告下载成功的上报
                    EventReporter.getInstance().report(context, 6, 1, "", item.getHeight(),
                            item.getSource(), setting.getPlacementId(), sdkVersion, adType, adSubType,
                            adSource, 0, setting.getUuid(), String.valueOf(setting.getAdType()),
                            item.getDuration(), item.getCount(), item.getName(), "", "");

                    if (setting.getInterstitialListener() != null) {
                        setting.getInterstitialListener().onDownloadFinished(downloadId, path);
                    }

                    // 对应设置广告完成下载的上报
                    if (item.getHeight() == 5) {
                        StyleAdEntity entry = AdManager2.getInstance().findEntryByItem((AdBundle) originBean, item);
                        AdManager2.getInstance().dispatchEvent(6, entry, path, (AdBundle) originBean);
                    }

                    // The callback is null when the action came from the click marker, so that
                    // path never pushes a state change.
                    if (callback != null) {
                        callback.onFirstAction();
                    }
                }

                // Mirrors the download-finished sequence with installed links, event 7 and
                // dispatch 7, then calls onSecondAction, which pushes state 2.
                @Override
                public void onInstalled(String downloadId, String path) {
                    Logger.debug(TAG, StringDecoder.decode(""));
                    if (originBean instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) originBean).getInstalledLinks());
                    }
                    EventReporter.getInstance().report(context, 7, 1, "", item.getHeight(),
                            item.getSource(), setting.getPlacementId(), sdkVersion, adType, adSubType,
                            adSource, 0, setting.getUuid(), String.valueOf(setting.getAdType()),
                            item.getDuration(), item.getCount(), item.getName(), "", "");

                    if (setting.getInterstitialListener() != null) {
                        setting.getInterstitialListener().onInstalled(downloadId, path);
                    }

                    // 对应安装上报
                    if (item.getHeight() == 5) {
                        StyleAdEntity entry = AdManager2.getInstance().findEntryByItem((AdBundle) originBean, item);
                        AdManager2.getInstance().dispatchEvent(7, entry, path, (AdBundle) originBean);
                    }

                    if (callback != null) callback.onSecondAction();
                }

                @Override
                public void onLoadError() {
                }

                // Opening the detail view only sends the AppConfig permission URLs; nothing goes
                // to EventReporter.
                @Override
                public void onOpenDetail() {
                    if (originBean instanceof AppConfig) {
                        AdActionHandler.sendUrls(context, ((AppConfig) originBean).getPermissions());
                    }
                }

                // Only action 1 reports event 5008 and skips; any other action value is ignored.
                @Override
                public void onClosed(int action) {
                    if (action == 1) {
                        reportAdRequest(context, item);
                        // 跳过处理
                        if (callback != null) callback.onSkip2();
                    }
                }

                @Override
                public void onPageLoaded() {
                }

                @Override
                public void onMute() {
                }

                @Override
                public void onPlayStart() {
                }

                @Override
                public void onPlayEnd() {
                }

                // Skips without reporting anything, unlike a close with action 1.
                @Override
                public void onSkipped() {
                    // 跳过处理
                    if (callback != null) callback.onSkip2();
                }

                @Override
                public void onStateChanged(int state) {
                }

            }, null);
        } catch (Throwable e) {
            // A throw anywhere in setup, such as a failed AdBundle cast, is logged at error level
            // and openAction may never be called.
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }

    }

    /**
     * Holds the single instance; it is loaded only when getInstance first touches it.
     */
    private static class Holder {
        private final static AdManager INSTANCE = new AdManager();
    }
}
