/*
 * Deprecated subclass that only forwards its constructor to ReplaceableAdStrategy, inheriting the
 * replacement logic unchanged.
 */
package com.ll.melbelix.pangolin.config.strategy;

import android.support.annotation.NonNull;

import com.ll.melbelix.pangolin.config.AdStrategy;

@Deprecated
public class LegacyAdStrategy extends ReplaceableAdStrategy {

    public LegacyAdStrategy(int type, int where, @NonNull AdStrategy policy) {
        super(type, where, policy);
    }

}
