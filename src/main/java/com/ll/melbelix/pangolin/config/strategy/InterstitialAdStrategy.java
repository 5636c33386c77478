/*
 * Adds nothing to ReplaceableAdStrategy; AdManager builds it for both TYPE_INTERSTITIAL and
 * TYPE_REWARD rules.
 */
package com.ll.melbelix.pangolin.config.strategy;

import android.support.annotation.NonNull;

import com.ll.melbelix.pangolin.config.AdStrategy;

public class InterstitialAdStrategy extends ReplaceableAdStrategy {

    public InterstitialAdStrategy(int type, int where, @NonNull AdStrategy policy) {
        super(type, where, policy);
    }

}
