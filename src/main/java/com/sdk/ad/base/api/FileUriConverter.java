/*
 * Turns a File into a Uri; AdLoader.init takes one of these.
 */
package com.sdk.ad.base.api;

import android.net.Uri;

import java.io.File;

/**
 * 类描述：用于将文件转换为 uri
 * <p>
 */
public interface FileUriConverter {
    Uri toUri(File file);
}
