/*
 * Runs one ad request for a scene with a bounded chain of retries, leaving the provider call and
 * error reporting to subclasses. The constructor reads the scene's rule group from AdConfigManager
 * and sets the retry cap from its available count. request() makes the first attempt, and
 * subclasses call retryRequest() from their failure callbacks until isRetryLimitReached() holds.
 * requestCount ties these together: it is raised before each provider call, indexes the next rule
 * on retry, and decides where release() reports a shown ad.
 */
package com.sdk.ad.request;

import android.content.Context;
import android.os.Handler;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.config.AdConfigEntry;
import com.sdk.ad.config.AdSceneConfig;

/**
 * 广告请求请求包装类
 */
public abstract class AdRequestWrapper {
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the wrapper; retries posted through it run on that thread after the failing callback
     * returns.
     */
    protected Handler handler = new Handler();

    protected Context context;
    protected int maxRequestCount = 1;  //最大请求次数
    protected int requestCount = 0;     //当前请求次数
    protected int maxAppsRequestCount = 3;  //应用推荐广告最大请求次数
    protected int appsRequestCount = 0;     //应用推荐广告当前请求次数
    protected AdConfigEntry currentRule;

    protected String scene;

    protected RequestRuleHolder listener;

    protected AdSceneConfig ruleGroup;

    public AdRequestWrapper(Context context, String scene, RequestRuleHolder listener) {
        this.context = context;
        this.scene = scene;
        this.listener = listener;
        //获取广告组配置，设置最大请求次数
        ruleGroup = AdConfigManager.getInstance().getCacheEntry(context, scene);
        // Without a group, or with an available count of 0 or 1, maxRequestCount stays 1 and the
        // first failure is final; a count of 3 allows the first attempt plus two retries.
        if (ruleGroup != null) {
            int availableCount = ruleGroup.getAvailableCount();
            if (availableCount > 1) {
                maxRequestCount = availableCount;
            }
        }
    }

    /**
     * 请求方法
     */
    public void request() {
        //请求前需要将一次请求求中对应的广告规则组或者具体某条规则作为回调listener的数据
        AdConfigEntry rule = null;
        AdSourceConfig config = null;
        if (ruleGroup != null) {
            if (this.listener != null) {
                this.listener.setRuleGroup(ruleGroup);
            }
            rule = ruleGroup.getAvailableRule();
            if (rule != null) {
                config = rule.createAdResult();
            }
        }

        if (AdConfig2.debug) {
            Logger.logDebug("current rule:" + (rule != null ? rule.toString() : "null"));
        }

        //如果ruleGroup为空或者未获取到广告配置,才去获取默认配置
        if (config == null) {
            config = AdConfigManager.getInstance().getSceneConfig(context, scene);
        }

        // Neither a rule config nor a scene default exists, so error -2 goes out and requestCount
        // is left unchanged.
        if (config == null) {
            onRequestError(-2, "No config for scene:" + scene);
            if (AdConfig2.debug) {
                Logger.logDebug("No config for scene:" + scene);
            }
            return;
        }
        requestCount++;
        requestAdImpl(config);
    }


    /**
     * 失败重新请求（非场景规则时广告默认配置返回为空，失败不再重试）
     */
    protected void retryRequest() {
        AdSourceConfig config = null;
        if (ruleGroup != null) {
            // requestCount doubles as the rule index: after the first attempt it is 1, so the
            // first retry uses the rule at 1 and the next one the rule at 2.
            currentRule = ruleGroup.getRuleAt(requestCount);
            if (currentRule != null) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[AdRequestWrapper|retryRequest]rule:" + currentRule);
                }
                if (this.listener != null) {
                    // Clearing the group makes RequestRuleHolder.cancelRule report clicks to this
                    // rule, because it prefers the group whenever one is set.
                    this.listener.setRuleGroup(null);
                    this.listener.setRule(currentRule);
                }
                config = currentRule.createAdResult();
            }
        }

        //如果ruleGroup为空或者未获取到广告配置,才去获取默认配置
        if (config == null) {
            config = AdConfigManager.getInstance().getSceneConfig(context, scene);
        }
        if (config == null) {
            onRequestError(-2, "No config for scene:" + scene);
            return;
        }

        requestCount++;
        requestAdImpl(config);

    }

    /**
     * 是否达到重试次数
     */
    protected boolean isRetryLimitReached() {
        return requestCount >= maxRequestCount;
    }

    protected void release() {
        //首次请求回报给规则组，重试请求回报给当前规则
        if (requestCount <= 1) {
            if (ruleGroup != null) {
                ruleGroup.onAdShown();
            }
        } else {
            if (currentRule != null) {
                currentRule.onAdShown();
            }
        }
    }

    /**
     * 子类实现真正的请求
     */
    protected abstract void requestAdImpl(AdSourceConfig config);

    protected abstract void onRequestError(int errorCode, String message);
}
