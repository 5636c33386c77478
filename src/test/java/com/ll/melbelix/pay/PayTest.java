/*
 * Exercises VIP offers reached from the book detail page's download button against the stub
 * server. A non-VIP picks the third offer and the wallet comes back unpaid; a user made VIP on the
 * server and logged in by phone code downloads with no dialog; and a failing VIP info endpoint
 * gives a toast instead of the dialog. The server starts once for the class. Each test resets the
 * install and clears this device's VIP flag beforehand, and logs out afterwards. tapDownload opens
 * the detail page and presses its cache button; payAndWaitForTheWallet runs the pay screen, the
 * wallet and the handoff of the wallet's result.
 */
package com.ll.melbelix.pay;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.LoginTest;
import com.ll.melbelix.login.activity.PhoneLoginActivity;
import com.ll.melbelix.model.cache.BookChapterCacheManager;
import com.ll.melbelix.pay.activity.PayTranslucentActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.qihoo.ftreade.R;
import com.qihoo360pp.wallet.thirdpay.WalletPayActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayEndpoints;
import stubserver.StubServer;

/** VIP offers reached from the book detail's download button (the reader's listen and cache buttons call the same PayHelper). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Shared by every test of the class, so any handler a test replaces has to be restored.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
        // an earlier test may have left this device's user VIP on the server
        server.setVip(DeviceIds.getImei2(RuntimeEnvironment.getApplication()), false);
    }

    @After
    public void reset() throws Exception {
        // Logging out after each test keeps the VIP login of one test from carrying into the next.
        LoginManager.getInstance().logout();
    }

    private static BookDetailActivity tapDownload(String bookId) throws Exception {
        BookDetailActivity.startBookDetail(RuntimeEnvironment.getApplication(), bookId);
        // startBookDetail is only recorded by Robolectric's application; the recorded intent is
        // taken back and the activity is built from it, so the page gets the same extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The cache button sits in the bottom bar, so the test waits for that bar to be visible
        // before clicking.
        waitFor(() -> page.findViewById(R.id.book_detail_legal_bottom_fl).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.book_detail_legal_cache_li).performClick();
        return page;
    }

    /** The pay screen as PayHelper starts it: it orders from the server, opens the wallet and gets the wallet's answer back. */
    public static void payAndWaitForTheWallet(Intent pay) throws Exception {
        PayTranslucentActivity payScreen = Robolectric.buildActivity(PayTranslucentActivity.class, pay).setup().get();
        // The pay screen first orders from the server, so the wallet's start for a result is
        // polled rather than expected at once.
        waitFor(() -> shadowOf(payScreen).peekNextStartedActivityForResult() != null);
        Intent walletIntent = shadowOf(payScreen).getNextStartedActivityForResult().intent;
        Activity wallet = Robolectric.buildActivity(WalletPayActivity.class, walletIntent).setup().get();
        // The wallet finishes during setup, with its result already set.
        assertTrue(wallet.isFinishing());
        // Hands the wallet's result code and data back to the pay screen as the system would;
        // after this the pay screen must be finishing too.
        shadowOf(payScreen).receiveResult(walletIntent, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        assertTrue(payScreen.isFinishing());
    }

    @Test
    public void aNonVipChoosesAnOfferAndTheWalletLeavesItUnpaid() throws Exception {
        BookDetailActivity page = tapDownload("10004");
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("payDialog") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("payDialog");
        RecyclerView offers = dialog.getDialog().findViewById(R.id.pay_dialog_rv);
        // Three offers from the server; the third is checked by its title and then selected before
        // pay is pressed.
        waitFor(() -> offers.getChildCount() == 3);
        assertEquals("12个月", ((TextView) offers.getChildAt(2).findViewById(R.id.pay_dialog_select_title_tv)).getText());
        offers.getChildAt(2).findViewById(R.id.pay_dialog_select_ll).performClick();
        dialog.getDialog().findViewById(R.id.pay_dialog_pay_tv).performClick();

        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayTranslucentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("year", pay.getStringExtra("vip_type"));
        payAndWaitForTheWallet(pay);

        List<Map<String, Object>> orders = server.state().user(DeviceIds.getImei2(page)).orders;
        assertEquals("unpaid", orders.get(orders.size() - 1).get("state"));
        // The newest order in this device's server record shows the outcome; the amount is stored
        // as a Double, hence 128.0.
        assertEquals(128.0, orders.get(orders.size() - 1).get("amount"));
        assertFalse(LoginManager.getInstance().isVip());
        // After the unpaid return the dialog is still showing and no download has begun for the
        // book.
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(BookChapterCacheManager.getInstance().isDownloading("10004"));
    }

    @Test
    public void aVipSetByTheServerDownloadsWithoutTheDialog() throws Exception {
        // Granted up front so the download is not held back by a storage permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set on the server before login, so the login reads the VIP flag back.
        server.setVip(DeviceIds.getImei2(RuntimeEnvironment.getApplication()), true);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        LoginTest.submitCode(login, LoginTest.requestCode(login, "13600000009"));
        waitFor(() -> LoginManager.getInstance().isVip());

        BookDetailActivity page = tapDownload("10005");
        // Either state passes, since a quick download may finish before the poll sees it running.
        waitFor(() -> BookChapterCacheManager.getInstance().isDownloading("10005")
                || BookChapterCacheManager.getInstance().isCached("10005"));
        assertNull(page.getSupportFragmentManager().findFragmentByTag("payDialog"));
    }

    @Test
    public void withTheServerDownThePayDialogSaysItCannotLoad() throws Exception {
        // The VIP info endpoint answers 503 with an empty body.
        server.on("Vip/getVipInfo", r -> new StubServer.Raw(503, "text/plain", new byte[0]));
        try {
            BookDetailActivity page = tapDownload("10003");
            waitFor(() -> ShadowToast.showedToast("网络出错，请稍后再试"));
            assertNull(page.getSupportFragmentManager().findFragmentByTag("payDialog"));
        } finally {
            // In finally, so the shared server gets its normal pay handlers back even when the
            // test fails.
            PayEndpoints.register(server);
        }
    }
}
