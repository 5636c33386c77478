package com.ll.melbelix.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.config.RewardConfig;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;

import io.reactivex.schedulers.Schedulers;

/**
 * Holds the app config (GET /Config/getAppConfig). The last config received is kept in prefs, so
 * the splash screen of a later launch can read it at once; a fresh copy is requested once per
 * process, when the manager is first used. Null until a config has ever been received.
 */
public class ConfigManager {

    private static final String PREF_REWARD_CONFIG = "app_reward_config";

    private static volatile ConfigManager instance;

    private volatile RewardConfig rewardConfig;

    private ConfigManager() {
        String json = PrefsHelper.getInstance().getString2(PREF_REWARD_CONFIG);
        if (!TextUtils.isEmpty(json)) {
            try {
                rewardConfig = new Gson().fromJson(json, RewardConfig.class);
            } catch (JsonSyntaxException e) {
                LogUtils.error(e);
            }
        }
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    public RewardConfig getRewardConfig() {
        return rewardConfig;
    }

    private void refresh() {
        MelbeLixRepository.getInstance().getRewardOwnList()
                .subscribeOn(Schedulers.io())
                .subscribe(this::save, LogUtils::error);
    }

    private void save(RewardConfig config) {
        rewardConfig = config;
        PrefsHelper.getInstance().putString2(PREF_REWARD_CONFIG, new Gson().toJson(config));
    }
}
