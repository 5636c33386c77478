package com.ll.melbelix.pangolin.config.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdShowRequest;
import com.ll.melbelix.pangolin.config.AdStrategy;
import com.ll.melbelix.pangolin.searchAd.SearchResultAdLoader;
import com.ll.melbelix.utils.PrefsHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The placement rules: daily show limits and the replacement of an unfilled network by a ready one. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestStrategyTest {

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
    }

    @Test
    public void aRuleShowsAtMostItsDailyTimesUntilTheNextDay() {
        // the framework's DateUtils.isToday reads Robolectric's clock: set it to the time the app's code reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AdStrategy rule = new Gson().fromJson(
                "{\"ad_id\":1,\"play_interval\":5,\"day_show_times\":2,\"show_pos_type\":[\"2\"]}", AdStrategy.class);
        AdRequestStrategy strategy = new AdRequestStrategy(1, 1, rule);
        assertNull(strategy.obtainAd(3, "1"));
        assertNotNull(strategy.obtainAd(3, "2"));
        assertNotNull(strategy.obtainAd(3, "2"));
        assertNull(strategy.obtainAd(3, "2"));
        // the count of another day no longer holds
        PrefsHelper.getInstance().putLong2("ad_today_show_count_timestamp_1", System.currentTimeMillis() - 86_400_000L * 2, true);
        assertNotNull(strategy.obtainAd(3, "2"));
    }

    @Test
    public void anUnfilledNetworkIsReplacedByTheNextReadyRuleAndCharged() throws Exception {
        Backend.start();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        AdManager.getInstance().setEnabled(false);
        boolean[] loaded = {false};
        AdManager.getInstance().loadConfig(RuntimeEnvironment.getApplication(), () -> loaded[0] = true);
        SearchResultAdLoader search = null;
        for (int i = 0; i < 200 && !(loaded[0] && search != null && search.hasCachedItems(false)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            search = (SearchResultAdLoader) AdManager.getInstance().getTemplate("3_12");
        }
        assertTrue(loaded[0] && search.hasCachedItems(false));
        // priority order: the CSJ feed (3), the search ads (2), Torch (1)
        assertEquals(3, AdManager.getInstance().getConfig().getStrategies().get(1).getStrategyConfig().getAdId());

        // the CSJ feed comes first but never fills: the search ad takes its place, on its count
        AdShowRequest show = AdManager.getInstance().getConfig().getAdForPosition(3, "2");
        assertEquals("3_12", show.getLoaderName());
        assertTrue(show.isReplacement());
        assertEquals(1, PrefsHelper.getInstance().getInt2("ad_today_show_count_1", 0));
        assertEquals(0, PrefsHelper.getInstance().getInt2("ad_today_show_count_3", 0));
    }
}
