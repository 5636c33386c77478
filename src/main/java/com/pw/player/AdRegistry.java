package com.pw.player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRegistry {
    private static final String TAG = "";
    private static final Map<Integer, VideoAdController> views = new ConcurrentHashMap<Integer, VideoAdController>();

    static VideoAdController find(int adId) {
        return views.get(adId);
    }

    public static void register(int adId, VideoAdController view) {
        views.put(adId, view);
    }

    static void unregister(int adId) {
        VideoAdController video = views.remove(adId);
        if (video != null) {
            video.destroy();
        }
    }
}
