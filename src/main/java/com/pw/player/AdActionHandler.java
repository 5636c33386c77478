/*
 * Handles ad clicks and ad tracking reports through static methods that keep no mutable state. A
 * click goes through handleAction, which needs user consent for type 1, into openAction.
 * openAction tries, in order: the ad link as an intent, then the cover URL as a web page, then
 * launching the installed app, then a download through DownloadManager. Each step reports to the
 * optional DownloadEvents and listener. For tracking, reportByType picks a JSONArray of URLs from
 * the ad detail by stage number, and trackProgress maps playback quartiles to stages. Each URL is
 * sent as its own AsyncResultTask on the shared fixed pool, and replaceMacros fills click
 * coordinates and a timestamp into URLs first.
 */
package com.pw.player;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.pw.ad.helper.CallbackRegistry;
import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.AppConfig;
import com.pw.ad.helper.Content;
import com.pw.ad.helper.ContentExtras;
import com.pw.ad.helper.DownloadEvents;
import com.pw.ad.helper.DownloadManager;
import com.pw.ad.helper.PackageReceiverRegistry;
import com.pw.ad.loader.AsyncResultTask;
import com.pw.ad.loader.ConfigManager2;
import com.pw.helper.LinkOpener;
import com.pw.bu.util.Logger;
import com.pw.bu.util.PermissionUtil;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;
import com.pw.bu.util.ViewUtils;
import com.pw.view.WebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class AdActionHandler {

    private static final String LOG_TAG = "";

    /**
     * Returns null or empty input unchanged. Coordinate macros are replaced only when info is
     * non-null, and useRaw picks the raw coordinates over the plain ones. For example, with downX
     * 120 every AppConfig.MACRO_DOWN_X in the string becomes "120". The timestamp is read once per
     * call, so every timestamp macro in one string gets the same value.
     */
    private static String replaceMacros(String value, ClickInfo info, boolean useRaw) {
        if (TextUtils.isEmpty(value)) return value;

        String result = value;

        if (info != null) {
            String downX = String.valueOf(useRaw ? info.rawDownX : info.downX);
            String downY = String.valueOf(useRaw ? info.rawDownY : info.downY);
            String upX = String.valueOf(useRaw ? info.rawUpX : info.upX);
            String upY = String.valueOf(useRaw ? info.rawUpY : info.upY);

            result = result.replace(AppConfig.MACRO_DOWN_X, downX);
            result = result.replace(AppConfig.MACRO_DOWN_Y, downY);
            result = result.replace(AppConfig.MACRO_UP_X, upX);
            result = result.replace(AppConfig.MACRO_UP_Y, upY);
        }

        result = result.replace(AppConfig.MACRO_TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        return result;
    }

    /**
     * Always returns a list, never null; a null or empty array gives an empty list. Entries that
     * resolve to an empty string are dropped, so the list can be shorter than the array.
     */
    private static List<String> buildUrls(JSONArray array, ClickInfo info, boolean useRaw) {

        List<String> list = new ArrayList<>();

        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                String resolved = replaceMacros(url, info, useRaw);
                if (!TextUtils.isEmpty(resolved)) {
                    list.add(resolved);
                }
            }
        }

        return list;
    }

    // Playback quartiles map to report stages 3 to 6
    public static void trackProgress(Context ctx, int percent, Content ad) {
        try {
            // Only exact values report: 25, 50, 75 and 100 map to stages 3, 4, 5 and 6, and a
            // value like 30 sends nothing. Any failure is swallowed so playback is never
            // interrupted.
            if (percent == 25) {
                reportByType(ctx, ad, 3);
            }
            if (percent == 50) {
                reportByType(ctx, ad, 4);
            }
            if (percent == 75) {
                reportByType(ctx, ad, 5);
            }
            if (percent == 100) {
                reportByType(ctx, ad, 6);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Maps stage 0 to 21 onto one URL array of the ad detail; for example stage 6 sends getAds().
     * Any other stage returns without sending. A null ad throws inside the try and is only logged.
     * Stages 20 and 21 are used by openAction after a download.
     */
    public static void reportByType(Context ctx, Content ad, int stage) {
        try {
            ContentExtras info = ad.getDetail();
            if (info == null) return;

            Logger.c(LOG_TAG, StringDecoder.decode("") + stage);

            JSONArray list = null;

            switch (stage) {
                case 0:
                    list = info.getBanners();
                    break;
                case 1:
                    list = info.getSlides();
                    break;
                case 2:
                    list = info.getRecommends();
                    break;
                case 3:
                    list = info.getHotTags();
                    break;
                case 4:
                    list = info.getRankings();
                    break;
                case 5:
                    list = info.getFees();
                    break;
                case 6:
                    list = info.getAds();
                    break;
                case 7:
                    list = info.getNotices();
                    break;
                case 8:
                    list = info.getLists();
                    break;
                case 9:
                    list = info.getMenus();
                    break;
                case 10:
                    list = info.getActions();
                    break;
                case 11:
                    list = info.getFilters();
                    break;
                case 12:
                    list = info.getSections();
                    break;
                case 13:
                    list = info.getEpisodes();
                    break;
                case 14:
                    list = info.getComments();
                    break;
                case 15:
                    list = info.getRatings();
                    break;
                case 16:
                    list = info.getReviews();
                    break;
                case 17:
                    list = info.getTrailers();
                    break;
                case 18:
                    list = info.getStills();
                    break;
                case 19:
                    list = info.getRelatedItems();
                    break;
                case 20:
                    list = info.getPlugins();
                    break;
                case 21:
                    list = info.getChannels();
                    break;
                default:
                    return;
            }

            // A getter returning null is fine here, because fireJsonUrls skips null arrays.
            fireJsonUrls(ctx, list);

        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public static void handleAction(Context ctx, Content ad, int type,
                                    ClickInfo click, DownloadEvents evt, VideoAdController.ControllerListener l, boolean userOk) {

        // Only type 1 is held back without user consent; every other type opens even when userOk
        // is false.
        if (type == 1 && !userOk) {
            Logger.c(LOG_TAG, StringDecoder.decode(""));
            return;
        }

        openAction(ctx, ad, click, evt, l);
    }

    /**
     * Stops at the first step that succeeds: intent link, then cover URL, then installed app, then
     * download. A null ad does nothing and fires no callbacks.
     */
    public static void openAction(Context ctx, Content ad, ClickInfo click, DownloadEvents evt, VideoAdController.ControllerListener l) {

        if (ad == null) return;

        try {
            if (!TextUtils.isEmpty(ad.getLink())) {
                try {
                    Logger.c(LOG_TAG, StringDecoder.decode(""));

                    // parseUri can throw on a malformed link; the catch below logs it and falls
                    // through to the cover URL path.
                    Intent intent = Intent.parseUri(ad.getLink(), 0);
                    // The BROWSABLE category plus the cleared component and selector mean the
                    // intent resolves only to activities that accept browsable links, never to an
                    // explicit target written into the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    // If nothing resolves, no event fires and control falls through to the cover
                    // URL. NEW_TASK is needed because ctx may not be an Activity.
                    if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);

                        if (evt != null) {
                            evt.onAction(1, click);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Logger.c(LOG_TAG, StringDecoder.decode("") + e.getMessage());
                }
            }

            if (!TextUtils.isEmpty(ad.getCoverUrl())) {
                Logger.c(LOG_TAG, StringDecoder.decode(""));

                // Level 1 opens the URL through LinkOpener.openUrl. Any other level opens the
                // in-app web page and registers a callback that the page reports back to.
                int mode = ConfigManager2.getInstance().getConfig(ctx).getLevel();

                if (mode == 1) {
                    LinkOpener.openUrl(ctx, ad.getExtra(), ad.getCoverUrl());
                } else {
                    // An ad without an id gets a random UUID, so the callback still has a distinct
                    // registry key, which is passed to openWebPage.
                    String key = TextUtils.isEmpty(ad.getId()) ? UUID.randomUUID().toString() : ad.getId();
                    CallbackRegistry.putCallback(key, new WebActivity.ActionListener() {
                        @Override
                        public void onAction(int code) {
                            // Page code 1 becomes onStatus(1) and code 2 becomes onCancel; other
                            // codes are ignored.
                            if (evt != null) {
                                if (code == 1) {
                                    evt.onStatus(1);
                                } else if (code == 2) {
                                    evt.onCancel();
                                }
                            }
                        }
                    });
                    LinkOpener.openWebPage(ctx, ad.getExtra(), ad.getCoverUrl(), key);
                }

                if (evt != null) {
                    evt.onAction(2, click);
                }

                Logger.c(LOG_TAG, StringDecoder.decode("") + ad.getCoverUrl());
                return;
            }

            // The package name comes from getIconUrl and falls back to the share URL when that is
            // empty. The share URL is also the download link.
            String pkg = ad.getIconUrl();
            String link = ad.getShareUrl();
            if (TextUtils.isEmpty(pkg)) pkg = link;

            // onAction(1) fires before it is known whether the app is launched or downloaded.
            if (evt != null) {
                evt.onAction(1, click);
            }

            // An installed package is launched directly, which ends the flow before any download
            // starts.
            if (ViewUtils.isInstalled(ctx, pkg)) {
                Logger.c(LOG_TAG, StringDecoder.decode(""));

                PermissionUtil.launchApp(ctx, pkg);

                if (evt != null) evt.onOpened();
                Toast.makeText(ctx, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                return;
            }

            // The download call returns a code. Only 1, 2 and 4 are acted on below; any other code
            // leaves just the onAction(1) already sent. onFinished runs later, when the file is
            // ready.
            int res = DownloadManager.getInstance().download(ctx, link, pkg, new DownloadManager.DownloadListener2() {
                @Override
                public void onProgress(int p) {
                }

                @Override
                public void onFinished(String pack, String apk) {
                    Logger.c(LOG_TAG, StringDecoder.decode("") + apk);

                    if (evt != null) evt.onFinished(pack, apk);
                    if (l != null) l.onAdEnded(pack, apk);

                    // Registers for package events of the finished download and then reports stage
                    // 21.
                    PackageReceiverRegistry.registerPackageListener(ctx, pack, evt, l);
                    reportByType(ctx, ad, 21);
                }
            }, evt);

            if (res == 1) {
                // For code 1 the package listener is registered before openDownloaded, so an event
                // raised by opening the file is not missed.
                PackageReceiverRegistry.registerPackageListener(ctx, pkg, evt, l);

                DownloadManager.getInstance().openDownloaded(ctx, pkg, evt);

                Toast.makeText(ctx, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();

            } else if (res == 2) {
                Toast.makeText(ctx, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            } else if (res == 4) {
                if (evt != null) evt.onPackage(pkg);
                // Code 4 notifies onPackage and reports stage 20.
                reportByType(ctx, ad, 20);
                Toast.makeText(ctx, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            }

        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Sends each URL in a fire-and-forget task; results are not read. The try wraps the whole
     * loop, so one failure stops the remaining URLs.
     */
    private static void fireUrls(Context ctx, List<String> list) {
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AsyncResultTask task = new AsyncResultTask(ctx, null);
                    task.executeOnExecutor(ThreadUtils.fixedPool,
                            AsyncResultTask.modeKeyed,
                            list.get(i),
                            null);
                }
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Sends the array entries as they are, with no macro replacement.
     */
    public static void sendUrls(Context ctx, JSONArray array) {
        fireJsonUrls(ctx, array);
    }

    /**
     * isTap is passed on as useRaw, so true fills in the raw click coordinates.
     */
    public static void sendUrlsWithMacros(Context ctx, JSONArray array, ClickInfo info, boolean isTap) {
        List<String> urls = buildUrls(array, info, isTap);
        fireUrls(ctx, urls);
    }

    /**
     * Rewrites the link, cover and share URLs of the ad in place. Any timestamp macro gets the
     * time of this call, not of a later open.
     */
    public static void applyMacrosToAd(Content ad, ClickInfo info, boolean isTap) {
        if (ad == null) return;

        ad.setLink(replaceMacros(ad.getLink(), info, isTap));
        ad.setCoverUrl(replaceMacros(ad.getCoverUrl(), info, isTap));
        ad.setShareUrl(replaceMacros(ad.getShareUrl(), info, isTap));
    }

    /**
     * Unlike buildUrls, this does no macro replacement and no empty-string filtering. A non-string
     * entry is sent as its JSON text. An exception stops the remaining entries.
     */
    private static void fireJsonUrls(Context ctx, JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    AsyncResultTask task = new AsyncResultTask(ctx, null);
                    task.executeOnExecutor(ThreadUtils.fixedPool,
                            AsyncResultTask.modeKeyed,
                            array.get(i).toString(),
                            null);
                }
            }
        } catch (Throwable e) {
            Logger.c(LOG_TAG, StringDecoder.decode("") + e.toString());
        }
    }
}
