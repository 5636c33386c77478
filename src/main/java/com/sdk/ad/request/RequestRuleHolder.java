/*
 * Holds the rule group or single rule that an ad request used, as set by AdRequestWrapper, and
 * reports a click to the group if one is set, otherwise to the rule.
 */
package com.sdk.ad.request;

import com.sdk.ad.config.AdConfigEntry;
import com.sdk.ad.config.AdSceneConfig;

/**
 * 广告规则提供器
 */
public abstract class RequestRuleHolder {
    protected AdConfigEntry rule;
    protected AdSceneConfig ruleGroup;

    public void setRule(AdConfigEntry rule) {
        this.rule = rule;
    }

    public void setRuleGroup(AdSceneConfig ruleGroup) {
        this.ruleGroup = ruleGroup;
    }

    protected void cancelRule() {
        if (ruleGroup != null) {
            ruleGroup.onAdClicked();
        } else if (rule != null) {
            rule.onAdClicked();
        }
    }

}
