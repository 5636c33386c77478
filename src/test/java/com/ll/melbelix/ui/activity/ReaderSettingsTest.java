/*
 * Exercises the reader's settings panel and MoreSettingActivity in a ReadActivity opened as the
 * detail page opens it. It covers font size, backgrounds, brightness, night and eye-care modes,
 * page-turn mode, volume keys, screen wake time, the first-open guide, and settings kept across a
 * simulated restart. setUp and tearDown both write first-start values into ReaderConfig and the
 * preferences, and tearDown also closes any open reader and the database, so one test's choices do
 * not reach the next. Controls are reached as a user reaches them: a centre tap shows the menu,
 * and its setting button opens a dialog found with ShadowDialog. Background colours are checked by
 * sampling a drawn pixel.
 */
package com.ll.melbelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.config.ReaderConfig;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.animation.SlidePageAnim;
import com.ll.melbelix.widget.page.PageMode;
import com.ll.melbelix.widget.page.PageStyle;
import com.ll.melbelix.widget.page.PageView;
import com.ll.melbelix.widget.page.PageWakeTime;
import com.ll.melbelix.widget.page.TxtPage;
import com.qihoo.ftreade.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The reader's settings, reached from its menu as a user does, in a book opened as the book detail page opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderSettingsTest {

    private ActivityController<ReadActivity> controller;
    private ReadActivity reader;
    /**
     * The settings panel dialog; it stays null until openSettings sets it.
     */
    private Dialog settings;
    /**
     * 720x1280 px covers the 360x640 dp screen at xhdpi, so the decor view draws fully into it.
     */
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        FreshInstall.reset();
        defaults();
    }

    /** The reader closes; the other tests find the settings of a first start. */
    @After
    public void tearDown() throws Exception {
        // Tests that closed their reader themselves are skipped here; a reader reopened after such
        // a close is still closed.
        if (reader != null && !reader.isDestroyed()) {
            close();
        }
        FreshInstall.closeDatabase();
        defaults();
    }

    /** Each test reads in a database of its own: the last one is closed and the holders of its DAOs forgotten. */
    /** The guide seen, and the reader's settings as on a first start. */
    private static void defaults() {
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", true);
        ReaderConfig config = ReaderConfig.getInstance();
        config.setPageMode(PageMode.SIMULATION);
        config.setPageStyle(PageStyle.BG_0);
        // 18 sp; the plus button raises it to 20, and two minus presses lower that to 16, so one
        // press moves 2 sp.
        config.setTextSize(DisplayUtils.sp2px(18));
        config.setEyeCareMode(false);
        config.setBrightnessAuto(false);
        // A value well below the slider test's threshold of 150, so a value above it can only come
        // from the drag.
        config.setBrightness(40);
        config.setVolumeKeyEnabled(false);
        // The more-settings screen shows this default as its five-minute label.
        config.setWakeTime(PageWakeTime.MINUTE_5);
    }

    private void open(String bookId) throws Exception {
        StubServer server = Backend.start();
        Catalogue.Book book = server.catalogue().book(bookId);
        CollBookBean collBook = new CollBookBean();
        collBook.setBookId(book.id);
        collBook.setTitle(book.title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("extra_is_collected", false)
                .putExtra("extra_coll_book", collBook)
                .putExtra("extra_copyright_CpId", collBook.getCpId())
                .putExtra("extra_operation_CpId", collBook.getOpCpId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup() runs the activity to a visible, resumed state, so the page is laid out before
        // the wait.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        reader = controller.get();
        // Returns only once the first page is shown (state 2).
        waitFor(() -> page().getLineCount() == 2);
    }

    private void close() {
        // Runs the full lifecycle down to destroy, so whatever the reader saves on pause and stop
        // is written before a reopen.
        controller.pause().stop().destroy();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // running page animations advance on each frame drawn
            reader.getWindow().getDecorView().draw(new Canvas(frame));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private PageView pageView() {
        return reader.findViewById(R.id.read_pv_page);
    }

    private TxtPage page() throws Exception {
        Object loader = field(pageView(), "mPageLoader");
        // An empty TxtPage is returned while the loader field is null, so callers still get a page
        // to query.
        return loader == null ? new TxtPage() : (TxtPage) loader.getClass().getMethod("getCurrentPage").invoke(loader);
    }

    private static Object field(Object target, String name) throws Exception {
        // Only fields declared on the runtime class itself are found, not inherited ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Characters on the page on screen. */
    private int pageChars() throws Exception {
        // Counts every line, including the title and indents, so a larger font shows up as fewer
        // characters on the same page.
        int n = 0;
        for (String line : page().getLines()) {
            n += line.length();
        }
        return n;
    }

    /** Waits until the page's left margin is drawn in the colour (the page bitmap keeps 5-6 bits a channel). */
    private void assertPageBackground(int colorId) throws Exception {
        waitFor(() -> {
            // A fresh bitmap the size of the PageView, drawn directly, so the menu and dialog
            // layers are left out.
            Bitmap bitmap = Bitmap.createBitmap(pageView().getWidth(), pageView().getHeight(), Bitmap.Config.ARGB_8888);
            pageView().draw(new Canvas(bitmap));
            // The pixel at x 3 and half the height lies in the left margin, where only the
            // background is drawn.
            int drawn = bitmap.getPixel(3, pageView().getHeight() / 2);
            int expected = color(colorId);
            // Compares blue, green and red at shifts 0, 8 and 16 while ignoring alpha; a
            // difference of up to 7 allows for the 5-6 bit channels, yet two distinct backgrounds
            // still differ.
            for (int shift = 0; shift < 24; shift += 8) {
                if (Math.abs((drawn >> shift & 0xff) - (expected >> shift & 0xff)) >= 8) {
                    return false;
                }
            }
            return true;
        });
    }

    private int color(int id) {
        // Resolves the colour resource through the reader's context.
        return ContextCompat.getColor(reader, id);
    }

    private void click(View view) {
        view.performClick();
        // Runs the work the click posted, so state changes are visible as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        // Dispatched straight to the target view rather than the decor view, so only that view's
        // touch handling runs.
        target.dispatchTouchEvent(ev);
        ev.recycle();
        // 300 ms of virtual time after each event lets tap detection and animations settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A tap on the page's centre: the menu shows. */
    private void tapCentre() {
        touch(pageView(), MotionEvent.ACTION_DOWN, pageView().getWidth() / 2f, pageView().getHeight() / 2f);
        touch(pageView(), MotionEvent.ACTION_UP, pageView().getWidth() / 2f, pageView().getHeight() / 2f);
    }

    /** The menu's settings button opens the settings panel. */
    private void openSettings() {
        tapCentre();
        // The setting button belongs to the menu the centre tap just showed.
        click(reader.findViewById(R.id.read_tv_setting));
        // The most recently created dialog is the panel the button opened.
        settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
    }

    private <T extends View> T inSettings(int id) {
        // Looks the id up in the dialog's window, not in the activity.
        return settings.findViewById(id);
    }

    private View swatch(int position) {
        RecyclerView list = inSettings(R.id.read_setting_rv_bg);
        // The holder is null for rows that are not laid out, so the swatch position must be
        // visible in the panel's list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The views the layers of container 1 (guide, eye-care mask) show. */
    private ViewGroup topLayers() {
        return reader.findViewById(R.id.reader_layer_container1);
    }

    @Test
    public void fontSizeButtonsRepaginateWithBiggerOrSmallerText() throws Exception {
        open("10001");
        // The character count at the default 18 sp, taken before any change.
        int chars = pageChars();
        openSettings();

        click(inSettings(R.id.read_setting_tv_font_plus));
        // Waits for the page to reach state 2 again after repaginating at the new size.
        waitFor(() -> page().getLineCount() == 2);
        assertEquals(DisplayUtils.sp2px(20), ReaderConfig.getInstance().getTextSize());
        int bigger = pageChars();
        // A larger font fits fewer characters on the page.
        assertTrue(bigger + " < " + chars, bigger < chars);

        click(inSettings(R.id.read_setting_tv_font_minus));
        click(inSettings(R.id.read_setting_tv_font_minus));
        waitFor(() -> page().getLineCount() == 2);
        // 20 sp less two steps of 2 sp gives 16 sp.
        assertEquals(DisplayUtils.sp2px(16), ReaderConfig.getInstance().getTextSize());
        assertTrue(pageChars() > chars);
        // After repaginating, the page still opens with chapter 0's title, so the reader stays on
        // the same chapter page.
        assertEquals(chapterTitle("10001"), page().getLines().get(0));
    }

    private String chapterTitle(String bookId) {
        // Backend.start() is called again here to reach the catalogue, because this class keeps no
        // server field.
        return Backend.start().catalogue().book(bookId).chapters.get(0).title;
    }

    @Test
    public void fontSizeStopsAtTwelveAndTwentySixSp() throws Exception {
        open("10002");
        openSettings();
        SeekBar bar = inSettings(R.id.read_setting_sb_font);
        // Six presses from 18 sp would reach 30 sp, but the size stops at 26 sp after four
        // presses.
        for (int i = 0; i < 6; i++) {
            click(inSettings(R.id.read_setting_tv_font_plus));
        }
        assertEquals(DisplayUtils.sp2px(26), ReaderConfig.getInstance().getTextSize());
        // At the top size, the font seek bar sits at its maximum.
        assertEquals(bar.getMax(), bar.getProgress());
        // Nine presses from 26 sp would go below 12 sp, but the size stops at 12 sp after seven
        // presses.
        for (int i = 0; i < 9; i++) {
            click(inSettings(R.id.read_setting_tv_font_minus));
        }
        assertEquals(DisplayUtils.sp2px(12), ReaderConfig.getInstance().getTextSize());
        // At 12 sp the progress is 0; the last test shows that progress is the text size minus
        // sp2px(12).
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void eachBackgroundRecoloursThePage() throws Exception {
        open("10003");
        // The default PageStyle.BG_0 is drawn in nb_read_bg_1, so style index i maps to colour
        // nb_read_bg_(i+1).
        assertPageBackground(R.color.nb_read_bg_1);
        openSettings();
        int[] backgrounds = {R.color.nb_read_bg_1, R.color.nb_read_bg_2, R.color.nb_read_bg_3, R.color.nb_read_bg_4,
                R.color.nb_read_bg_5};
        // The loop runs from last to first, so every click changes the style, including the final
        // click on swatch 0, which the default already matched.
        for (int i = backgrounds.length - 1; i >= 0; i--) {
            click(swatch(i));
            assertEquals(PageStyle.values()[i], ReaderConfig.getInstance().getPageStyle());
            assertPageBackground(backgrounds[i]);
        }
    }

    @Test
    public void brightnessSliderSetsTheWindowAndFollowSystemTracksTheSystemValue() throws Exception {
        open("10004");
        openSettings();
        SeekBar bar = inSettings(R.id.read_setting_sb_brightness);
        // Every touch is at the bar's vertical middle.
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.6f, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, y);
        int chosen = ReaderConfig.getInstance().getBrightness();
        // The drag ends at 80% of the bar's width, so the chosen value must be above 150, and the
        // config must agree with the bar.
        assertTrue("brightness " + chosen, chosen > 150 && chosen == bar.getProgress());
        // The window brightness is the chosen value divided by 255; for example, 204 gives 0.8.
        assertEquals(chosen / 255f, windowBrightness(), 0.001f);

        // The system value is set before the reader switches to following it, so the switch must
        // read it at once: 90/255 is about 0.353.
        Settings.System.putInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 90);
        // Tapping the label toggles the checkbox beside it.
        click(inSettings(R.id.read_setting_tv_brightness_auto));
        assertTrue(((CheckBox) inSettings(R.id.read_setting_cb_brightness_auto)).isChecked());
        assertTrue(ReaderConfig.getInstance().isBrightnessAuto());
        assertEquals(90 / 255f, windowBrightness(), 0.001f);

        // the system brightness changes while the reader follows it
        Settings.System.putInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // notifyChange reaches content observers registered on this settings URI, which is how the
        // reader learns of the new value.
        reader.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        // Delivers the observer's callback on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200 / 255f, windowBrightness(), 0.001f);
    }

    private float windowBrightness() {
        return reader.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void nightModeDarkensThePageAndDayModeRestoresIt() throws Exception {
        open("10005");
        tapCentre();
        TextView night = reader.findViewById(R.id.read_tv_night_mode);
        // Label shown while day mode is on; it flips after each toggle.
        assertEquals("夜间", night.getText().toString());

        click(night);
        assertTrue(ReaderConfig.getInstance().isNightMode());
        // The night background replaces the chosen style while night mode is on.
        assertPageBackground(R.color.nb_read_bg_night);
        assertEquals("日间", night.getText().toString());

        click(night);
        assertFalse(ReaderConfig.getInstance().isNightMode());
        // Leaving night mode restores the BG_0 colour that was chosen before.
        assertPageBackground(R.color.nb_read_bg_1);
    }

    @Test
    public void aBackgroundChosenAtNightEndsItAndTheNightButtonTurnsItOnAgain() throws Exception {
        open("20001");
        tapCentre();
        TextView night = reader.findViewById(R.id.read_tv_night_mode);
        click(night);
        assertPageBackground(R.color.nb_read_bg_night);

        openSettings();
        // Picking a background while night mode is on ends night mode.
        click(swatch(0));
        assertFalse(ReaderConfig.getInstance().isNightMode());
        assertPageBackground(R.color.nb_read_bg_1);
        // The panel is closed before the menu's night button is used again.
        settings.dismiss();

        click(night);
        // The night button still works after night mode was ended by a swatch.
        assertTrue(ReaderConfig.getInstance().isNightMode());
        assertPageBackground(R.color.nb_read_bg_night);
        click(night);
        assertPageBackground(R.color.nb_read_bg_1);
    }

    @Test
    public void eyeCareLaysATintedMaskOverThePageAndLiftsIt() throws Exception {
        open("20001");
        // With the guide already seen, container 1 starts with no layers.
        assertEquals(0, topLayers().getChildCount());
        openSettings();

        click(inSettings(R.id.read_setting_care_eyes_text));
        assertTrue(ReaderConfig.getInstance().isEyeCareMode());
        // Turning eye care on adds exactly one layer, the mask.
        assertEquals(1, topLayers().getChildCount());
        View mask = topLayers().getChildAt(0);
        assertEquals(pageView().getWidth(), mask.getWidth());
        // The cast assumes the mask's background is a ColorDrawable; a nonzero alpha means the
        // tint is visible.
        assertNotEquals(0, ((android.graphics.drawable.ColorDrawable) mask.getBackground()).getAlpha());
        // The eye-care label takes the pressed colour while the mode is on.
        assertEquals(color(R.color.tab_text_pressed), ((TextView) inSettings(R.id.read_setting_care_eyes_text)).getCurrentTextColor());

        click(inSettings(R.id.read_setting_care_eyes_text));
        assertFalse(ReaderConfig.getInstance().isEyeCareMode());
        // A second click removes the mask.
        assertEquals(0, topLayers().getChildCount());
    }

    /** Opens more settings from the settings panel as the reader starts it (for a result). */
    private MoreSettingActivity openMoreSettings() {
        openSettings();
        click(inSettings(R.id.read_setting_tv_more));
        // Choosing more settings closes the panel first.
        assertFalse(settings.isShowing());
        // Robolectric records the for-result start instead of launching it, so the test builds
        // MoreSettingActivity from the recorded intent itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(ReadActivity.REQUEST_CODE_SETTINGS, started.requestCode);
        assertEquals(MoreSettingActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(MoreSettingActivity.class, started.intent).setup().get();
    }

    /** Picks a row of the select sheet the more-settings row opened. */
    private void pick(MoreSettingActivity more, int rowId, String item) {
        // Clicking the row opens a select sheet as a new fragment, so the last fragment in the
        // manager is that sheet.
        click(more.findViewById(rowId));
        List<android.support.v4.app.Fragment> sheets = more.getSupportFragmentManager().getFragments();
        View sheet = sheets.get(sheets.size() - 1).getView();
        // The sheet's list reuses the id of the settings panel's background list.
        RecyclerView list = sheet.findViewById(R.id.read_setting_rv_bg);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (item.equals(((TextView) row.findViewById(R.id.text_tv)).getText().toString())) {
                click(row);
                return;
            }
        }
        // Fails loudly when no row carries the label, instead of passing without a click.
        throw new AssertionError("no " + item);
    }

    @Test
    public void moreSettingsChangeThePageTurnMode() throws Exception {
        open("20002");
        MoreSettingActivity more = openMoreSettings();
        TextView mode = more.findViewById(R.id.page_mode_tv);
        // The label shown for the default SIMULATION mode.
        assertEquals("仿真", mode.getText().toString());

        pick(more, R.id.page_mode_rl, "滑动");
        assertEquals("滑动", mode.getText().toString());
        assertEquals(PageMode.SLIDE, ReaderConfig.getInstance().getPageMode());
        // The open reader has already swapped its animation while more settings is still in front.
        assertEquals(SlidePageAnim.class, field(pageView(), "mPageAnim").getClass());

        // the vertical scroll mode is stored
        pick(more, R.id.page_mode_rl, "滚动");
        assertEquals(PageMode.SCROLL_V2, ReaderConfig.getInstance().getPageMode());
        // Finished without delivering a result to the reader.
        more.finish();
    }

    @Test
    public void volumeKeysTurnPagesOnceTurnedOn() throws Exception {
        open("10001");
        String first = page().getLines().get(0);
        // With volume keys off, onKeyDown returns false and leaves the key unhandled, and the page
        // stays the same.
        assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(first, page().getLines().get(0));

        MoreSettingActivity more = openMoreSettings();
        // Tapping the row turns the switch inside it on.
        click(more.findViewById(R.id.more_setting_rl_volume));
        assertTrue(((android.widget.CompoundButton) more.findViewById(R.id.more_setting_sc_volume)).isChecked());
        more.finish();
        // Delivers a result to the reader with resultCode 0 (RESULT_CANCELED) and no data; the new
        // setting still takes effect in the reader.
        shadowOf(reader).receiveResult(new Intent(reader, MoreSettingActivity.class), 0, null);

        // Once volume keys are on, volume down is consumed and turns forward.
        assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN)));
        waitFor(() -> !first.equals(page().getLines().get(0)));
        // Volume up turns back to the first page.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor(() -> first.equals(page().getLines().get(0)));
    }

    @Test
    public void keepingTheScreenOnHoldsItOnInTheReader() throws Exception {
        open("20004");
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        MoreSettingActivity more = openMoreSettings();
        // The label for the default MINUTE_5.
        assertEquals("5分钟", ((TextView) more.findViewById(R.id.wake_lock_time_tv)).getText().toString());

        pick(more, R.id.wake_lock_time_rl, "常亮");
        assertEquals("常亮", ((TextView) more.findViewById(R.id.wake_lock_time_tv)).getText().toString());
        // The always-on label is stored as MINUTE_M1.
        assertEquals(PageWakeTime.MINUTE_M1, ReaderConfig.getInstance().getWakeTime());
        more.finish();
        // The keep-screen-on flag is checked only after the result has reached the reader.
        shadowOf(reader).receiveResult(new Intent(reader, MoreSettingActivity.class), 0, null);
        // Masks the window flags, so only FLAG_KEEP_SCREEN_ON is compared.
        assertEquals(keepOn, reader.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void theGuideShowsOnTheFirstOpenOnlyAndATapRemovesIt() throws Exception {
        // Marks the guide as not yet seen, so this open shows it.
        PrefsHelper.getInstance().putBoolean3("reader_show_guide", false);
        open("10001");
        // The guide is the only layer in container 1.
        assertEquals(1, topLayers().getChildCount());
        View guide = topLayers().getChildAt(0);
        // Clicking the guide removes it and records that it has been seen.
        click(guide);
        assertEquals(0, topLayers().getChildCount());
        close();

        open("10001");
        // The second open finds the guide marked as seen and adds no layer.
        assertEquals(0, topLayers().getChildCount());
    }

    /** A fresh process: the reader's settings and the preferences are read afresh from the application's store. */
    private static void newProcess() throws Exception {
        for (Class<?> holder : new Class<?>[]{ReaderConfig.class, PrefsHelper.class}) {
            // Each holder must declare a static field named "instance"; setting it to null makes
            // the next getInstance build a new holder from the stored values.
            Field f = holder.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void settingsStayAfterReopeningTheBookAndRestartingTheApp() throws Exception {
        // Starts from freshly built holders, so defaults() writes through them into the store.
        newProcess();
        defaults();
        open("10002");
        int chars = pageChars();
        openSettings();
        // Together these changes raise the font from 18 to 20 sp, select swatch 3 (BG_3, drawn in
        // nb_read_bg_4), and turn eye care on.
        click(inSettings(R.id.read_setting_tv_font_plus));
        click(swatch(3));
        click(inSettings(R.id.read_setting_care_eyes_text));
        settings.dismiss();
        close();

        // Dropping the holders again means the second open can only see these choices if they were
        // stored.
        newProcess();
        open("10002");
        assertPageBackground(R.color.nb_read_bg_4);
        // The kept 20 sp font fits fewer characters than the 18 sp first open did.
        assertTrue(pageChars() < chars);
        // The eye-care mask is laid over the page again.
        assertEquals(1, topLayers().getChildCount());
        openSettings();
        // The font bar's progress is the stored 20 sp size minus the 12 sp minimum, both in px.
        assertEquals(DisplayUtils.sp2px(20) - DisplayUtils.sp2px(12),
                ((SeekBar) inSettings(R.id.read_setting_sb_font)).getProgress());
    }
}
