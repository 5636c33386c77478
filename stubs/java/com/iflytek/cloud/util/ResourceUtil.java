// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which can't be had here: names an offline
// voice resource for the tts_res_path parameter. Only plain file paths are used, so the path is the name.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        path
    }

    private ResourceUtil() {
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return path;
    }
}
