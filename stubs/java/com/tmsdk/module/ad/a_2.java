// Stand-in for the TMSDK (Tencent) ad module com.tmsdk.module.ad.a_2: b() init, a(List, timeout) load, and the
// event hooks b/c/d/e/f(StyleAdEntity) and a(StyleAdEntity, path). Loads end in no-fill (an empty list per request);
// events are recorded locally in the log, nothing is sent.
package com.tmsdk.module.ad;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class a_2 {
    private static final String TAG = "TmsAd";

    public void b() {
    }

    public HashMap<AdConfig, List<StyleAdEntity>> a(List<AdConfig> configs, long timeoutMs) {
        HashMap<AdConfig, List<StyleAdEntity>> result = new HashMap<>();
        for (AdConfig config : configs) {
            result.put(config, new ArrayList<StyleAdEntity>());
        }
        return result;
    }

    public void b(StyleAdEntity entity) {
        record("display", entity);
    }

    public void c(StyleAdEntity entity) {
        record("click", entity);
    }

    public void d(StyleAdEntity entity) {
        record("download start", entity);
    }

    public void a(StyleAdEntity entity, String path) {
        record("download finish " + path, entity);
    }

    public void e(StyleAdEntity entity) {
        record("install", entity);
    }

    public void f(StyleAdEntity entity) {
        record("open", entity);
    }

    private void record(String event, StyleAdEntity entity) {
        Log.i(TAG, event + ": " + (entity != null ? entity.d : null));
    }
}
