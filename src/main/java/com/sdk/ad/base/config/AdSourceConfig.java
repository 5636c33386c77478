/*
 * Holds the settings for one ad request: provider, scene, code id, card type, position type, count
 * and size. Subclasses write the protected fields, the getters read them, and isAppsRec and
 * isDarkMode derive flags from the card type and the scene.
 */
package com.sdk.ad.base.config;

import android.text.TextUtils;

/**
 * 类描述：广告取来源配置实体类基类
 * <p>
 */

public class AdSourceConfig {

    /**
     * Card types 4, 5 and 6 make isAppsRec true.
     */
    protected int mCardType;
    /* 广告数量 */
    protected int mAdCount = 1;
    protected int mAdPosType;
    protected int mAdWidth;
    protected int mAdHeight;
    private String mAdProvider;
    private String mScene;
    private String mCodeId;

    /**
     * Card type, position type, width and height stay 0, and the count stays 1, unless a subclass
     * or the second constructor sets them.
     */
    public AdSourceConfig(String adProvider, String scene, String codeId) {
        mAdProvider = adProvider;
        mScene = scene;
        mCodeId = codeId;
    }

    public AdSourceConfig(String adProvider, String scene, String codeId, int adPosType) {
        this(adProvider, scene, codeId);
        mAdPosType = adPosType;
    }

    public String getAdProvider() {
        return mAdProvider;
    }

    public String getSceneId() {
        return mScene;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public int getAdWidth() {
        return mAdWidth;
    }

    public int getAdHeight() {
        return mAdHeight;
    }

    public int getCardType() {
        return mCardType;
    }

    public int getAdPosType() {
        return mAdPosType;
    }

    @Override
    public String toString() {
        return "AdSourceConfigBase{" +
                "mAdProvider='" + mAdProvider + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mCodeId='" + mCodeId + '\'' +
                ", mCardType= " + mCardType +
                ", mAdPosType=" + mAdPosType +
                ", mAdCount=" + mAdCount +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                '}';
    }

    public boolean isAppsRec() {
        // True only for card types 4 to 6; for example, type 3 gives false.
        return mCardType == 4 || mCardType == 5 || mCardType == 6;
    }

    public boolean isDarkMode() {
        // TextUtils.equals accepts null, so a null scene gives false rather than throwing.
        return TextUtils.equals(mScene, "chargescreen");
    }

    /**
     * The base gives no logo resource (0) and no logo size (null).
     */
    public int getAdLogoResId() {
        return 0;
    }

    public int[] getAdLogoSize() {
        return null;
    }
}
