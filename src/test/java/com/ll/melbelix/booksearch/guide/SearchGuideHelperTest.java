package com.ll.melbelix.booksearch.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.ll.melbelix.Backend;
import com.ll.melbelix.booksearch.widget.MelbeLixSearchView;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search guide start task that MainActivity registers, run as the store tab readies it. */
@RunWith(RobolectricTestRunner.class)
public class SearchGuideHelperTest {

    @Test
    public void theGuideShowsOnceUnderTheStoresSearchBarAndGoesAway() throws Exception {
        Backend.start();
        PrefsHelper.getInstance().remove("is_search_guide_showed");
        PrefsHelper.getInstance().remove("is_search_entered");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the higher start tasks are over (no update, no gift activities)
        for (String task : new String[]{"check_upgrade", "activitys_info", "new_user_read_gift", "new_user_grift",
                "restore_user_last_read_book"}) {
            StartupManager.getInstance().unregister(task);
        }
        // as BookStoreFragment.showSearchGuide hands it the search bar
        StartupManager.StartTask task = StartupManager.getInstance().findTask("search_guide");
        task.ready = true;
        ((SearchGuideHelper) task.listener).setSearchView((MelbeLixSearchView) main.findViewById(R.id.fragment_book_store_search_view));
        StartupManager.getInstance().runNext();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof SearchGuidePopup && popup.isShowing());
        assertTrue(PrefsHelper.getInstance().getBoolean2("is_search_guide_showed", false));
        assertNull(StartupManager.getInstance().findTask("search_guide"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
    }
}
