package com.ll.melbelix.pangolin.config.mutable;

/**
 * An ad source that can tell whether it has a loaded ad ready to show.
 */
public interface AdLoadable {

    /**
     * @param refill true also starts loading more ads when none is ready
     * @return whether a loaded ad is ready
     */
    boolean hasCachedItems(boolean refill);
}
