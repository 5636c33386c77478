package com.ll.melbelix.utils;

import com.ll.melbelix.App;

import java.io.File;

/**
 * Directories of the chapter cache, each ending with a separator. The internal one is in the
 * app's private cache; the external one is in the cache directory FileHelper picks (external
 * storage when mounted).
 */
public class StoragePaths {

    public static final String BOOK_CACHE_PATH_INTERNAL =
            App.getContext().getCacheDir().getAbsolutePath() + File.separator + "book_cache" + File.separator;

    public static final String BOOK_CACHE_PATH_EXTERNAL =
            FileHelper.getCacheDirPath() + File.separator + "book_cache" + File.separator;

    private StoragePaths() {
    }
}
