/*
 * Covers listening to a book against the stub server: a VIP login, an SDK download run through the
 * file download service, the listen button in the reader menu, then the player screen. Robolectric
 * only records started services and activities, so the test plays the system's part. It builds
 * PlayerService, hands its binder to bind requests and runs its start command, and it builds each
 * activity from the intent the app started. Progress is read from the player's seek bar, its
 * play/pause icon and chapter title, and the mini player popup. setUp and tearDown stop the shared
 * StorytellingStateManager and clear the VIP flag, so each test starts without a player.
 */
package com.ll.melbelix.storytelling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.storytelling.activity.StorytellingOperationActivity;
import com.ll.melbelix.storytelling.activity.StorytellingSdkActivity;
import com.ll.melbelix.storytelling.activity.StorytellingThumbnailPopup;
import com.ll.melbelix.storytelling.service.PlayerService;
import com.ll.melbelix.storytelling.tts.TtsSdkManager;
import com.ll.melbelix.ui.activity.MySettingActivity;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.PageView;
import com.qihoo.ftreade.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Catalogue;
import stubserver.ListenEndpoints;
import stubserver.StubServer;

/** Listening to a book: from the reader menu's listen button to the player screen, its controls and the mini player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StorytellingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The stub backend: tests read titles and chapters from its catalogue and grant VIP per device
     * id through it.
     */
    private StubServer server;
    /**
     * Kept so a test can check the reader's page after the player changes chapter, and can pause
     * and resume the reader.
     */
    private ActivityController<ReadActivity> readerScreen;
    /**
     * Built in tapListen before the listen tap, so the binding and start command the app asks for
     * reach this instance.
     */
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        server = Backend.start();
        // The state manager is shared across tests, so any player left from before is stopped
        // first.
        StorytellingStateManager.getInstance().stop();
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
    }

    @After
    public void tearDown() {
        StorytellingStateManager.getInstance().stop();
        // VIP is kept by device id on the server, so it is revoked for the same id that was
        // granted it.
        server.setVip(DeviceIds.getImei2(app), false);
    }

    /** Runs the main looper on a moving clock (the speech stand-in speaks in steps of it) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 20 s of real time, while each round moves the looper's clock by half a
        // second.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    private void vipLogin() throws Exception {
        // The server marks the device VIP before the login, and the wait ends once LoginManager
        // reports VIP.
        server.setVip(DeviceIds.getImei2(app), true);
        FreshInstall.logIn(server);
        waitFor(() -> LoginManager.getInstance().isVip());
    }

    /** Taps download on the SDK page and runs the download service the app starts, until the page says installed. */
    private void download(StorytellingSdkActivity page) throws Exception {
        // Each pass takes one started service from the queue and runs it only if it is the
        // download service, with start id 1. Any other service taken from the queue is dropped.
        // Passes go on until the button shows the installed text or 20 s pass.
        page.findViewById(R.id.sdk_download_btn).performClick();
        Button installed = page.findViewById(R.id.sdk_download_btn);
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                && !installed.getText().equals(page.getString(R.string.storytelling_sdk_already_install)); ) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && FileDownloadService.SharedMainProcessService.class.getName()
                    .equals(started.getComponent().getClassName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create()
                        .startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(page.getString(R.string.storytelling_sdk_already_install), installed.getText());
    }

    private ReadActivity openReader(String bookId) throws Exception {
        Catalogue.Book book = server.catalogue().book(bookId);
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(book.id);
        collBook.setTitle(book.title);
        collBook.setAuthor(book.author);
        Intent intent = new Intent(app, ReadActivity.class).putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBook);
        readerScreen = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        PageView page = readerScreen.get().findViewById(R.id.read_pv_page);
        // Ready when the page has a width and its chapter list holds five entries.
        waitFor(() -> page.getWidth() > 0 && page.getTxtChapters() != null && page.getTxtChapters().size() == 5);
        return readerScreen.get();
    }

    /** A centre tap on the page opens the menu; its listen button is tapped. */
    private void tapListen(ReadActivity reader) throws Exception {
        PageView page = reader.findViewById(R.id.read_pv_page);
        // A down and an up at the centre, each followed by half a second of looper time.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(t, t, action, page.getWidth() / 2f, page.getHeight() / 2f, 0);
            reader.getWindow().getDecorView().dispatchTouchEvent(ev);
            ev.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The bottom menu must be open, as it holds the listen button.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.read_ll_bottom_menu).getVisibility());
        // The system's part: the player service the app starts and binds (created ahead, so its start command and
        // binding come in the system's order once the app asks).
        Intent intent = new Intent(app, PlayerService.class);
        // create() runs only onCreate; the start command runs later, in listen, once the app has
        // asked for it.
        service = Robolectric.buildService(PlayerService.class, intent).create();
        // Bind requests for this intent get the service's own binder from onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, PlayerService.class), service.get().onBind(intent));
        reader.findViewById(R.id.read_tv_storytelling).performClick();
    }

    /** A VIP with the SDK installed taps listen in the reader menu; the player screen the app opens is shown. */
    private StorytellingOperationActivity listen(String bookId) throws Exception {
        vipLogin();
        download(Robolectric.buildActivity(StorytellingSdkActivity.class).setup().get());
        ReadActivity reader = openReader(bookId);
        tapListen(reader);
        // A player service start must have been recorded; startedPlayerService also drains the
        // other starts from the queue.
        assertNotNull(startedPlayerService());
        // Flags 0 and start id 1 stand in for the system's first start of the service.
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The player screen is whatever activity the reader started after the listen tap.
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(StorytellingOperationActivity.class.getName(), open.getComponent().getClassName());
        StorytellingOperationActivity player = Robolectric.buildActivity(StorytellingOperationActivity.class, open)
                .setup().get();
        waitFor(() -> playing(player));
        return player;
    }

    /** The player service among the services started since the last look (the reader starts others). */
    private Intent startedPlayerService() {
        // Takes started services in order and returns the first PlayerService one. Earlier entries
        // are dropped, and null comes back once the queue is empty.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (PlayerService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private boolean playerServiceStopped() {
        // Same draining for stops: true as soon as a PlayerService stop turns up.
        for (Intent next = shadowOf(app).getNextStoppedService(); next != null; next = shadowOf(app).getNextStoppedService()) {
            if (PlayerService.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean playing(StorytellingOperationActivity player) {
        ImageView icon = (ImageView) player.findViewById(R.id.operation_play_or_pause_iv);
        // The pause icon is shown while speech plays, so its resource id means playing.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_player_pause;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String chapterTitle(String bookId, int index) {
        return server.catalogue().book(bookId).chapters.get(index).title;
    }

    @Test
    public void aVipListensFromTheReaderMenuLineByLineIntoTheNextChapterWithTheBookInTheNotification() throws Exception {
        StorytellingOperationActivity player = listen("10001");
        assertEquals(server.catalogue().book("10001").title, text(player, R.id.operation_title));
        assertEquals(chapterTitle("10001", 0), text(player, R.id.operation_chapter_title_tv));
        SeekBar lines = (SeekBar) player.findViewById(R.id.operation_sb);
        assertEquals(4, lines.getMax()); // the title and four paragraphs
        waitFor(() -> lines.getProgress() == 2);
        waitFor(() -> text(player, R.id.operation_major_cat_tv).equals(server.catalogue().book("10001").major));

        // The book title must show both in the notification posted under the player id and in the
        // service's foreground notification.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(StoryTellingConstants.NotificationIds.PLAYER);
        assertEquals(server.catalogue().book("10001").title, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(server.catalogue().book("10001").title,
                shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        waitFor(() -> chapterTitle("10001", 1).equals(text(player, R.id.operation_chapter_title_tv)));
        waitFor(() -> playing(player) && lines.getProgress() == 1);
        PageView page = readerScreen.get().findViewById(R.id.read_pv_page);
        waitFor(() -> page.getCurChapterIndex() == 1);
    }

    @Test
    public void pauseStopsTheLinesAndThePlayKeyGoesOnFromThere() throws Exception {
        StorytellingOperationActivity player = listen("10002");
        SeekBar lines = (SeekBar) player.findViewById(R.id.operation_sb);
        player.findViewById(R.id.operation_play_or_pause_iv).performClick();
        waitFor(() -> !playing(player));
        // With playback paused, two minutes of looper time must leave the line unchanged.
        int at = lines.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(at, lines.getProgress());
        assertEquals(chapterTitle("10002", 0), text(player, R.id.operation_chapter_title_tv));

        // Play again from the headset's play/pause key.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // The media button broadcast with the play/pause key down resumes, so the line moves past
        // where it paused.
        waitFor(() -> playing(player) && lines.getProgress() > at);
    }

    /**
     * Asserts the latest dialog is showing, then measures and lays out its list at 720 by 2000
     * pixels so getChildAt has rows to return.
     */
    private static RecyclerView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.storytelling_dialog_rv);
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        return list;
    }

    @Test
    public void speedAndVoiceChosenInTheirDialogsGoToTheEngineAndPlayingGoesOn() throws Exception {
        StorytellingOperationActivity player = listen("10003");
        player.findViewById(R.id.operation_speed_ll).performClick();
        dialogList().getChildAt(4).performClick(); // 1.5倍
        assertEquals("1.5倍", text(player, R.id.operation_speed_tv));
        // Choosing 1.5 times speed is expected to store "75" as the speed setting.
        assertEquals("75", PrefsHelper.getInstance().getString2("storytelling_speed"));

        player.findViewById(R.id.operation_tone_ll).performClick();
        dialogList().getChildAt(1).performClick(); // the second voice (online: a character voice)
        // The stored tone must be the identifier of the second voice in the list.
        assertEquals("x2_chongchong", PrefsHelper.getInstance().getString2("storytelling_tone"));
        // Playback goes on after both changes and keeps advancing lines.
        assertTrue(playing(player));
        SeekBar lines = (SeekBar) player.findViewById(R.id.operation_sb);
        int at = lines.getProgress();
        waitFor(() -> lines.getProgress() > at);
    }

    @Test
    public void aSleepTimerCountsDownAndStopsListeningWhenItEnds() throws Exception {
        StorytellingOperationActivity player = listen("10004");
        player.findViewById(R.id.operation_timer_ll).performClick();
        dialogList().getChildAt(2).performClick(); // 15分钟
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // After 61 s of a 15-minute timer, 13:59 remain, which matches 13:5 followed by one digit.
        assertTrue(text(player, R.id.operation_timer_tv).matches("13:5\\d"));

        // Fourteen more minutes bring the total to 15 min 1 s, past the timer. The player must be
        // finishing, the manager must hold no service, and a stop must be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(player.isFinishing());
        assertNull(StorytellingStateManager.getInstance().getPlayerService());
        assertTrue(playerServiceStopped());
    }

    @Test
    public void aChapterPickedInTheCatalogueIsPlayed() throws Exception {
        StorytellingOperationActivity player = listen("10005");
        player.findViewById(R.id.operation_catalogue_ll).performClick();
        // The fourth row, index 3, picks chapter index 3, which must then play with its title
        // shown.
        dialogList().getChildAt(3).performClick();
        waitFor(() -> chapterTitle("10005", 3).equals(text(player, R.id.operation_chapter_title_tv)) && playing(player));
    }

    @Test
    public void leavingThePlayerFloatsTheMiniPlayerOverTheReaderAndItsCloseStopsListening() throws Exception {
        StorytellingOperationActivity player = listen("10001");
        player.findViewById(R.id.operation_back_iv).performClick();
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Up to 100 frames of 16 ms, about 1.6 s, each drawn so the slide-away animation advances.
        for (int i = 0; i < 100 && !player.isFinishing(); i++) { // the screen slides away frame by frame
            player.getWindow().getDecorView().draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(player.isFinishing());
        // Pausing and resuming the reader brings up the mini player; the latest popup must be that
        // popup class and be showing.
        readerScreen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow mini = shadowOf(app).getLatestPopupWindow();
        assertTrue(mini instanceof StorytellingThumbnailPopup && mini.isShowing());

        // The popup's close button hides it and stops listening, as the service checks below show.
        mini.getContentView().findViewById(R.id.thumbnail_close).performClick();
        assertFalse(mini.isShowing());
        assertNull(StorytellingStateManager.getInstance().getPlayerService());
        assertTrue(playerServiceStopped());
    }

    @Test
    public void aNonVipGetsThePayDialogAndNoPlayer() throws Exception {
        ReadActivity reader = openReader("10002");
        tapListen(reader);
        // Without VIP the reader shows the fragment tagged payDialog. No player service starts,
        // and the UI state stays the default.
        waitFor(() -> reader.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        assertNull(startedPlayerService());
        assertTrue(StorytellingStateManager.getInstance().getUiState() instanceof DefaultUiState);
    }

    @Test
    public void theSdkPageFromSettingsDownloadsTheSdkAndLaterChecksItIsIntact() throws Exception {
        vipLogin();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        settings.findViewById(R.id.my_setting_storytelling_sdk).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        StorytellingSdkActivity page = Robolectric.buildActivity(StorytellingSdkActivity.class, open).setup().get();
        assertEquals(page.getString(R.string.storytelling_sdk_download), text(page, R.id.sdk_download_btn));
        download(page);
        // The downloaded files must be unpacked under the app's files/tts folder.
        File tts = new File(app.getFilesDir(), "tts");
        for (String name : new String[] {"Msc.jar", "libmsc.so", "common.jet", "xiaoyan.jet"}) {
            assertTrue(name, new File(tts, name).isFile());
        }

        // The installed version is the one offered, so reopening checks the files against the manifest.
        assertEquals(ListenEndpoints.SDK_VERSION, new TtsSdkManager().readVersion());
        StorytellingSdkActivity again = Robolectric.buildActivity(StorytellingSdkActivity.class).setup().get();
        // One second of real time, with the looper running, gives the reopened page time to finish
        // its check.
        long checked = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > checked);
        assertEquals(page.getString(R.string.storytelling_sdk_already_install), text(again, R.id.sdk_download_btn));

        // Overwriting one file with other bytes must make the next SDK page offer the download
        // again.
        try (FileWriter w = new FileWriter(new File(tts, "libmsc.so"))) {
            w.write("damaged");
        }
        StorytellingSdkActivity damaged = Robolectric.buildActivity(StorytellingSdkActivity.class).setup().get();
        waitFor(() -> page.getString(R.string.storytelling_sdk_download).equals(text(damaged, R.id.sdk_download_btn)));
    }
}
