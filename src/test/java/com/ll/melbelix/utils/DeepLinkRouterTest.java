/*
 * Tests DeepLinkRouter in two ways. End to end, a command copied to the clipboard is turned by the
 * splash screen into a pending start task named "deeplink", which runs once MainActivity starts.
 * Directly, links are passed to handleUrl, and their host and parameters decide whether a task is
 * queued. The freshInstall hook clears the install state, the stored channel id, the auto-open
 * flag, ChannelManager's static cache and any leftover "deeplink" task, so nothing leaks from one
 * test into the next.
 */
package com.ll.melbelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.SplashActivity;
import com.melbelix.webview.MelbeLixWebViewActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clipboard command of a command channel carries a short deep link; the main screen runs it once it opens. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    /**
     * Robolectric's application for the current run; the clipboard and the queue of started
     * activities are both read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        // The key the first test writes with putInt3, removed so its channel id does not carry
        // over.
        PrefsHelper.getInstance().remove("com.ll.melbelix.channel.id");
        PrefsHelper.getInstance().remove("channel_config_auto_open_book");
        forgetChannelConfig();
        // A task queued by handleUrl in hostsAndTheirParameters would otherwise still be found by
        // the next test's findTask checks.
        StartupManager.getInstance().unregister("deeplink");
    }

    /**
     * The channel id and its one-time config load are cached for the process (App's start made them). The app's
     * requests read them on other threads, so the channel and clipboard are set before the load is forgotten.
     */
    private static void forgetChannelConfig() throws Exception {
        set("cachedChannelId", -1);
        set("cachedChannelInfo", null);
        // These two persisted flags are cleared together with hasInitConfig so the one-time config
        // load runs again.
        PrefsHelper.getInstance().remove("channel_has_init_config");
        PrefsHelper.getInstance().remove("channel_has_config");
        set("hasInitConfig", false);
    }

    /**
     * Passing null as the target works only for static fields, which is what each name passed here
     * refers to.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = ChannelManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void aJumpToCommandOpensTheShelfTabOnceTheMainScreenRuns() throws Exception {
        // The stub server has to be up before any screen is built, so the app's requests have
        // somewhere to go.
        Backend.start();
        // Written under the same key freshInstall removes, so the channel is in place before the
        // splash reads it.
        PrefsHelper.getInstance().putInt3("com.ll.melbelix.channel.id", 10121);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null,
                "#追书口令#{\"data\":[]}#ftreade://jump_to?page=bookshelf#"));

        forgetChannelConfig();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash must queue the clipboard command as a task rather than run it, because the
        // main screen is not open yet.
        assertNotNull(StartupManager.getInstance().findTask("deeplink"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main-thread work queued during MainActivity's start, so the pending task can
        // fire before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        // Started intents come out oldest first; the loop ends on the one that carries extra_goto,
        // or on null if none was started.
        Intent shelf = shadowOf(app).getNextStartedActivity();
        while (shelf != null && shelf.getStringExtra("extra_goto") == null) { // the splash's own start of the main screen
            shelf = shadowOf(app).getNextStartedActivity();
        }
        // page=bookshelf in the link is expected to reach MainActivity as the extra_goto value
        // "page_bookshelf".
        assertEquals(MainActivity.class.getName(), shelf.getComponent().getClassName());
        assertEquals("page_bookshelf", shelf.getStringExtra("extra_goto"));
        // Once run, the task is unregistered, so the command cannot fire a second time.
        assertNull(StartupManager.getInstance().findTask("deeplink"));
    }

    @Test
    public void hostsAndTheirParameters() {
        // Each link lacks what its host needs (openbook with no book id, web_url with no jump_url)
        // or names a host the router is expected to reject.
        assertFalse(DeepLinkRouter.handleUrl("ftreade://openbook?addshelf=1"));
        assertFalse(DeepLinkRouter.handleUrl("ftreade://web_url"));
        assertFalse(DeepLinkRouter.handleUrl("ftreade://elsewhere?bookid=1"));

        // a page elsewhere is not opened
        assertFalse(DeepLinkRouter.handleUrl("ftreade://web_url?jump_url=" + Uri.encode("https://elsewhere.example/a.html")));
        // A refused jump_url queues nothing at all.
        assertNull(StartupManager.getInstance().findTask("deeplink"));

        // A page on the app's own API host is accepted; its query string travels inside the
        // encoded jump_url.
        String page = ServerUrls.getApiHost() + "/a.html?x=1";
        // prior=0x10 is read as hexadecimal, giving the priority 16 asserted below.
        DeepLinkRouter.handleUrl("ftreade://web_url?jump_url=" + Uri.encode(page) + "&prior=0x10");
        StartupManager.StartTask task = StartupManager.getInstance().findTask("deeplink");
        assertEquals(16, task.priority);
        // Fires the task's listener by hand instead of waiting for a screen start, so the web page
        // opens at once.
        task.listener.handleStart(task.name);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(MelbeLixWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The decoded page URL, query included, must reach the web view activity unchanged as its
        // url extra.
        assertEquals(page, web.getStringExtra("url"));
    }
}
