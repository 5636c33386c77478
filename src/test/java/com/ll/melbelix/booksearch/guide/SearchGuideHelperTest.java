package com.ll.melbelix.booksearch.guide;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.utils.PrefsHelper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search guide start task that MainActivity registers, run as the store tab readies it. */
@RunWith(RobolectricTestRunner.class)
public class SearchGuideHelperTest {

    @After
    public void tearDown() {
        PrefsHelper.getInstance().remove("channel_config_auto_open_book");
    }

    @Test
    public void theGuideShowsOnceUnderTheStoresSearchBarAndGoesAway() throws Exception {
        Backend.start();
        FreshInstall.reset();
        PrefsHelper.getInstance().remove("is_search_guide_showed");
        PrefsHelper.getInstance().remove("is_search_entered");
        StartupManager.getInstance().unregister("deeplink");
        StartupManager.getInstance().unregister("restore_user_last_read_book");
        // a later start: the update check, pop-ups and gift activities answer, then the store hands the guide its bar
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SearchGuidePopup);
        // (the latest popup is the one last shown; the start's frames may already have run out its 3 s)
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(PrefsHelper.getInstance().getBoolean2("is_search_guide_showed", false));
        assertNull(StartupManager.getInstance().findTask("search_guide"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
    }
}
