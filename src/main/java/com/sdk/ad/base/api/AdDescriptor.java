package com.sdk.ad.base.api;

/**
 * Rendering fields for one ad: type, image URL, title and description.
 */
public interface AdDescriptor {

    int getType();

    String getImageUrl();

    String getTitle();

    String getDescription();
}
