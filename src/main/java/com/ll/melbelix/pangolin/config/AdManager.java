/*
 * Loads ad rules from the network, falls back to a copy saved on disk, and turns them into sorted
 * AdRequestStrategy objects plus ad templates registered with the pangolin-level AdManager.
 * loadAds subscribes on the io scheduler and handles the result on the main thread: success
 * applies the config, persists it and marks the manager initialized, while an error applies the
 * saved copy, once per manager. Both paths notify the listener and post AdConfigUpdatedEvent on
 * RxBus, after which getAdForPosition walks the strategy list in priority order to pick an ad.
 */
package com.ll.melbelix.pangolin.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.pangolin.AdRegistry;
import com.ll.melbelix.pangolin.AdShowRequest;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.config.strategy.AdRequestStrategy;
import com.ll.melbelix.pangolin.config.strategy.BannerAdStrategy;
import com.ll.melbelix.pangolin.config.strategy.InterstitialAdStrategy;
import com.ll.melbelix.pangolin.config.strategy.SearchAdStrategy;
import com.ll.melbelix.pangolin.csj.CsjExpressAdLoader;
import com.ll.melbelix.pangolin.csj.CsjFeedAdLoader;
import com.ll.melbelix.pangolin.searchAd.SearchResultAdLoader;
import com.ll.melbelix.pangolin.torchfeed.TorchFeedAdLoader;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.page.templates.view.PageViewListener;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {

    private static final String TAG = "AdvertisementManager";
    private static final String LOCAL_CONFIG_FILE = "local_ad_strategy.dat";
    /**
     * Set only after a successful remote load; the fallback path leaves it false, so later loadAds
     * calls retry the network.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Limits the disk fallback to the first failure; later failures only log.
     */
    private AtomicBoolean fallbackUsed = new AtomicBoolean(false);
    /**
     * Non-null while a request is in flight; both callbacks clear it.
     */
    private io.reactivex.disposables.Disposable disposable;
    private AdConfigLoader ruleLoader;
    /**
     * Kept sorted by compareTo and refilled in place on each apply; getStrategies hands out this
     * same list.
     */
    private List<AdRequestStrategy> strategies;

    public AdManager() {
        this.ruleLoader = new AdConfigLoader();
        this.strategies = new ArrayList<>();
    }

    public void loadAds(@Nullable Context context, @Nullable LoadListener loadListener) {
        // Skips only when initialized and non-empty, so a successful but empty config lets a later
        // call fetch again.
        if (initialized.get() && strategies.size() > 0) {
            return;
        }
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = ruleLoader.loadAdConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                            onConfigLoaded(context, loadListener, pair);
                        },
                        e -> {
                            onConfigError(context, loadListener, e);
                        });
    }

    private void onConfigLoaded(Context context, LoadListener loadListener, Pair pair) throws Exception {
        // Element order follows AdConfigResponse.toPair: first strategies, second drainage
        // configs.
        applyConfig(context, (List) pair.first, (List) pair.second);
        initialized.set(true);
        // Saved after applying; an empty or null list is not written, so the previous file
        // survives.
        saveLocalConfig(context, (List) pair.first);
        if (loadListener != null) {
            loadListener.onLoaded();
        }
        RxBus.getInstance().post(new AdConfigUpdatedEvent());
        disposable = null;
    }

    private void onConfigError(Context context, LoadListener loadListener, Throwable e) throws Exception {
        LogUtils.error(TAG, "Error fetching remote AD config!", e);
        if (!fallbackUsed.get()) {
            fallbackUsed.set(true);
            // Null when no file exists or it fails to parse; applyConfig then keeps the current
            // strategies.
            List<AdStrategy> localConfig = loadLocalConfig(context);
            // On this path the drainage list is a single default-constructed entry.
            List<DrainageConfig> defaultDrainageConfig = defaultStrategyList();
            applyConfig(context, localConfig, defaultDrainageConfig);
            if (loadListener != null) {
                loadListener.onLoaded();
            }
            RxBus.getInstance().post(new AdConfigUpdatedEvent());
        }
        disposable = null;
    }

    private List<DrainageConfig> defaultStrategyList() {
        List<DrainageConfig> list = new ArrayList<>();
        list.add(new DrainageConfig());
        return list;
    }

    /**
     * 加载本地广告配置数据
     */
    @Nullable
    private List<AdStrategy> loadLocalConfig(Context context) {
        List<AdStrategy> list = null;
        Gson gson = new Gson();
        try {
            File file = new File(context.getFilesDir(), LOCAL_CONFIG_FILE);
            if (file.exists()) {
                JsonReader reader = new JsonReader(new FileReader(file));
                try {
                    list = gson.fromJson(reader, new TypeToken<ArrayList<AdStrategy>>() {
                    }.getType());
                } finally {
                    reader.close();
                }
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "Error fetching local AD config!", e);
        }
        return list;
    }

    /**
     * 保存广告配置到本地
     */
    private void saveLocalConfig(Context context, List<AdStrategy> strategies) {
        // Skipping empty input keeps a blank remote result from erasing the last stored copy.
        if (strategies == null || strategies.size() == 0) {
            return;
        }
        try {
            Gson gson = new Gson();
            File file = new File(context.getFilesDir(), LOCAL_CONFIG_FILE);
            String json = gson.toJson(strategies);
            FileWriter writer = new FileWriter(file);
            writer.write(json);
            writer.close();
        } catch (Throwable e) {
            LogUtils.error(TAG, "Error writing local AD config!", e);
        }
    }

    private void applyConfig(Context context, List<AdStrategy> strategies, List<DrainageConfig> drainageConfigs) {
        // An empty or null strategy list keeps the current strategies and templates; drainage
        // configs are checked separately.
        if (strategies != null && strategies.size() > 0) {
            buildStrategies(strategies);
            initAdSdks(context, strategies);
        }
        if (drainageConfigs != null && drainageConfigs.size() > 0) {
            AdRegistry.getInstance().setDrainageConfigs(drainageConfigs);
        }
    }

    private void buildStrategies(List<AdStrategy> rules) {
        strategies.clear();
        for (AdStrategy rule : rules) {
            AdRequestStrategy strategy;
            // Each strategy gets type 1 and a slot number equal to its ad id; TYPE_REWARD reuses
            // InterstitialAdStrategy, and ids with no case (none, native, legacy, other) are
            // dropped.
            switch (rule.getAdId()) {
                case AdStrategy.TYPE_BANNER:
                    strategy = new BannerAdStrategy(1, 0, rule);
                    break;
                case AdStrategy.TYPE_INTERSTITIAL:
                    strategy = new InterstitialAdStrategy(1, 1, rule);
                    break;
                case AdStrategy.TYPE_SEARCH:
                    strategy = new SearchAdStrategy(1, 3, rule);
                    break;
                case AdStrategy.TYPE_REWARD:
                    strategy = new InterstitialAdStrategy(1, 5, rule);
                    break;
                default:
                    continue;
            }
            strategies.add(strategy);
        }
        // getAdForPosition relies on this order: high-priority rules first, then descending
        // priority.
        Collections.sort(strategies);
    }

    private void initAdSdks(Context context, List<AdStrategy> rules) {
        // The AdManager of the parent pangolin package, which holds loaders and templates.
        com.ll.melbelix.pangolin.AdManager manager = com.ll.melbelix.pangolin.AdManager.getInstance();
        // Clearing first keeps templates from an earlier config from surviving this one.
        manager.clearLoaders();
        manager.clearTemplates();
        for (AdStrategy strategy : rules) {
            AdTemplate template;
            switch (strategy.getAdId()) {
                case AdStrategy.TYPE_SEARCH:
                    template = new SearchResultAdLoader();
                    break;
                case AdStrategy.TYPE_REWARD:
                    template = new CsjExpressAdLoader();
                    break;
                case AdStrategy.TYPE_BANNER:
                    template = new TorchFeedAdLoader();
                    break;
                case AdStrategy.TYPE_INTERSTITIAL:
                    template = new CsjFeedAdLoader();
                    break;
                default:
                    continue;
            }
            List<String> posIds = strategy.getPosIds();

            // Registered under buildStrategyKey, the key AdRequestStrategy.createAd and
            // ReplaceableAdStrategy use to find it again.
            manager.registerTemplate(buildStrategyKey(strategy), template);
            try {
                // When UIUtils finds no activity the attach is skipped and the template stays
                // registered.
                template.onActivityAttached(UIUtils.getActivity(context));
            } catch (UIUtils.ActivityNotFoundException ignore) {
            }
            // Height is applied only when positive and the template implements PageViewListener.
            if (strategy.getMaxAdHeight() > 0 && template instanceof PageViewListener) {
                template.setMaxAdHeight(strategy.getMaxAdHeight());
            }
            // Without position ids the template is registered but no keywords, batch size or ratio
            // are set.
            if (posIds != null) {
                template.updateKeywords(posIds);
                template.loadBatch(strategy.getAdViewInnerPlayCount());
                template.setRatio(strategy.getAdViewInnerPlayInterval());
            }
        }
    }

    // 展示已有的广告
    public AdShowRequest getAdForPosition(int where, String position) {
        if (com.ll.melbelix.pangolin.AdManager.getInstance().isEnabled()) {
            return new AdShowRequest(-1);
        }
        if (strategies.size() == 0) {
            return new AdShowRequest(-1);
        }
        AdShowRequest show = null;
        boolean flag = false;

        // Walks strategies in sorted order and stops at the first that yields a request; obtainAd
        // has already advanced that strategy's counters.
        for (int i = 0; i < strategies.size(); i++) {
            AdRequestStrategy strategy = strategies.get(i);
            show = strategy.obtainAd(where, position);
            // Example with three strategies: if the first two return null, the third is tried,
            // flag is set whatever it returns, and every strategy's counter for this position goes
            // back to 0; a hit on the first leaves counters alone.
            if (i == strategies.size() - 1) {
                flag = true;
            }
            if (show != null) {
                break;
            }
        }
        if (flag) {
            for (AdRequestStrategy strategy : strategies) {
                strategy.resetPlayCount(position);
            }
        }
        return (show != null) ? show : new AdShowRequest(-1);
    }

    @NonNull
    public List<AdRequestStrategy> getStrategiesForPosition(int where, String position) {
        List<AdRequestStrategy> filtered = new ArrayList<>();
        for (AdRequestStrategy strategy : strategies) {
            // Matches the type given at construction, which buildStrategies sets to 1 for every
            // strategy.
            if (strategy.getType() != where) {
                continue;
            }
            List<String> positions = strategy.getStrategyConfig().getShowPosTypes();
            // An empty position disables this filter; unlike canShow, a null position list
            // excludes the strategy when a position is given.
            if (!TextUtils.isEmpty(position) && (positions == null || !positions.contains(position))) {
                continue;
            }
            filtered.add(strategy);
        }
        return filtered;
    }

    @NonNull
    public List<AdRequestStrategy> getStrategies() {
        // Returns the live list, not a copy, so a later apply changes what callers hold.
        return strategies;
    }

    public static String buildStrategyKey(@NonNull AdStrategy strategy) {
        // Example: ad id 0 with positions ["1","2"] gives "0_12"; null positions give "0_null".
        return strategy.getAdId() + "_" + strategy.getPosTypeKey();
    }

    public interface LoadListener {
        void onLoaded();
    }
}
