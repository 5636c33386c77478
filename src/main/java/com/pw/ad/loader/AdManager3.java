package com.pw.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pw.bu.NetworkState;
import com.pw.ad.helper.AdHelper;
import com.pw.ad.helper.ItemPicker;
import com.pw.ad.helper.ReportTask;
import com.pw.ad.helper.ResponseParser;
import com.pw.bu.util.Logger;
import com.pw.bu.util.PermissionUtil;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;
import com.pw.us.Setting;

import java.lang.ref.SoftReference;
import java.util.UUID;

public class AdManager3 {
    private static final String TAG = "";
    private int timeoutMs = 0x157;
    private int adWidth;
    private int adHeight;
    private SoftReference<Activity> activityRef;
    private int adDelay;

    private static class InstanceHolder {
        private static AdManager3 INSTANCE = new AdManager3();
    }

    public static AdManager3 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void rememberActivity(Activity activity) {
        try {
            if (activityRef == null || activityRef.get() == null) {
                activityRef = new SoftReference<Activity>(activity);
            }
        } catch (Throwable ignore) {
        }
    }

    private void dispatchShow(Activity activity, Setting setting, int type, int price) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (type == 5) {
                AdManager2.getInstance().bindAndShow(activity, setting, price);
            }
            if (type == 3 || type == 4 || type == 6) {
                AdHelper.bindClickListeners(activity, setting, price);
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    private void showWithLoader(final Activity activity, final Setting setting, int placementId, final AdListener listener) {
        try {
            SlotConfig slot = AdSelector.getInstance().selectAd(activity.getApplicationContext(), setting.getPlacementId(), placementId);
            if (getAdState(activity.getApplicationContext()) == 1) {
                slot = AdSelector.getInstance().createDefault();
            }
            AdRecord rec = buildRecord(slot);
            rec.price = getPriceForType(activity.getApplicationContext(), setting);
            rec.delay = ItemPicker.getDelay(activity.getApplicationContext());
            rec.interval = ItemPicker.getInterval(activity.getApplicationContext());
            slot.setCallback(rec);
            setting.setObject2(slot);
            setting.setUuid(UUID.randomUUID().toString());

            RemoteConfig config = ConfigManager2.getInstance().getConfig(activity.getApplicationContext());
            if (setting.getAdType() == 3) {
                rec.price = config.getTimeout();
            } else if (setting.getAdType() == 2) {
                rec.price = config.getBatchSize();
            } else if (setting.getAdType() == 4) {
                rec.price = config.getThreshold();
            } else if (setting.getAdType() == 5) {
                rec.price = config.getLimit();
            } else {
                rec.price = 0;
            }
            if (rec.sourceType <= 0 || TextUtils.isEmpty(rec.link)) {
                EventReporter.getInstance().report(activity.getApplicationContext(), 1, 0, "", rec.sourceType, rec.link, setting.getPlacementId(),
                        0, 0, 0, 0, 0, setting.getUuid(),
                        String.valueOf(setting.getAdType()), rec.price, 0, "",
                        String.valueOf(rec.delay), String.valueOf(rec.interval));
                Logger.info(TAG, StringDecoder.decode(""));
                notifyFailed(setting);
                return;
            }
            EventReporter.getInstance().report(activity.getApplicationContext(), 1, 1, "", rec.sourceType, rec.link, setting.getPlacementId(),
                    timeoutMs, adWidth, adHeight, adDelay, 0, setting.getUuid(),
                    String.valueOf(setting.getAdType()), rec.price, 0, "",
                    String.valueOf(rec.delay), String.valueOf(rec.interval));
            if (setting.getAdType() == 3) {
                notifyLoaded(activity, setting, rec.sourceType, rec.link, rec.price, listener);
            } else if (setting.getAdType() == 1) {
                playAd(activity, setting, rec.sourceType, rec.link, rec.price, listener);
            } else if (setting.getAdType() == 2 || setting.getAdType() == 4) {
                dispatchImpression(activity, setting, rec.sourceType, rec.link, rec.price, listener);
            } else if (setting.getAdType() == 5) {
                dispatchReward(activity, setting, rec.sourceType, rec.link, rec.price, listener);
            }
        } catch (Throwable ex) {
            Logger.info(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    private void notifyLoaded(Activity activity, Setting setting, int ad, String link, int price, AdListener listener) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (ad == 3 || ad == 4 || ad == 6) {
                AdHelper.loadAdWithCache(activity, setting, ad, link, price, listener);
            }
            if (ad == 5) {
                PermissionUtil.requestPermissions(activity, new String[]{"", ""});
                AdManager2.getInstance().loadAdWithCache(activity, setting, ad, link, price, listener);
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    private void playAd(Activity activity, Setting setting, int ad, String link, int price, AdListener listener) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (ad == 5) {
                PermissionUtil.requestPermissions(activity, new String[]{"", ""});
                AdManager2.getInstance().loadAdInfo(activity, setting, ad, link, price);
            }
            if (ad == 3 || ad == 4 || ad == 6) {
                AdHelper.loadAdInfo(activity, setting, ad, link, price, listener);
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    private void refreshConfig(Context context) {
        try {
            RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
            if (config != null) {
                timeoutMs = 0x157;
                adWidth = config.getSlotWidth();
                adHeight = config.getSlotHeight();
                adDelay = config.getFlags();
            }
        } catch (Throwable ignore) {
        }
    }

    public static interface AdListener {
    }

    private void dispatchImpression(Activity activity, Setting setting, int ad, String link, int price, AdListener listener) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (ad == 5) {
                PermissionUtil.requestPermissions(activity, new String[]{"", ""});
                AdManager2.getInstance().loadInterstitialAd(activity, setting, ad, link, price);
            }
            if (ad == 3 || ad == 4 || ad == 6) {
                AdHelper.loadInterstitialAd(activity, setting, ad, link, price, listener);
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    private void dispatchReward(Activity activity, Setting setting, int ad, String link, int price, AdListener listener) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (ad == 5) {
                PermissionUtil.requestPermissions(activity, new String[]{"", ""});
                AdManager2.getInstance().loadSplashAd(activity, setting, ad, link, price);
            }
            if (ad == 3 || ad == 4 || ad == 6) {
                AdHelper.loadSplashAd(activity, setting, ad, link, price, listener);
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    // Allows at most maxCount requests within each window of windowSec seconds
    private boolean checkFrequencyLimit(Context context) {
        RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
        int windowSec = config.getOffset();
        int maxCount = config.getDelay();
        if (windowSec == 0 || maxCount == 0) {
            return true;
        }
        if (getAdState(context) == 1) {
            return true;
        }
        int count = PrefStore.getFrequencyCount(context);
        long startTime = PrefStore.getFrequencyWindowStart(context);
        long now = System.currentTimeMillis();
        boolean allowed;
        if (now - startTime > windowSec * 1000) {
            PrefStore.setFrequencyCount(context, 1);
            PrefStore.setFrequencyWindowStart(context, now);
            allowed = true;
        } else {
            if (count >= maxCount) {
                allowed = false;
            } else {
                PrefStore.setFrequencyCount(context, count + 1);
                allowed = true;
            }
        }
        if (!allowed) {
            Logger.info(TAG, String.format(StringDecoder.decode(""), maxCount, windowSec));
        }
        return allowed;
    }

    public int getAdState(Context context) {
        RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
        return (config.getStatus() == 1 || NetworkState.getInstance().isEnabled()) ? 1 : 0;
    }

    public int getPriceForType(Context context, Setting setting) {
        RemoteConfig config = ConfigManager2.getInstance().getConfig(context);
        if (setting.getAdType() == 3) {
            return config.getTimeout();
        } else if (setting.getAdType() == 2) {
            return config.getBatchSize();
        } else if (setting.getAdType() == 4) {
            return config.getThreshold();
        } else if (setting.getAdType() == 5) {
            return config.getLimit();
        }
        return 0;
    }

    public AdRecord buildRecord(SlotConfig slot) {
        AdRecord rec = new AdRecord();
        if (slot != null) {
            rec.sourceType = slot.getHeight();
            rec.link = slot.getLink();
            if (rec.link == null) {
                rec.link = "";
            }
        }
        Logger.info(TAG, StringDecoder.decode("") + rec.sourceType + StringDecoder.decode("") + rec.link);
        return rec;
    }

    public void requestAd(final Activity activity, final Setting setting) {
        rememberActivity(activity);
        refreshConfig(activity.getApplicationContext());
        if (setting == null) {
            Logger.info(TAG, StringDecoder.decode(""));
            return;
        }
        if (!AdUtils.matchesPattern(setting.getPlacementId())) {
            Logger.info(TAG, StringDecoder.decode(""));
            return;
        }
        if (!checkFrequencyLimit(activity.getApplicationContext())) {
            return;
        }
        int adState = getAdState(activity.getApplicationContext());
        if (adState == 1) {
            showWithLoader(activity, setting, adState, null);
            return;
        }

        ReportTask task = new ReportTask(activity.getApplicationContext(), new AsyncRequest.Callback() {
            @Override
            public void onResult(String result) {
                try {
                    ResponseParser parsed = new ResponseParser(result);
                    int status = parsed.getVersion();
                    if (status == 1) {
                        boolean preload = AdSelector.getInstance().hasMultipleConfigs(activity.getApplicationContext());
                        if (preload) {
                            showWithLoader(activity, setting, status, new AdListener() {
                            });
                        } else {
                            showWithLoader(activity, setting, status, null);
                        }
                    } else {
                        notifyFailed(setting);
                    }
                } catch (Throwable ex) {
                    Logger.info(TAG, StringDecoder.decode("") + ex.toString());
                    notifyFailed(setting);
                }
            }
        });
        task.setTypeAndData(setting.getAdType(), setting.getPlacementId());
        task.executeOnExecutor(ThreadUtils.cachedPool, new Void[0]);
    }

    public void notifyReady(Activity activity, Setting setting, int ad, String link, int price) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (setting != null) {
                if (ad == 3 || ad == 4 || ad == 6) {
                    AdHelper.showRewardAd(activity, setting, ad, link, price);
                }
                if (ad == 5) {
                    AdManager2.getInstance().showRewardAd(activity, setting, ad, link, price);
                }
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    public void notifyFailed(Setting setting) {
        try {
            if (setting.getAdType() == 1 && setting.getAdListener() != null) {
                setting.getAdListener().onError(StringDecoder.decode(""));
            }
            if (setting.getAdType() == 3 && setting.getIRewardAdListener() != null) {
                setting.getIRewardAdListener().onError(StringDecoder.decode(""));
            }
            if (setting.getAdType() == 2 || setting.getAdType() == 4) {
                if (setting.getInterstitialListener() != null) {
                    setting.getInterstitialListener().onError(StringDecoder.decode(""));
                }
            }
        } catch (Throwable ignore) {
        }
    }

    public SoftReference<Activity> getActivityRef() {
        return activityRef;
    }

    public void showAd(Activity activity, Setting setting) {
        try {
            rememberActivity(activity);
            if (setting.getAdType() == 3) {
                AdRecord rec = buildRecord((SlotConfig) setting.getObject2());
                rec.price = getPriceForType(activity.getApplicationContext(), setting);
                notifyReady(activity, setting, rec.sourceType, rec.link, rec.price);
            }
            if (setting.getAdType() == 2 || setting.getAdType() == 4) {
                AdRecord rec = buildRecord((SlotConfig) setting.getObject2());
                rec.price = getPriceForType(activity.getApplicationContext(), setting);
                notifyShown(activity, setting, rec.sourceType, rec.link, rec.price);
            }
        } catch (Throwable ex) {
            Logger.info(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    public void notifyShown(Activity activity, Setting setting, int ad, String link, int price) {
        try {
            Logger.info(TAG, StringDecoder.decode(""));
            if (setting != null) {
                if (ad == 3 || ad == 4 || ad == 6) {
                    AdHelper.showAd(activity, setting, ad, link, price);
                }
                if (ad == 5) {
                    AdManager2.getInstance().showAd(activity, setting, ad, link, price);
                }
            }
        } catch (Throwable ex) {
            Logger.error(TAG, StringDecoder.decode("") + ex.toString());
        }
    }

    public void reportImpression(Activity activity, Setting setting) {
        try {
            if (setting.getAdType() == 1) {
                AdRecord rec = buildRecord((SlotConfig) setting.getObject2());
                rec.price = getPriceForType(activity.getApplicationContext(), setting);
                EventReporter.getInstance().report(activity.getApplicationContext(), 3, 1, "",
                        rec.sourceType, rec.link, setting.getPlacementId(), timeoutMs, adWidth, adHeight, adDelay, 0,
                        setting.getUuid(), String.valueOf(setting.getAdType()), rec.price, 2, "", "", "");
                dispatchShow(activity, setting, rec.sourceType, rec.price);
            }
        } catch (Throwable ex) {
            Logger.info(TAG, StringDecoder.decode("") + ex.toString());
        }
    }
}
