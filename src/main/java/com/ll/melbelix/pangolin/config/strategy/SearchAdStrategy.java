/*
 * Search rule with only a constructor; AdManager builds it for TYPE_SEARCH rules with slot number
 * 3.
 */
package com.ll.melbelix.pangolin.config.strategy;

import android.support.annotation.NonNull;

import com.ll.melbelix.pangolin.config.AdStrategy;

public class SearchAdStrategy extends ReplaceableAdStrategy {

    public SearchAdStrategy(int type, int where, @NonNull AdStrategy policy) {
        super(type, where, policy);
    }

}
