package com.sdk.ad;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.ll.melbelix.Backend;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.config.AdSceneConfig;
import com.sdk.ad.config.StrategyManager;
import com.sdk.ad.prefs.SharedPrefsUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** The ad SDK's strategy, as App starts it, against the stand-in strategy service. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /**
     * Drops the strategy the process kept from an earlier test (its singleton holds that test's application), clears
     * its counters and cache, and starts the SDK as App.onCreate does; returns once the server's strategy is in.
     */
    public static void freshStrategy() throws Exception {
        Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        Field instance = StrategyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static singleton, so the next init builds the strategy anew on this test's
        // application.
        instance.set(null, null);
        // commit writes at once, unlike apply, so the cleared counters are gone before init reads
        // them.
        app.getSharedPreferences("ad_data", Context.MODE_PRIVATE).edit().clear().commit();
        new File(app.getCacheDir(), "ad_config.cache").delete();
        AdSdk.init(app);
        // The splash scene showing up in the cache is taken as the sign that the server's strategy
        // is in.
        waitFor(() -> scene("splah") != null);
    }

    public static AdSceneConfig scene(String id) {
        return AdConfigManager.getInstance().getCacheEntry(RuntimeEnvironment.getApplication(), id);
    }

    /** How many ad requests the SDK's debug log shows for this scene (AdConfig2.debug on). */
    public static int requests(String scene) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdk")) {
            // Counts messages such as "[X|requestAdImpl]request:3, scene:library,config:{...}";
            // the scene is put into the pattern as it stands.
            n += item.msg.matches("\\[\\w+\\|requestAdImpl\\]request:\\d+, scene:" + scene + ",config:.*") ? 1 : 0;
        }
        return n;
    }

    private static int[] load(String scene) {
        // A one-element array lets the listener write the outcome: 0 while unanswered, 1 when
        // views arrive, otherwise the error code.
        int[] code = {0};
        AdSdk.loadAd(RuntimeEnvironment.getApplication(), scene, new AdLoadListener() {
            @Override
            public void onLoadedView(AdPlacement placement, List<View> views) {
                code[0] = 1;
            }

            @Override
            public void onError(AdPlacement placement, int errorCode, String message) {
                code[0] = errorCode;
            }
        }, null, null);
        return code;
    }

    @Test
    public void appStartLoadsTheServersStrategyAndCachesIt() throws Exception {
        freshStrategy();

        // splash: csj (priority 3) before gdt; the torch rule is dropped, as the app starts no torch source
        AdSceneConfig splash = scene("splah");
        assertEquals(2, splash.getAvailableCount());
        assertEquals("csj", splash.getAvailableRule().createAdResult().getAdProvider());
        assertEquals("splah_csj_20206", splash.getAvailableRule().createAdResult().getCodeId());
        assertEquals(21, scene("bookshelf").getAvailableRule().createAdResult().getCardType());
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad_config.cache");
        assertTrue(new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8").contains("bookshelf_gdt_20206"));
    }

    @Test
    public void showsRotateAcrossSourcesUntilTheDailyCapStopsRequests() throws Exception {
        freshStrategy();
        AdSceneConfig splash = scene("splah");
        List<String> order = new ArrayList<>();
        // Each show moves the scene on to its other source, giving csj, gdt, csj, gdt, csj, gdt;
        // after these six shows no rule is left for the day.
        for (int i = 0; i < 6; i++) {
            order.add(splash.getAvailableRule().createAdResult().getAdProvider());
            splash.onAdShown();
        }
        assertEquals(Arrays.asList("csj", "gdt", "csj", "gdt", "csj", "gdt"), order);
        assertNull(splash.getAvailableRule());

        // library: one csj rule capped at 5 a day; under the cap the stand-in is asked and answers no fill
        int[] code = load("library");
        waitFor(() -> code[0] != 0);
        assertEquals(20001, code[0]);
        for (int i = 0; i < 5; i++) {
            scene("library").onAdShown();
        }
        // Read without waiting: once five shows reach the cap, onError(-2) arrives before loadAd
        // returns, with no request made.
        assertEquals(-2, load("library")[0]);
    }

    @Test
    public void withTheServerDownTheCachedStrategyIsUsed() throws Exception {
        freshStrategy();
        StubServer server = Backend.start();
        StubServer.Endpoint real = server.endpoint("index/sdkAdConf");
        server.on("index/sdkAdConf", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Field instance = StrategyManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // With the singleton gone, loadAdConfig has to rebuild the strategy while the server
            // answers 503.
            instance.set(null, null);
            SharedPrefsUtil.putLong(app, SharedPrefsUtil.KEY_CACHE_TIME, 0);
            AdSdk.loadAdConfig(app);
            // The sleep lets the fetch finish, and idle then runs whatever it posted to the main
            // looper.
            Thread.sleep(300);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

            // bookshelf still leads with gdt, as in the server's strategy, so the strategy came
            // from the cache file.
            assertEquals("gdt", scene("bookshelf").getAvailableRule().createAdResult().getAdProvider());
            // The failed fetch leaves the zeroed cache time at 0 instead of stamping a new one.
            assertEquals(0, SharedPrefsUtil.getLong(app, SharedPrefsUtil.KEY_CACHE_TIME, -1));
        } finally {
            server.on("index/sdkAdConf", real);
        }
    }

    @Test
    public void anErrorAnswerKeepsTheStrategyAlreadyLoaded() throws Exception {
        freshStrategy();
        StubServer server = Backend.start();
        StubServer.Endpoint real = server.endpoint("index/sdkAdConf");
        server.on("index/sdkAdConf", r -> new StubServer.Raw(200, "application/json", "{\"errno\":1}".getBytes()));
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Unlike the 503 test, the singleton is kept here, so the strategy already loaded must
            // survive the errno answer.
            SharedPrefsUtil.putLong(app, SharedPrefsUtil.KEY_CACHE_TIME, 0);
            AdSdk.loadAdConfig(app);
            Thread.sleep(300);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

            assertEquals("gdt", scene("bookshelf").getAvailableRule().createAdResult().getAdProvider());
        } finally {
            server.on("index/sdkAdConf", real);
        }
    }
}
