package com.ll.melbelix.pangolin.config.mutable;

/**
 * State of an ad view: whether its ad is being shown and whether it is a playing (video) ad.
 */
public interface AdVisibilityState {

    boolean isAdShown();

    boolean isAdPlaying();
}
