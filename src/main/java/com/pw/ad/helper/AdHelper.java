/*
 * Loads, shows and tracks four kinds of ads: an app-info ad bound to caller views, a reward video,
 * an interstitial and a splash ad, all driven by a shared Setting object. Three of the four load
 * methods first copy values from the remote config into static source fields; each load then
 * either replays the stored JSON response from PrefStore, if it is younger than the configured
 * interval, or runs an ExtendedReportTask on the cached pool whose callback passes the JSON to the
 * matching handle*Response method. On code 200 a handler stores a fresh response, builds the
 * prepared object, puts it into the Setting with setObject, reports a load event and notifies the
 * Setting's own listener; any other code reports a failure and calls onError. The show and bind
 * methods later cast that stored object back, so the matching load must finish first. Every public
 * method catches Throwable and only logs it.
 */
package com.pw.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pw.ad.loader.AdData2;
import com.pw.ad.loader.AdManager3;
import com.pw.ad.loader.AdRecord;
import com.pw.ad.loader.AsyncRequest;
import com.pw.ad.loader.ConfigManager2;
import com.pw.ad.loader.EventReporter;
import com.pw.ad.loader.InterstitialAdManager;
import com.pw.ad.loader.PrefStore;
import com.pw.ad.loader.RemoteConfig;
import com.pw.ad.loader.SlotConfig;
import com.pw.ad.loader.SplashAdView;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;
import com.pw.player.AdActionHandler;
import com.pw.player.AdWebView;
import com.pw.player.FinishListener;
import com.pw.player.VideoAdController;
import com.pw.us.AdInfo;
import com.pw.us.Setting;

public class AdHelper {
    private static final String logTag = "";

    /**
     * Passed as the fixed source id in every report call; refreshConfig writes the same value
     * again, and no shown code changes it.
     */
    private static int sourceId = 343;
    /**
     * These three are written only by refreshConfig, from the config's slot width, slot height and
     * flags, and stay 0 until a config is read. Being static, they are shared by every Setting and
     * every thread, and the last refresh wins. Each report call passes them along.
     */
    private static int sourceType;
    private static int sourceFlag;
    private static int sourceExtra;

    /**
     * Builds the AdData2 that interstitial and splash display use. A failure partway leaves the
     * fields set so far and still returns the object, so callers never get null.
     */
    private static AdData2 createRequestInfo(Context context, AppConfig ii, Setting aInfo) {
        AdData2 info = new AdData2();
        try {
            // In state 1 the item's own fields are ignored and fixed strings from StringDecoder
            // fill the ad; landing URL, video URL and count are then never set here.
            int state = AdManager3.getInstance().getAdState(context);
            if (state == 1) {
                String img = "";
                // The fixed image is used only for ad type 4; for other types the image URL is an
                // empty string.
                if (aInfo.getAdType() == 4) {
                    img = StringDecoder.decode("");
                }
                info.setPackageName(StringDecoder.decode(""))
                        .setDescription(StringDecoder.decode(""))
                        .setTitle(StringDecoder.decode(""))
                        .setIconUrl(StringDecoder.decode(""))
                        .setDownloadUrl(StringDecoder.decode(""))
                        .setImageUrl(img)
                        .setDeepLink(StringDecoder.decode(""))
                        .setClickUrl(StringDecoder.decode(""));
            } else {
                // The AppConfig getters do not match the AdData2 setters by name: name feeds the
                // landing URL, category the video URL, md5 the download URL, author the image URL,
                // version the deep link, url the title and packageName the click URL. Any edit
                // must keep this mapping, because the same fields are read the same way elsewhere
                // here.
                info.setLandingUrl(ii.getName())
                        .setVideoUrl(ii.getCategory())
                        .setDownloadUrl(ii.getMd5())
                        .setImageUrl(ii.getAuthor())
                        .setDeepLink(ii.getVersion())
                        .setTitle(ii.getUrl())
                        .setIconUrl(ii.getIconUrl()).setDescription(ii.getDescription())
                        .setClickUrl(ii.getPackageName());
                // Count rule: 1 when category or author (video or image) is present, 2 when both
                // are empty but md5 (download URL) is present, else 0. Example: category "",
                // author "", md5 "x" gives 2; all three empty gives 0. handleInterstitialResponse
                // computes the same value on its own.
                int c = 0;
                if (TextUtils.isEmpty(ii.getCategory()) && TextUtils.isEmpty(ii.getAuthor())) {
                    if (!TextUtils.isEmpty(ii.getMd5())) {
                        c = 2;
                    }
                } else {
                    c = 1;
                }
                info.setCount(c);
            }
        } catch (Throwable e) {
            Logger.debug(logTag,StringDecoder.decode("") + e.toString());
        }
        return info;
    }

