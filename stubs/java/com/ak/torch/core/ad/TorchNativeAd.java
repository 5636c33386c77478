// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// One loaded native ad (never handed out by the stand-in): its content is a JSON object.
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public interface TorchNativeAd {
    JSONObject getContent();

    String getAdSpaceId();

    void onAdClick(Activity activity, View view, Point downPoint, Point upPoint);

    void resetView(ViewGroup container, View adView);

    void onAdShowed(ViewGroup container, boolean visible);

    void onAdShowed(View view);

    void onAdClosed();
}
