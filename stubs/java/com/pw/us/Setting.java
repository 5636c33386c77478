// Stand-in for com.pw.us.Setting, the ad request the host app hands to the com.pw ad SDK:
// ad type, placement id, the views to register, the listeners and three slots the loaders use to keep their state.
package com.pw.us;

import android.view.ViewGroup;

import java.util.List;

public class Setting {
    private int adType;
    private String placementId;
    private String uuid;
    private int orientation;
    private ViewGroup regViewGroup;
    private List clickViewList;
    private Object object;
    private Object object2;
    private Object object3;
    private AdListener adListener;
    private IRewardAdListener rewardAdListener;
    private InterstitialAdListener interstitialListener;
    private SplashAdListener splashAdListener;

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getOrientation() {
        return orientation;
    }

    public ViewGroup getRegViewGroup() {
        return regViewGroup;
    }

    public List getClickViewList() {
        return clickViewList;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject2() {
        return object2;
    }

    public void setObject2(Object object2) {
        this.object2 = object2;
    }

    public Object getObject3() {
        return object3;
    }

    public void setObject3(Object object3) {
        this.object3 = object3;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public IRewardAdListener getIRewardAdListener() {
        return rewardAdListener;
    }

    public InterstitialAdListener getInterstitialListener() {
        return interstitialListener;
    }

    public SplashAdListener getSplashAdListener() {
        return splashAdListener;
    }
}
