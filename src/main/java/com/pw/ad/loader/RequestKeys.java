/*
 * Gives the config request's parameter keys readable names by aliasing the ParamKeys fields one
 * for one. Each constant only takes the value of its ParamKeys field, so renaming a constant here
 * changes nothing that is sent; the sent names change only in ParamKeys.
 */
package com.pw.ad.loader;

/** Parameter names of the config request (ConfigFetchTask); the keys themselves are held by ParamKeys. */
public class RequestKeys {
    public static final String DEVICE_ID = ParamKeys.keyA;
    public static final String SLOT_ID = ParamKeys.keyB;
    public static final String DEVICE_KEY = ParamKeys.keyC;
    public static final String ANDROID_ID = ParamKeys.keyD;
    public static final String IMSI = ParamKeys.keyE;
    public static final String MAC = ParamKeys.keyF;
    public static final String CLIENT_ID = ParamKeys.keyG;
    public static final String PLATFORM = ParamKeys.keyH;
    public static final String VERSION_CODE = ParamKeys.keyI;
    public static final String OS_TYPE = ParamKeys.keyJ;
    public static final String SCREEN_WIDTH = ParamKeys.keyK;
    public static final String SCREEN_HEIGHT = ParamKeys.keyL;
    public static final String MODE = ParamKeys.keyM;
    public static final String LAST_LOAD_TIME = ParamKeys.keyN;
    public static final String SDK_VERSION = ParamKeys.keyO;
    public static final String SDK_BUILD = ParamKeys.keyP;
    public static final String UUID = ParamKeys.keyQ;
}
