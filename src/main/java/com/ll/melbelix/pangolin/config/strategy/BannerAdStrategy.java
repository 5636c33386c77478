/*
 * Banner rule with no behaviour beyond ReplaceableAdStrategy; AdManager builds it for TYPE_BANNER
 * rules.
 */
package com.ll.melbelix.pangolin.config.strategy;

import android.support.annotation.NonNull;

import com.ll.melbelix.pangolin.config.AdStrategy;

public class BannerAdStrategy extends ReplaceableAdStrategy {

    public BannerAdStrategy(int type, int where, @NonNull AdStrategy policy) {
        super(type, where, policy);
    }

}
