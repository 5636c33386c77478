/*
 * Opens the about screen from the my tab and checks its version label and the agreement link,
 * whose URL must equal ServerUrls.getUserPolicyUrl(). A second test loads the notice bar's notices
 * from the server, hands them to ActiveNoticeManager and then builds NoticeActivity, so the list
 * is filled at creation. Its expected first entry is derived from the catalogue and the device
 * user's shelf.
 */
package com.ll.melbelix.ui.activity;

import static com.ll.melbelix.login.LoginTest.click;
import static com.ll.melbelix.ui.fragment.MyFragmentTest.deviceUser;
import static com.ll.melbelix.ui.fragment.MyFragmentTest.openMyTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.utils.ServerUrls;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.qihoo.ftreade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Catalogue;

/** The about screen from the my tab, and the notice list as the notice bar's endpoint fills it. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void clicksEnabled() throws Exception {
        // Called before each test; the notices test calls Backend.start() again just to reach the
        // catalogue, so repeated calls are expected to return a usable server handle.
        Backend.start();
        FreshInstall.reset();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        MainActivity main = openMyTab();
        click(main, R.id.my_fragment_about_us);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.about_us_version_tv)).getText().toString());
        click(about, R.id.about_us_user_policy);
        assertEquals(ServerUrls.getUserPolicyUrl(),
                shadowOf(about).getNextStartedActivity().getStringExtra(MelbeLixWebViewActivity.URL_KEY));
    }

    @Test
    public void noticesListTheServersNoticesAndOpenTheirBook() {
        ActiveNoticeManager notices = ActiveNoticeManager.getInstance();
        // blockingGet waits for the server's answer so the notices are dispatched before
        // NoticeActivity is created and reads them.
        notices.dispatchNotices(notices.loadNotices().blockingGet());
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.notice_list);

        // The expected first notice is the title of the first catalogue book, in catalogue order,
        // that is not on this device user's shelf.
        String firstUnshelved = null;
        for (Catalogue.Book b : Backend.start().catalogue().books()) {
            if (firstUnshelved == null && !deviceUser().shelf().contains(b.id)) {
                firstUnshelved = b.title;
            }
        }
        // The server answers with three notices.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(firstUnshelved, list.getAdapter().getItem(0));
        // Clicks position 0 with no view and id 0, which is enough for the list's item click
        // handler to start the book detail screen.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
