package com.ll.melbelix.utils;

import static com.ll.melbelix.FreshInstall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.event.EventManager;
import com.ll.melbelix.model.bean.BannerMsgBean;
import com.ll.melbelix.modulation.cloudactivity.ConfigurationControllerTest;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.widget.BannerInfoRemind;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The online reward: in a slot of the server's app config, the clock's tick slides its banner in, once a slot and day. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRewardTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        server = Backend.start();
        ConfigurationControllerTest.laterStart();
    }

    @After
    public void tearDown() throws Exception {
        server.state().onlineRewardSlots = null;
        field(ConfigManager.class, "instance").set(null, null);
        ConfigurationControllerTest.restore();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The main screen as the app opens it, in front, once the server's banner list holding this type has come. */
    public static MainActivity openMain(String bannerType) throws Exception {
        MainActivity.sPopularBooks.clear();
        field(BannerInfoRemind.class, "sInstance").set(null, null);
        // App hands EventManager its activity callbacks on the process's first application only (see MainActivityTest)
        Application.ActivityLifecycleCallbacks cb = (Application.ActivityLifecycleCallbacks)
                field(EventManager.class, "lifecycleCallbacks").get(EventManager.getInstance());
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(cb);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(cb);
        PrefsHelper.getInstance().putBoolean3("reflect_float", true); // today's popular-book banner has been seen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            for (BannerMsgBean b : MainActivity.sPopularBooks) {
                if (TextUtils.equals(bannerType, b.getBannerMsgType())) {
                    return true;
                }
            }
            return false;
        });
        return main;
    }

    /** The banners that slide in over the activity (and out again, at once here where no frame is drawn), as added. */
    public static List<View> banners(Activity activity) {
        List<View> shown = new ArrayList<>();
        ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child.findViewById(R.id.layout_banner_info_remind_title) != null) {
                            shown.add(child);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        return shown;
    }

    public static String title(View banner) {
        return ((TextView) banner.findViewById(R.id.layout_banner_info_remind_title)).getText().toString();
    }

    @Test
    public void theBannerShowsOnTheFirstTickOfASlotAndAgainOnANewDay() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 1);
        long dayStart = day.getTimeInMillis() / 1000;
        // the second slot holds now (within today, as the app compares times of day); the others lie two hours ahead
        long[] later = {now + 7200, now + 7260};
        server.state().onlineRewardSlots = Arrays.asList(later,
                new long[]{Math.max(dayStart, now - 3600), Math.min(dayStart + 86397, now + 3600)}, later);
        field(ConfigManager.class, "instance").set(null, null); // the app config is fetched once a process
        waitFor(() -> ConfigManager.getInstance().getRewardConfig() != null);
        MainActivity main = openMain("3");
        List<View> shown = banners(main);
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> shown.size() == 1);
        assertEquals("在线奖励", title(shown.get(0)));
        shown.get(0).findViewById(R.id.layout_banner_info_remind_rl).performClick();
        assertEquals(server.getBaseUrl() + "/welfareCenter.html",
                ConfigurationControllerTest.started(MelbeLixWebViewActivity.class).getStringExtra("url"));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK)); // the slot's reward has been offered
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> shown.size() == 2);
    }
}