    /**
     * Maps an AppConfig into the Content that AdActionHandler.openAction consumes when a bound ad
     * is clicked. Name is always set empty, and macros are applied with a default ClickInfo before
     * any real click data exists. On failure the partly filled Content is still returned.
     */
    private static Content buildAdData(final AppConfig ai) {
        Content adData = new Content();
        try {
            adData.setBannerUrl(ai.getUrl())
                    .setName("")
                    .setSubtitle(ai.getVersion()).setExtra(ai.getName())
                    .setCategory(ai.getId())
                    .setShareUrl(ai.getPackageName())
                    .setIconUrl(ai.getIconUrl())
                    .setLink(ai.getAuthor())
                    .setCoverUrl(ai.getDescription());
            AdActionHandler.applyMacrosToAd(adData, ClickInfo.createDefault(), false);
        } catch (Throwable e) {
            Logger.debug(logTag,StringDecoder.decode("") + e.toString());
        }
        return adData;
    }

    /**
     * Wires click tracking for an app-info ad loaded by handleAdResponse, then reports it as
     * shown. Both the registration view group and the click view list must be non-null; otherwise
     * it logs and returns with no show report and no onShowed.
     */
    public static void bindClickListeners(final Activity context, final Setting setting, final int index) {
        try {
            if (setting.getRegViewGroup() == null || setting.getClickViewList() == null) {
                Logger.debug(logTag,StringDecoder.decode(""));
                return;
            }
            Logger.debug(logTag,StringDecoder.decode(""));
            // Object2 must be a SlotConfig and object must be the AppConfig stored by
            // handleAdResponse; a wrong type throws here and is caught below, so nothing gets
            // bound.
            final SlotConfig callback = (SlotConfig) setting.getObject2();
            // The record's sourceType and link stand in for the request codes in every report this
            // ad makes, including those from trackAdEvents.
            final AdRecord record = AdManager3.getInstance().buildRecord(callback);
            record.price = AdManager3.getInstance().getPriceForType(context.getApplicationContext(), setting);
            final AppConfig ai = (AppConfig) setting.getObject();
            // Click type is 2 when the description is non-empty and 1 otherwise, the same rule
            // handleAdResponse uses for its load report.
            int ct = 1;
            if (!TextUtils.isEmpty(ai.getDescription())) {
                ct = 2;
            }
            if (setting.getRegViewGroup() != null) {
                // Copied into a final local so the anonymous listener can capture it.
                final int clickType = ct;
                setting.getRegViewGroup().setOnTouchListener(new GestureTouchListener(context) {
                    @Override
                    public void onGesture(ClickInfo clickInfo) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        EventReporter.getInstance().report(context.getApplicationContext(), 5, 1, "", record.sourceType, record.link, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), index, clickType, "", "", "");
                        // The AppConfig is read again at click time, so a Setting whose object has
                        // been replaced since binding sends the newer item's URLs.
                        AppConfig ai = (AppConfig) setting.getObject();
                        AdActionHandler.sendUrlsWithMacros(context, ai.getScreenshots(), clickInfo, false);
                        if (setting.getAdListener() != null) {
                            setting.getAdListener().onClicked();
                        }
                        // The click is reported and forwarded to the app's listener before
                        // trackAdEvents opens the action, so onClicked fires even when opening
                        // fails.
                        trackAdEvents(context.getApplicationContext(), setting, record, index, clickInfo, clickType);
                    }
                });
            }
            if (setting.getClickViewList() != null && setting.getClickViewList().size() > 0) {
                int size = setting.getClickViewList().size();
                // Each view gets its own listener instance, but all of them share one record and
                // one click type. A list element that is not a View throws at the cast, which
                // skips the remaining views and the show report.
                for (int i = 0; i < size; i++) {
                    final int clickType2 = ct;
                    ((View) setting.getClickViewList().get(i)).setOnTouchListener(new GestureTouchListener(context) {
                        @Override
                        public void onGesture(ClickInfo clickInfo) {
                            Logger.debug(logTag,StringDecoder.decode(""));
                            EventReporter.getInstance().report(context.getApplicationContext(), 5, 1, "", record.sourceType, record.link, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), index, clickType2, "", "", "");
                            AppConfig ai = (AppConfig) setting.getObject();
                            AdActionHandler.sendUrlsWithMacros(context, ai.getScreenshots(), clickInfo, false);
                            if (setting.getAdListener() != null) {
                                setting.getAdListener().onClicked();
                            }
                            trackAdEvents(context.getApplicationContext(), setting, record, index, clickInfo, clickType2);
                        }
                    });
                }
            }
            Logger.debug(logTag,StringDecoder.decode(""));
            // The show report always passes 2 as its click type slot, not the computed ct.
            EventReporter.getInstance().report(context.getApplicationContext(), 4, 1, "", record.sourceType, record.link, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), index, 2, "", "", "");

            // The tag URLs act as show pings; they are sent once per bind, so binding the same
            // Setting twice sends them twice.
            AdActionHandler.sendUrls(context, ai.getTags());
            if (setting.getAdListener() != null) {
                setting.getAdListener().onShowed();
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Plays a reward video prepared by handleRewardResponse and turns player callbacks into report
     * events. Each report passes the record's delay and interval as strings. A null setting does
     * nothing; a Setting whose object is not a VideoAdController throws and is only logged.
     */
    public static void showRewardAd(final Activity activity, final Setting setting, final int code1, final String code2, final int flag) {
        try {
            Logger.debug(logTag,StringDecoder.decode(""));
            if (setting != null) {
                final Context context = activity.getApplicationContext();
                final VideoAdController vc = (VideoAdController) setting.getObject();
                // Polarity differs from the other ad kinds: click type is 2 when the cover URL is
                // empty and 1 when it is present.
                int ct = 1;
                if (TextUtils.isEmpty(vc.getAdRequest().getCoverUrl())) {
                    ct = 2;
                }
                final int clickType = ct;
                final SlotConfig callback = (SlotConfig) setting.getObject2();
                final AdRecord record = callback.getCallback();
                vc.play(new DownloadEvents() {
                    @Override
                    public void onDownloadStarted(String url) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onDownloadStarted(url);
                        }
                    }

                    @Override
                    public void onProgress(int percent) {
                        // Only exact quartile values report, mapping 0, 25, 50, 75 and 100 to 1100
                        // to 1104. A percent that skips a quartile, such as 24 then 26, sends
                        // nothing for 25. A quartile delivered twice reports twice, because no
                        // flag guards it.
                        if (percent == 0 || percent == 25 || percent == 50 || percent == 75 || percent == 100) {
                            Logger.debug(logTag,StringDecoder.decode("") + percent);
                            int key = 0;
                            if (percent == 0) {
                                key = 1100;
                            } else if (percent == 25) {
                                key = 1101;
                            } else if (percent == 50) {
                                key = 1102;
                            } else if (percent == 75) {
                                key = 1103;
                            } else if (percent == 100) {
                                key = 1104;
                            }
                            EventReporter.getInstance().report(context, key, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                    }

                    @Override
                    public void onSkipped() {
                    }

                    @Override
                    public void onPosition(int position) {
                        // position is in milliseconds; reported once within the second second
                        if (position >= 1000 && position < 2000 && !vc.progressReported) {
                            Logger.debug(logTag,StringDecoder.decode("") + position);
                            vc.progressReported = true;
                            EventReporter.getInstance().report(context, 3001, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                    }

                    @Override
                    public void onAction(int action) {
                        // Action 1 reports 5004 and action 2 reports 5006; any other action is
                        // ignored.
                        if (action == 1) {
                            EventReporter.getInstance().report(context, 5004, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                        if (action == 2) {
                            EventReporter.getInstance().report(context, 5006, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onPaused() {
                        EventReporter.getInstance().report(context, 3002, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "",String.valueOf(record.delay),String.valueOf(record.interval));
                    }

                    @Override
                    public void onResumed() {
                        EventReporter.getInstance().report(context, 3003, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "",String.valueOf(record.delay),String.valueOf(record.interval));
                    }

                    @Override
                    public void onInstallStarted() {
                        AdActionHandler.reportByType(context, vc.getAdRequest(), 11);
                    }

                    @Override
                    public void onPageUrl(String arg0) {
                        Logger.debug(logTag,StringDecoder.decode("") + arg0);
                        // The three prefix checks are independent. A result URL reports every time
                        // it arrives, while the open and report-type events are each limited to
                        // once per controller by flags on vc.
                        if (arg0.startsWith(AdWebView.RESULT_PREFIX)) {
                            EventReporter.getInstance().report(context, 5006, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                        if (arg0.startsWith(AdWebView.OPEN_PREFIX)) {
                            if (vc.openReported == false) {
                                EventReporter.getInstance().report(context, 5003, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "",String.valueOf(record.delay),String.valueOf(record.interval));
                                vc.openReported = true;
                            }
                        }
                        if (arg0.startsWith(AdWebView.REPORT_TYPE)) {
                            if (vc.reportTypeReported == false) {
                                EventReporter.getInstance().report(context, 5005, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "",String.valueOf(record.delay),String.valueOf(record.interval));
                                vc.reportTypeReported = true;
                            }
                        }
                    }

                    @Override
                    public void onShow() {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        // Show pings from the ad request are sent after the report and before the
                        // app's onShowed.
                        EventReporter.getInstance().report(context, 4, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        AdActionHandler.sendUrls(context, vc.getAdRequest().getShowUrls());
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onShowed();
                        }
                    }

                    @Override
                    public void onClose() {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onClosed();
                        }
                    }

                    @Override
                    public void onAppOpened() {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        EventReporter.getInstance().report(context, 8, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                    }

                    @Override
                    public void onInstalled(String pkg, String asPath) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        EventReporter.getInstance().report(context, 7, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onInstalled(pkg, asPath);
                        }
                        // Type codes 11 and 12 go to reportByType for install start and install
                        // finish of the same ad request.
                        AdActionHandler.reportByType(context, vc.getAdRequest(), 12);
                    }

                    @Override
                    public void onDownloadFinished(String url, String asPath) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        EventReporter.getInstance().report(context, 6, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onDownloadFinished(url, asPath);
                        }
                    }

                    @Override
                    public void onLandingShown() {
                        EventReporter.getInstance().report(context, 5002, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                    }

                    @Override
                    public void onClick(int type, ClickInfo ci) {
                        // Only type 2 is reported, but the request's click URLs are sent for every
                        // click type, with macros filled from the click info.
                        if (type == 2) {
                            EventReporter.getInstance().report(context, 3004, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                        AdActionHandler.sendUrlsWithMacros(context, vc.getAdRequest().getClickUrls(), ci, true);
                    }

                    @Override
                    public void onStatus(int type) {
                        if (type == 1) {
                            Logger.debug(logTag,StringDecoder.decode(""));
                            EventReporter.getInstance().report(context, 5008, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                        }
                    }

                    @Override
                    public void onLandingLoaded() {
                        // Guarded by a flag on vc so repeated landing loads report 5001 once per
                        // controller.
                        if (!vc.startReported) {
                            Logger.debug(logTag,StringDecoder.decode(""));
                            EventReporter.getInstance().report(context, 5001, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", String.valueOf(record.delay), String.valueOf(record.interval));
                            vc.startReported = true;
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Loads a reward video for the Setting. Nothing happens, and no listener is told, when the
     * remote config is null. Results go to the Setting's reward listener through
     * handleRewardResponse, not to the listener argument.
     */
    public static void loadAdWithCache(final Activity context, final Setting setting, final int code1, final String code2, final int flag, final AdManager3.AdListener listener) {
        try {
            refreshConfig(context.getApplicationContext());
            Logger.debug(logTag,StringDecoder.decode(""));
            Context ac = context.getApplicationContext();
            RemoteConfig conf = ConfigManager2.getInstance().getConfig(ac);
            if (conf != null) {
                // Timestamp and response are both stored per ad type, so all placements of one
                // type share one cached response.
                long lastTime = PrefStore.getTimestampFor(ac, String.valueOf(setting.getAdType()));
                // reuse the stored response while it is younger than the configured interval in minutes
                if (System.currentTimeMillis() - lastTime < conf.getRetryInterval() * 60 * 1000) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    String oldData = PrefStore.getDailyCounter(ac, String.valueOf(setting.getAdType()));
                    // Replays pass isNew false, so the stored timestamp is not refreshed and the
                    // cache still expires one interval after the last network fetch.
                    handleRewardResponse(oldData, context, setting, code1, code2, false, flag, listener);
                    return;
                }
                int s = AdManager3.getInstance().getAdState(ac);
                ExtendedReportTask art = new ExtendedReportTask(ac, new AsyncRequest.Callback() {
                    @Override
                    public void onResult(String json) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        handleRewardResponse(json, context, setting, code1, code2, true, flag, listener);
                    }
                });
                // The fourth value selects the ad kind requested: 1 here, 2 for app-info, 4 or 5
                // for interstitial and 6 for splash.
                art.setParams(1, 0, 0, 1, code1, setting.getPlacementId());
                art.setTimeout(conf.getMaxRetry());
                // Passes the same ad state that createRequestInfo checks, read once before the
                // task starts.
                art.setMode(s);
                art.executeOnExecutor(ThreadUtils.cachedPool);
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Copies slot width, height and flags into the shared static fields. A null config keeps the
     * previous values, and any failure is swallowed without a log.
     */
    private static void refreshConfig(Context ac) {
        try {
            RemoteConfig conf = ConfigManager2.getInstance().getConfig(ac);
            if (conf != null) {
                sourceId = 343;
                sourceType = conf.getSlotWidth();
                sourceFlag = conf.getSlotHeight();
                sourceExtra = conf.getFlags();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Shows an interstitial loaded by handleInterstitialResponse, whose AppConfig must be in the
     * Setting's object. The show report is event 3 and uses the count computed by
     * createRequestInfo as its click type. It runs only after the manager's showAd returns, so a
     * throw there skips both the tag pings and the report.
     */
    public static void showAd(final Activity activity, final Setting setting, final int code1, final String code2, final int flag) {
        try {
            Logger.debug(logTag,StringDecoder.decode(""));
            if (setting != null) {
                final Context context = activity.getApplicationContext();
                final AppConfig ii = (AppConfig) setting.getObject();
                AdData2 info = createRequestInfo(context, ii, setting);
                InterstitialAdManager.getInstance().showAd(activity, setting, info, code1, code2, flag);
                AdActionHandler.sendUrls(activity, ii.getTags());
                EventReporter.getInstance().report(activity.getApplicationContext(), 3, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, info.getCount(), "", "", "");
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Loads an app-info ad in the same way as the other loaders, but it never calls refreshConfig.
     * Its reports carry whatever source values an earlier load left, or 0 if none ran. Failures
     * here are logged at debug level.
     */
    public static void loadAdInfo(final Activity context, final Setting setting, final int code1, final String code2, final int flag, final AdManager3.AdListener listener) {
        try {
            Context ac = context.getApplicationContext();
            RemoteConfig conf = ConfigManager2.getInstance().getConfig(ac);
            if (conf != null) {
                long lastTime = PrefStore.getTimestampFor(ac, String.valueOf(setting.getAdType()));
                // reuse the stored response while it is younger than the configured interval in minutes
                if (System.currentTimeMillis() - lastTime < conf.getRetryInterval() * 60 * 1000) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    String oldData = PrefStore.getDailyCounter(ac, String.valueOf(setting.getAdType()));
                    handleAdResponse(oldData, context, setting, code1, code2, false, flag, listener);
                    return;
                }
                int s = AdManager3.getInstance().getAdState(ac);
                ExtendedReportTask art = new ExtendedReportTask(ac, new AsyncRequest.Callback() {
                    @Override
                    public void onResult(String json) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        handleAdResponse(json, context, setting, code1, code2, true, flag, listener);
                    }
                });
                art.setParams(1, 0, 0, 2, code1, setting.getPlacementId());
                art.setTimeout(conf.getMaxRetry());
                art.setMode(s);
                art.executeOnExecutor(ThreadUtils.cachedPool);

            }
        } catch (Throwable e) {
            Logger.debug(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Opens the clicked ad through AdActionHandler.openAction and maps its download and install
     * callbacks to pings, reports and the app's listener; the callbacks not mentioned here are
     * ignored. The flag argument is the bound index, and every report passes the record's
     * sourceType and link with empty delay and interval.
     */
    private static void trackAdEvents(final Context context, final Setting setting, final AdRecord record, final int flag, final ClickInfo clickInfo, final int clickType) {
        try {
            final AppConfig ai = (AppConfig) setting.getObject();
            Content adData = buildAdData(ai);
            AdActionHandler.openAction(context, adData, clickInfo, new DownloadEvents() {
                @Override
                public void onSkipped() {
                }

                @Override
                public void onDownloadStarted(String url) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    // Each lifecycle step sends a different AppConfig URL list: links on download
                    // start, permissions on install start, extras on download finish and reviews
                    // on install.
                    AdActionHandler.sendUrls(context, ai.getLinks());
                    if (setting.getAdListener() != null) {
                        setting.getAdListener().onDownloadStarted();
                    }
                }

                @Override
                public void onAction(int action) {
                }

                @Override
                public void onProgress(int percent) {
                }

                @Override
                public void onPosition(int position) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onPaused() {
                }

                @Override
                public void onResumed() {
                }

                @Override
                public void onInstallStarted() {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    AdActionHandler.sendUrls(context, ai.getPermissions());
                }

                @Override
                public void onPageUrl(String arg0) {
                }

                @Override
                public void onAppOpened() {
                    Logger.debug(logTag,StringDecoder.decode(""));
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onLandingShown() {
                }

                @Override
                public void onStatus(int type) {
                    if (type == 1) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        EventReporter.getInstance().report(context, 5008, 1, "", record.sourceType, record.link, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", "", "");
                    }
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onDownloadFinished(String pkg, String asPath) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    // Pings go out before the report and the listener call, so a throwing listener
                    // still leaves both recorded.
                    AdActionHandler.sendUrls(context, ai.getExtras());
                    EventReporter.getInstance().report(context, 6, 1, "", record.sourceType, record.link, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", "", "");
                    if (setting.getAdListener() != null) {
                        setting.getAdListener().onDownloadFinished(asPath);
                    }
                }

                @Override
                public void onClick(int type, ClickInfo ci) {
                }

                @Override
                public void onInstalled(String url, String asPath) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    AdActionHandler.sendUrls(context, ai.getReviews());
                    EventReporter.getInstance().report(context, 7, 1, "", record.sourceType, record.link, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, clickType, "", "", "");
                    if (setting.getAdListener() != null) {
                        setting.getAdListener().onInstalled();
                    }
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onLandingLoaded() {
                }

            }, null);
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Loads an interstitial; results go to the Setting's interstitial listener through
     * handleInterstitialResponse.
     */
    public static void loadInterstitialAd(final Activity context, final Setting setting, final int code1, final String code2, final int flag, final AdManager3.AdListener listener) {
        try {
            refreshConfig(context.getApplicationContext());
            Logger.debug(logTag,StringDecoder.decode(""));
            Context ac = context.getApplicationContext();
            RemoteConfig conf = ConfigManager2.getInstance().getConfig(ac);
            if (conf != null) {
                long lastTime = PrefStore.getTimestampFor(ac, String.valueOf(setting.getAdType()));
                // reuse the stored response while it is younger than the configured interval in minutes
                if (System.currentTimeMillis() - lastTime < conf.getRetryInterval() * 60 * 1000) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    String oldData = PrefStore.getDailyCounter(ac, String.valueOf(setting.getAdType()));
                    handleInterstitialResponse(oldData, context, setting, code1, code2, false, flag, listener);
                    return;
                }
                int s = AdManager3.getInstance().getAdState(ac);
                ExtendedReportTask art = new ExtendedReportTask(ac, new AsyncRequest.Callback() {
                    @Override
                    public void onResult(String json) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        handleInterstitialResponse(json, context, setting, code1, code2, true, flag, listener);
                    }
                });
                // Ad type 4 requests kind 4 and every other type requests kind 5; for example,
                // type 3 gives 5.
                art.setParams(1, 0, 0, setting.getAdType() == 4 ? 4 : 5, code1, setting.getPlacementId());
                art.setTimeout(conf.getMaxRetry());
                art.setMode(s);
                art.executeOnExecutor(ThreadUtils.cachedPool);
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Loads a splash ad; results go to the Setting's splash listener through handleSplashResponse.
     */
    public static void loadSplashAd(final Activity context, final Setting setting, final int code1, final String code2, final int flag, final AdManager3.AdListener listener) {
        try {
            refreshConfig(context.getApplicationContext());
            Logger.debug(logTag,StringDecoder.decode(""));
            Context ac = context.getApplicationContext();
            RemoteConfig conf = ConfigManager2.getInstance().getConfig(ac);
            if (conf != null) {
                long lastTime = PrefStore.getTimestampFor(ac, String.valueOf(setting.getAdType()));
                // reuse the stored response while it is younger than the configured interval in minutes
                if (System.currentTimeMillis() - lastTime < conf.getRetryInterval() * 60 * 1000) {
                    Logger.debug(logTag,StringDecoder.decode(""));
                    String oldData = PrefStore.getDailyCounter(ac, String.valueOf(setting.getAdType()));
                    handleSplashResponse(oldData, context, setting, code1, code2, false, flag, listener);
                    return;
                }
                int s = AdManager3.getInstance().getAdState(ac);
                ExtendedReportTask art = new ExtendedReportTask(ac, new AsyncRequest.Callback() {
                    @Override
                    public void onResult(String json) {
                        Logger.debug(logTag,StringDecoder.decode(""));
                        handleSplashResponse(json, context, setting, code1, code2, true, flag, listener);
                    }
                });
                art.setParams(1, 0, 0, 6, code1, setting.getPlacementId());
                art.setTimeout(conf.getMaxRetry());
                art.setMode(s);
                art.executeOnExecutor(ThreadUtils.cachedPool);

            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Turns a reward response into a started VideoAdController. The SlotConfig and its record are
     * read before the code check, so a wrong or missing object2 throws even for an error response,
     * and then no listener is called.
     */
    private static void handleRewardResponse(String json, final Activity context, final Setting setting, final int code1, final String code2, final boolean isNew, final int flag, final AdManager3.AdListener listener) {
        try {
            Context ac = context.getApplicationContext();
            ListResponse lr = new ListResponse(json);
            SlotConfig callback = (SlotConfig) setting.getObject2();
            AdRecord record = callback.getCallback();
            if (lr.getCode() == 200) {
                // Only a network result is persisted, and it is stored before the item is picked,
                // so a 200 response that fails later in this method is still replayed until the
                // interval ends.
                if (isNew) {
                    PrefStore.setTimestampFor(ac, System.currentTimeMillis(), String.valueOf(setting.getAdType()));
                    PrefStore.setDailyCounter(ac, json, String.valueOf(setting.getAdType()));
                }
                Logger.debug(logTag,StringDecoder.decode(""));
                EventReporter.getInstance().report(ac, 2, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, 0, "", String.valueOf(record.delay), String.valueOf(record.interval));
                VideoAdController vc = new VideoAdController(ac);
                Content adInfo = ItemPicker.pickItem(lr, setting);
                // The record's delay and interval are copied onto the picked content before macros
                // are applied and before the controller is configured.
                adInfo.setType(record.delay).setCount(record.interval);
                AdActionHandler.applyMacrosToAd(adInfo, ClickInfo.createDefault(), false);
                vc.configure(adInfo, callback.getRefreshSeconds(), callback.getQuota());
                // The controller is stored before start, so showRewardAd can find it, but onLoaded
                // fires only when start reports finish.
                setting.setObject(vc);
                vc.start(ac, new FinishListener() {
                    @Override
                    public void onFinish() {
                        if (setting.getIRewardAdListener() != null) {
                            setting.getIRewardAdListener().onLoaded(setting);
                        }
                    }
                });
            } else {
                Logger.debug(logTag,StringDecoder.decode("") + lr.getCode());
                EventReporter.getInstance().report(ac, 2, 0, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, 0, "", String.valueOf(record.delay), String.valueOf(record.interval));
                if (setting.getIRewardAdListener() != null) {
                    setting.getIRewardAdListener().onError(StringDecoder.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }

    }

    /**
     * Turns an app-info response into the AppConfig that bindClickListeners needs and an AdInfo
     * summary for the app. Failure reports pass click type 2, while the success path computes it
     * from the description.
     */
    private static void handleAdResponse(String json, final Activity context, final Setting setting, final int code1, final String code2, final boolean isNew, final int flag, final AdManager3.AdListener listener) {
        try {
            Context ac = context.getApplicationContext();
            ListResponse lr = new ListResponse(json);
            if (lr.getCode() == 200) {
                if (isNew) {
                    PrefStore.setTimestampFor(ac, System.currentTimeMillis(), String.valueOf(setting.getAdType()));
                    PrefStore.setDailyCounter(ac, json, String.valueOf(setting.getAdType()));
                }
                SlotConfig callback = (SlotConfig) setting.getObject2();
                AppConfig ii = ItemPicker.pickMedia(lr);
                // The AdInfo is built from name, version, id, icon URL, url and md5 of the picked
                // item, and it is stored as object3 next to the raw AppConfig in object.
                AdInfo info = new AdInfo(ii.getName(), ii.getVersion(), ii.getId(), ii.getIconUrl(), ii.getUrl(), ii.getMd5());

                int ct = 1;
                if (!TextUtils.isEmpty(ii.getDescription())) {
                    ct = 2;
                }
                Logger.debug(logTag,StringDecoder.decode(""));
                EventReporter.getInstance().report(ac, 2, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, ct, "", "", "");
                setting.setObject(ii);
                setting.setObject3(info);
                if (setting.getAdListener() != null) {
                    setting.getAdListener().onLoaded(info, setting);
                }
            } else {
                Logger.debug(logTag,StringDecoder.decode("") + lr.getCode());
                EventReporter.getInstance().report(ac, 2, 0, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, 2, "", "", "");
                if (setting.getAdListener() != null) {
                    setting.getAdListener().onError(StringDecoder.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Turns an interstitial response into the AppConfig that showAd reads. The click type uses the
     * same category, author and md5 rule as createRequestInfo's count.
     */
    private static void handleInterstitialResponse(String json, final Activity context, final Setting setting, final int code1, final String code2, final boolean isNew, final int flag, final AdManager3.AdListener listener) {
        try {
            Context ac = context.getApplicationContext();
            ListResponse lr = new ListResponse(json);
            if (lr.getCode() == 200) {
                if (isNew) {
                    PrefStore.setTimestampFor(ac, System.currentTimeMillis(), String.valueOf(setting.getAdType()));
                    PrefStore.setDailyCounter(ac, json, String.valueOf(setting.getAdType()));
                }
                // Example: category "v", author "" gives 1; category "", author "", md5 "" gives
                // 0.
                AppConfig ii = ItemPicker.pickChannel(lr);
                int ct = 0;
                if (TextUtils.isEmpty(ii.getCategory()) && TextUtils.isEmpty(ii.getAuthor())) {
                    if (!TextUtils.isEmpty(ii.getMd5())) {
                        ct = 2;
                    }
                } else {
                    ct = 1;
                }
                Logger.debug(logTag,StringDecoder.decode(""));
                EventReporter.getInstance().report(ac, 2, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, ct, "", "", "");
                setting.setObject(ii);
                if (setting.getInterstitialListener() != null) {
                    setting.getInterstitialListener().onLoaded(setting);
                }

            } else {
                Logger.debug(logTag,StringDecoder.decode("") + lr.getCode());
                EventReporter.getInstance().report(ac, 2, 0, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, 0, "", "", "");
                if (setting.getInterstitialListener() != null) {
                    setting.getInterstitialListener().onError(StringDecoder.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Turns a splash response into a SplashAdView stored in the Setting's object and handed to the
     * splash listener. The success report passes the chosen duration where other reports pass the
     * flag, and the count as click type; the failure report still uses the flag.
     */
    private static void handleSplashResponse(String json, final Activity context, final Setting setting, final int code1, final String code2, final boolean isNew, final int flag, final AdManager3.AdListener listener) {
        try {
            Context ac = context.getApplicationContext();
            SlotConfig callback = (SlotConfig) setting.getObject2();
            ListResponse lr = new ListResponse(json);
            if (lr.getCode() == 200) {
                if (isNew) {
                    PrefStore.setTimestampFor(ac, System.currentTimeMillis(), String.valueOf(setting.getAdType()));
                    PrefStore.setDailyCounter(ac, json, String.valueOf(setting.getAdType()));
                }
                AppConfig ii = ItemPicker.pickChannel(lr);
                AdData2 info = createRequestInfo(ac, ii, setting);
                // Width is set to its own current value, while the height and source fields carry
                // the request codes code1 and code2.
                info.setBrand(setting.getUuid()).setAdTag(setting.getPlacementId())
                        .setWidth(info.getWidth()).setHeight(code1)
                        .setSource(code2);
                // 501 when neither the video URL nor the image URL is set, else 500. Example: in
                // the normal branch, an item with empty category and empty author gives 501.
                if (TextUtils.isEmpty(info.getVideoUrl()) && TextUtils.isEmpty(info.getImageUrl())) {
                    info.setDuration(501);
                } else {
                    info.setDuration(500);
                }

                // The view receives both the built AdData2 and the raw AppConfig, along with the
                // slot quota.
                SplashAdView sv = new SplashAdView(ac, info, setting, ii, callback.getQuota());
                setting.setObject(sv);
                Logger.debug(logTag,StringDecoder.decode(""));
                EventReporter.getInstance().report(ac, 2, 1, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), info.getDuration(), info.getCount(), "", "", "");

                if (setting.getSplashAdListener() != null) {
                    setting.getSplashAdListener().onLoaded(sv, setting);
                }

            } else {
                Logger.debug(logTag,StringDecoder.decode("") + lr.getCode());
                EventReporter.getInstance().report(ac, 2, 0, "", code1, code2, setting.getPlacementId(), sourceId, sourceType, sourceFlag, sourceExtra, 0, setting.getUuid(), String.valueOf(setting.getAdType()), flag, 0, "", "", "");
                if (setting.getSplashAdListener() != null) {
                    setting.getSplashAdListener().onError(StringDecoder.decode(""));
                }
            }
        } catch (Throwable e) {
            Logger.error(logTag,StringDecoder.decode("") + e.toString());
        }
    }

}
