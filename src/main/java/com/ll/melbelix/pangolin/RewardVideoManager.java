package com.ll.melbelix.pangolin;

/**
 * The reward-video entry under its other name: the reader's AdManager does the preloading
 * (preloadAd), so this hands that instance out.
 */
public final class RewardVideoManager {

    private RewardVideoManager() {
    }

    public static AdManager getInstance() {
        return AdManager.getInstance();
    }
}
