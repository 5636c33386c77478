/*
 * Extends the show decision with substitution: when this rule's own ad source has no cached ads,
 * it searches the strategy list for another replaceable rule on the same position whose source
 * does, and returns that rule's request marked as a replacement. The substitution is charged to
 * this rule's counters, not the backup's, and both a found and a missing substitute are reported
 * through ShowReporter.
 */
package com.ll.melbelix.pangolin.config.strategy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.pangolin.AdLoader;
import com.ll.melbelix.pangolin.AdShowRequest;
import com.ll.melbelix.pangolin.AdSourceConstants;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.config.AdManager;
import com.ll.melbelix.pangolin.config.AdStrategy;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.stat.ShowReporter;

import java.util.List;
import java.util.Locale;

public class ReplaceableAdStrategy extends AdRequestStrategy {

    private String cachedKey;

    public ReplaceableAdStrategy(int type, int where, @NonNull AdStrategy policy) {
        super(type, where, policy);
    }

    @Nullable
    @Override
    public AdShowRequest obtainAd(int adType, String position) {
        // Probe only; counters change later on whichever path is taken.
        boolean canShow = super.canShow(adType, position, false, false);
        if (!canShow) {
            return null;
        }

        AdLoadable ad = getAdLoadable();
        if (ad == null) {
            // 不是AdLoadable的子类，不做替换逻辑
            return super.obtainAd(adType, position);
        }

        // Own cache is ready, so the plain path rechecks and counts as usual.
        if (ad.hasCachedItems(true)) {
            return super.obtainAd(adType, position);
        }

        // 查找同一位置上可以替换展示的其他广告
        AdRequestStrategy backupSource = null;
        for (AdRequestStrategy replaceSource: com.ll.melbelix.pangolin.AdManager.getInstance().getConfig().getStrategies()) {
            List<String> posTypes = replaceSource.getStrategyConfig().getShowPosTypes();
            if (posTypes != null && posTypes.contains(position)
                    && replaceSource instanceof ReplaceableAdStrategy  && replaceSource != this) {
                ReplaceableAdStrategy adStrategy = (ReplaceableAdStrategy) replaceSource;
                AdLoadable targetAd = adStrategy.getAdLoadable();
                // isReplacement true skips the backup's interleave limit but still applies its
                // positions and daily cap, without counting anything.
                boolean interval = replaceSource.canShow(adType, position, false, true);
                if (targetAd != null && targetAd.hasCachedItems(interval) && interval) {
                    backupSource = replaceSource;
                    break;
                }
            }
        }

        if (backupSource == null) {
            // No backup found: the failure is reported and the plain path runs anyway, even
            // without cached ads.
            ShowReporter.event("ggtcreplacefailed").page("reader").param("ori", AdSourceConstants.sourceName(getPosition())).send();
            return super.obtainAd(adType, position);
        }
        // Charges the show to this rule's position counter and daily total; the backup's counters
        // are untouched.
        super.canShow(adType, position, true, false);
        logReplacement(this, backupSource);
        // The request comes from the backup, so its slot number and loader name are the backup's.
        AdShowRequest replacedAd = backupSource.createAd(adType, position);
        replacedAd.setReplacement(true);
        return replacedAd;
    }

    @Nullable
    AdLoadable getAdLoadable() {
        // The key is built on first use and reused afterwards.
        if (cachedKey == null) {
            cachedKey = AdManager.buildStrategyKey(getStrategyConfig());
        }
        // Type 0 looks up a loader and type 1 a template; AdManager builds every rule with type 1,
        // and other types yield null.
        switch (getType()) {
            case 0:
                AdLoader loader = com.ll.melbelix.pangolin.AdManager.getInstance().getLoader(cachedKey);
                if (loader instanceof AdLoadable) {
                    return (AdLoadable) loader;
                }
                break;
            case 1:
                AdTemplate template = com.ll.melbelix.pangolin.AdManager.getInstance().getTemplate(cachedKey);
                if (template instanceof AdLoadable) {
                    return (AdLoadable) template;
                }
                break;
        }
        return null;
    }

    private static void logReplacement(AdRequestStrategy source, AdRequestStrategy target) {
        String sourceName = AdSourceConstants.sourceName(source.getPosition());
        String targetName = AdSourceConstants.sourceName(target.getPosition());
        String arrow = String.format(Locale.getDefault(), "%s->%s", sourceName, targetName);
        ShowReporter.event("ggtcreplace").page("reader").param("attr", arrow).param("ori", sourceName).param("bak", targetName).send();
    }

}
