package com.pw.ad.loader;

import com.pw.bu.util.StringDecoder;

public class ParamKeys {
    private static final String defaultValue = "";
    public static final String keyA = StringDecoder.decode("");
    public static final String keyB = StringDecoder.decode("");
    public static final String keyC = StringDecoder.decode("");
    public static final String keyD = StringDecoder.decode("");
    public static final String keyE = StringDecoder.decode("");
    public static final String keyF = StringDecoder.decode("");
    public static final String keyG = StringDecoder.decode("");
    public static final String keyH = StringDecoder.decode("");
    public static final String keyI = StringDecoder.decode("");
    public static final String keyJ = StringDecoder.decode("");
    public static final String keyK = StringDecoder.decode("");
    public static final String keyL = StringDecoder.decode("");
    public static final String keyM = StringDecoder.decode("");
    public static final String keyN = StringDecoder.decode("");
    public static final String keyO = StringDecoder.decode("");
    public static final String keyP = StringDecoder.decode("");
    public static final String keyQ = StringDecoder.decode("");
    public static final String keyR = StringDecoder.decode("");
    public static final String keyS = StringDecoder.decode("");

}
