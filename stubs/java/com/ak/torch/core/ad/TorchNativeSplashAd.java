// Stand-in for the Torch ad SDK (com.ak.torch), which can't be had here.
// One loaded splash ad (never handed out by the stand-in): its content is a JSON object.
package com.ak.torch.core.ad;

import org.json.JSONObject;

public interface TorchNativeSplashAd {
    JSONObject getContent();
}
