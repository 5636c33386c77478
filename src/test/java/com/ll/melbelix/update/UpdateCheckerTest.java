/*
 * Exercises the update check in two places: at MainActivity start on a later launch, and from the
 * settings screen. It covers the dialog, dismissal, forced quit, the Wi-Fi auto-download and the
 * server-error paths. laterLaunch resets the install, clears FileProvider's static cache, writes
 * the prefs that mark a later launch, and unregisters the named startup tasks. nothingNewer sets
 * the server back to the app's own version after each test. installerIntent runs FileDownloader's
 * service and the looper until an ACTION_VIEW intent appears, and assertInstallsTheServedApk
 * compares the saved file byte for byte with the server's copy.
 */
package com.ll.melbelix.update;

import static com.ll.melbelix.login.LoginTest.click;
import static com.ll.melbelix.login.LoginTest.waitFor;
import static com.ll.melbelix.ui.fragment.MyFragmentTest.openMyTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.startup.StartupManager;
import com.ll.melbelix.ui.activity.MainActivity;
import com.ll.melbelix.ui.activity.MySettingActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.qihoo.ftreade.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UpdateEndpoints;

/** The update check as the main screen runs it on a later launch and as the settings screen runs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void laterLaunch() throws Exception {
        FreshInstall.reset();
        // The file provider keeps its roots for the process; each test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // theFirstLaunch removes this key to get first-launch behaviour, so setting it here marks
        // the launch as a later one.
        PrefsHelper.getInstance().putBoolean3("channel_config_auto_open_book", false);
        PrefsHelper.getInstance().putBoolean3("add_other_book_to_shelf", true);
        PrefsHelper.getInstance().putString2(UpdateDialogFragment.SHOW_DIALOG_PREF_KEY, "0");
        // Each startup task name is unregistered so none left by an earlier test stays queued.
        // Tests later treat findTask returning null as that task being done.
        for (String task : new String[] {"check_upgrade", "activitys_info", "new_user_read_gift", "new_user_grift",
                "search_guide", "NOTIFICATION_GUIDE", "restore_user_last_read_book"}) {
            StartupManager.getInstance().unregister(task);
        }
    }

    @After
    public void nothingNewer() {
        // This reports the app's own version code and name as newest, so the next test starts with
        // nothing newer unless it sets one.
        server.setNewestVersion(DeviceIds.getVersionCode(), DeviceIds.getVersionName(), "", false);
    }

    private static UpdateDialogFragment dialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // isAdded skips dialog fragments still listed after being removed; null means no
            // dialog is showing.
            if (f instanceof UpdateDialogFragment && f.isAdded()) {
                return (UpdateDialogFragment) f;
            }
        }
        return null;
    }

    private static String text(UpdateDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Runs the download service the app starts (the system's part) and lets the clock run (FileDownloader hands its
     * callbacks to the main thread after a short delay), until the app hands an APK to the installer.
     */
    private static Intent installerIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent install = null;
        // The loop is bounded by 10 000 ms of wall-clock time. Each pass starts FileDownloader's
        // shared service if the app asked for it, then advances the looper 50 ms. It sleeps 20 ms
        // of real time for the download threads, then keeps the next started activity only if it
        // is an ACTION_VIEW.
        for (long end = System.currentTimeMillis() + 10_000; install == null && System.currentTimeMillis() < end; ) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && FileDownloadService.SharedMainProcessService.class.getName()
                    .equals(service.getComponent().getClassName())) {
                // The service gets flags 0 and start id 1.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create()
                        .startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Any started activity that is not a VIEW intent is taken off the queue and dropped.
            install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        }
        assertNotNull("no installer started", install);
        return install;
    }

    private static void assertInstallsTheServedApk(Intent install, String name) throws Exception {
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is the download provider's authority plus files/download/ftreade-<name>.apk. For
        // 2.3.0 the file is download/ftreade-2.3.0.apk under the files folder.
        assertEquals("content://com.qihoo.ftreade.download.provider/files/download/ftreade-" + name + ".apk",
                install.getDataString());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/ftreade-" + name + ".apk");
        // The APK is read afresh from the server's /apk/ path and must equal the saved file byte
        // for byte.
        try (InputStream served = new URL(server.getBaseUrl() + "/apk/" + apk.getName()).openStream()) {
            assertArrayEquals(Okio.buffer(Okio.source(served)).readByteArray(), Files.readAllBytes(apk.toPath()));
        }
    }

    /**
     * This reaches settings as a user does: the my tab, then the setting row, with the captured
     * intent used to build MySettingActivity.
     */
    private static MySettingActivity openSettings() {
        MainActivity main = openMyTab();
        click(main, R.id.my_personal_setting);
        return Robolectric.buildActivity(MySettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aNewerVersionShowsItsDialogAtStartAndUpdateHandsTheDownloadedApkToTheInstaller() throws Exception {
        // The last argument marks whether the update is forced; the forced case below passes true.
        server.setNewestVersion(20300, "2.3.0", "修复阅读器翻页问题", false);
        // No intent is passed, so this is a plain launch with no tab extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> dialog(main) != null);
        UpdateDialogFragment shown = dialog(main);
        // The dialog prefixes the version name with "v".
        assertEquals("v2.3.0", text(shown, R.id.txv_version));
        assertEquals("修复阅读器翻页问题", text(shown, R.id.txv_msg_prompt));

        // btn1 starts the download; afterwards the dialog must be gone.
        shown.getView().findViewById(R.id.btn1).performClick();
        assertInstallsTheServedApk(installerIntent(), "2.3.0");
        assertNull(dialog(main));
    }

    @Test
    public void onWifiAnOptionalUpdateDownloadsWithoutAskingAndGoesToTheInstaller() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection is set on the shadow ConnectivityManager before launch. In
        // that state the optional update is expected to download with no dialog and no click.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.setNewestVersion(20301, "2.3.1", "", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertInstallsTheServedApk(installerIntent(), "2.3.1");
        assertNull(dialog(main));
    }

    @Test
    public void anOptionalUpdateCanBeDismissedAForcedOneQuitsTheApp() throws Exception {
        server.setNewestVersion(20300, "2.3.0", "", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialog(main) != null);
        // Waiting for activitys_info to leave the startup queue shows the dismissal let the queue
        // move on.
        dialog(main).getView().findViewById(R.id.btn2).performClick();
        waitFor(() -> dialog(main) == null && StartupManager.getInstance().findTask("activitys_info") == null);
        assertFalse(main.isFinishing());

        // With the last argument true, the same btn2 must finish the activity.
        server.setNewestVersion(20400, "2.4.0", "", true);
        MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialog(forced) != null);
        dialog(forced).getView().findViewById(R.id.btn2).performClick();
        waitFor(forced::isFinishing);
    }

    @Test
    public void checkUpdateInSettingsWithNothingNewerSaysItIsTheLatest() throws Exception {
        MySettingActivity settings = openSettings();
        click(settings, R.id.my_setting_check_update);
        // The toast text is polled because the check answers asynchronously.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // The same settings screen is reused; the second click must show the dialog for the newly
        // reported version.
        server.setNewestVersion(20300, "2.3.0", "新版本", false);
        click(settings, R.id.my_setting_check_update);
        waitFor(() -> dialog(settings) != null);
        assertEquals("v2.3.0", text(dialog(settings), R.id.txv_version));
    }

    @Test
    public void checkUpdateInSettingsWithTheServerDownSaysItCannotConnect() throws Exception {
        // A 503 with an empty body replaces the update endpoint. The finally block re-registers
        // the normal endpoints so later tests get real answers.
        server.on("Config/checkUpdate", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        try {
            MySettingActivity settings = openSettings();
            click(settings, R.id.my_setting_check_update);
            waitFor(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            UpdateEndpoints.register(server);
        }
    }

    @Test
    public void withTheServerDownAtStartTheStartUpQueueStillGoesOn() throws Exception {
        server.on("Config/checkUpdate", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Even with the check failing, the later startup task activitys_info must still run,
            // and check_upgrade must be gone.
            waitFor(() -> StartupManager.getInstance().findTask("activitys_info") == null);
            assertNull(StartupManager.getInstance().findTask("check_upgrade"));
            assertNull(dialog(main));
        } finally {
            UpdateEndpoints.register(server);
        }
    }

    @Test
    public void theFirstLaunchChecksNoUpdateAndLetsTheStartUpQueueGoOn() throws Exception {
        // Removing the key makes this a first launch. Even a forced newer version must then show
        // no dialog, and the startup queue must move past check_upgrade.
        PrefsHelper.getInstance().remove("channel_config_auto_open_book");
        server.setNewestVersion(20300, "2.3.0", "", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitFor(() -> StartupManager.getInstance().findTask("activitys_info") == null);
        assertNull(StartupManager.getInstance().findTask("check_upgrade"));
        assertNull(dialog(main));
    }
}
