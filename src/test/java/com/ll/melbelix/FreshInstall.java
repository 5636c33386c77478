package com.ll.melbelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.login.presenter.LoginFlow;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.model.cache.DownloadDispatcher;
import com.ll.melbelix.model.config.CacheDatabaseManager;
import com.ll.melbelix.model.config.ReadRecorder;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.utils.PrefsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/**
 * The app's process-wide singletons (preferences, login, local database) outlive a Robolectric test; this drops them,
 * so that a test starts as a fresh install does. Also waits and reads screens for the tests.
 */
public final class FreshInstall {
    private FreshInstall() {
    }

    public static void reset() throws Exception {
        closeDatabase();
        field(PrefsHelper.class, "instance").set(null, null);
        field(LoginManager.class, "instance").set(null, null);
        field(StartupManager.class, "instance").set(null, null);
        // The one-time hints anchored to the main screen stay open past a test's end and disturb the next test's
        // layout: they count as seen, and their own tests clear the mark.
        PrefsHelper.getInstance().putBoolean3("is_search_guide_showed", true);
        PrefsHelper.getInstance().putBoolean("refresh_hint_shown", true);
        enableClicks();
    }

    /** Closes the app's database; the classes that keep its tables are dropped with it. */
    public static void closeDatabase() throws Exception {
        CacheDatabaseManager db = (CacheDatabaseManager) field(CacheDatabaseManager.class, "instance").get(null);
        if (db != null) {
            db.getDaoSession().getDatabase().close();
        }
        for (Class<?> holder : new Class<?>[] {CacheDatabaseManager.class, BookChapterCacheManager.class,
                DownloadDispatcher.class, ReadRecorder.class}) {
            field(holder, "instance").set(null, null);
        }
    }

    /**
     * ButterKnife ignores clicks until a post from the last click runs; here that post is lost with the screen or
     * dialog the click closed, so a test re-enables clicks as the next frame would.
     */
    public static void enableClicks() throws Exception {
        field(butterknife.internal.DebouncingOnClickListener.class, "enabled").setBoolean(null, true);
    }

    /** The server's user of this device (as the stub's sign-in does, the device's m2 names the account). */
    public static State.User serverUser(StubServer server) {
        return server.state().user(DeviceIds.getImei2(RuntimeEnvironment.getApplication()));
    }

    /** Logs in: the server signs this device's session in, then the app does its login bookkeeping (LoginFlow). */
    public static void logIn(StubServer server) {
        State.User u = serverUser(server);
        u.signedIn = true;
        LoginAccount account = new Gson().fromJson("{\"uid\":\"" + u.id + "\"}", LoginAccount.class);
        LoginFlow.login(RuntimeEnvironment.getApplication(), account, 0, null);
    }

    /** The server forgets this device's session and shelf. */
    public static void signOut(StubServer server) {
        State.User u = serverUser(server);
        u.signedIn = false;
        for (String id : u.shelf()) {
            u.removeFromShelf(id);
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The texts of the views with this id that are shown under root. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
