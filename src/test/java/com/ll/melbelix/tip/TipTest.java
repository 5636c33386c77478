/*
 * Drives the tip flow in Robolectric against a StubServer that is started once for the class. A
 * user logs in by phone code, opens the tip rank through the intent the reader's own start() call
 * builds, picks an amount in the tip dialog and is handed to payment or, when logged out, to
 * login. Each test begins from FreshInstall.reset() and ends with a logout, so no session carries
 * over between tests. Assertions read rendered row text, started intents' extras, the latest toast
 * and the orders the server recorded for this device.
 */
package com.ll.melbelix.tip;

import static com.ll.melbelix.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.LoginTest;
import com.ll.melbelix.login.activity.PhoneLoginActivity;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.pay.PayTest;
import com.ll.melbelix.tip.activity.MyTipActivity;
import com.ll.melbelix.tip.activity.NotificationGuideActivity;
import com.ll.melbelix.tip.activity.TipRankActivity;
import com.ll.melbelix.utils.DeviceIds;
import com.qihoo.ftreade.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Tipping a book's author: the rank the reader's tip template opens, the amounts, the payment, "my tips". */
@RunWith(RobolectricTestRunner.class)
public class TipTest {

    /**
     * Shared by every test so assertions can read the server's per-device state, such as the
     * orders a payment attempt created.
     */
    private static StubServer server;

    @BeforeClass
    public static void startBackend() {
        server = Backend.start();
    }

    @Before
    public void clicksEnabled() throws Exception {
        // Runs before each test; login() and openRank() expect to start from this clean app state.
        FreshInstall.reset();
    }

    @After
    public void logout() {
        // Logging out after each test matters because aLoggedOutTipAsksToLogInAndKeepsTheTip needs
        // no session to exist when it opens the rank.
        LoginManager.getInstance().logout();
    }

    /**
     * Requests a code for the phone, submits it with LoginTest's helpers, then polls until
     * LoginManager holds user info, because login finishes asynchronously.
     */
    private static void login(String phone) throws Exception {
        PhoneLoginActivity screen = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        LoginTest.submitCode(screen, LoginTest.requestCode(screen, phone));
        waitFor(() -> LoginManager.getInstance().getUserInfo() != null);
    }

    /** The rank as the reader's tip template opens it (TipRankActivity.start), once its rows are shown. */
    private static TipRankActivity openRank(String bookId, int rows) throws Exception {
        // A plain Activity serves as the launching context, so the intent TipRankActivity.start
        // really builds is captured and replayed instead of a hand-made one.
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        TipRankActivity.start(reader, bookId);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        TipRankActivity rank = Robolectric.buildActivity(TipRankActivity.class, intent).setup().get();
        RecyclerView list = rank.findViewById(R.id.tip_rank_rv);
        // Waits for exactly `rows` laid-out children; rows arrive from the server asynchronously,
        // and a count that never matches ends in waitFor's timeout.
        waitFor(() -> list.getChildCount() == rows);
        return rank;
    }

    private static String text(View row, int id) {
        // Casts the found view to TextView, so an id that is missing or names another view type
        // fails here with an exception.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTipFromTheRankEndsUnpaid() throws Exception {
        login("13700000002");
        // Book 10001's rank holds three tippers on the server, and the first row is expected to be
        // the top one.
        TipRankActivity rank = openRank("10001", 3);
        View first = ((RecyclerView) rank.findViewById(R.id.tip_rank_rv)).getChildAt(0);
        assertEquals("听雪楼主", text(first, R.id.item_rank_name_tv));
        assertEquals("110元", text(first, R.id.item_rank_money_tv));

        rank.findViewById(R.id.tip_rank_bottom_tv).performClick();
        // The bottom button opens the tip dialog, which ShadowDialog exposes as the most recently
        // shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView amounts = dialog.findViewById(R.id.read_tip_dialog_rv);
        // All six amount options must be laid out before one can be clicked by index.
        waitFor(() -> amounts.getChildCount() == 6);
        // Picks the second option; the order asserted below records 10.0, so index 1 maps to 10,
        // while the untouched default in the logged-out test is 5.0.
        amounts.getChildAt(1).performClick();
        // Idles the main looper so the selection's posted UI update has run before payment starts.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.read_tip_dialog_wx_tv).performClick();

        Intent pay = shadowOf(rank).getNextStartedActivity();
        // The pay intent carries category 2 for this tip flow.
        assertEquals(2, pay.getIntExtra("category", 0));
        // The payment ends cancelled, which is why the dialog closes, a cancel toast shows and the
        // order stays unpaid.
        PayTest.payAndWaitForTheWallet(pay);
        waitFor(() -> !dialog.isShowing());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // Orders are looked up by the device id from getImei2, and the newest one is the last
        // entry in the list.
        List<Map<String, Object>> orders = server.state().user(DeviceIds.getImei2(rank)).orders;
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("10001", order.get("book_id"));
        // The order map holds the amount as a Double, so the expected value must be 10.0 for
        // equals to match.
        assertEquals(10.0, order.get("amount"));
        assertEquals("unpaid", order.get("state"));
    }

    @Test
    public void aLoggedOutTipAsksToLogInAndKeepsTheTip() throws Exception {
        TipRankActivity rank = openRank("20001", 1);
        rank.findViewById(R.id.tip_rank_bottom_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView amounts = dialog.findViewById(R.id.read_tip_dialog_rv);
        waitFor(() -> amounts.getChildCount() == 6);
        // Paying while logged out opens login instead, and the LoginRequest carries pay_tip, the
        // amount and the book id so the tip can resume after login.
        dialog.findViewById(R.id.read_tip_dialog_zfb_tv).performClick();

        LoginRequest request = shadowOf(rank).getNextStartedActivity().getParcelableExtra("request_data");
        assertEquals(1, request.getExtras().getInt("pay_tip"));
        assertEquals(5.0, request.getExtras().getDouble("amount"), 0);
        assertEquals("20001", request.getExtras().getString("bookId"));
    }

    @Test
    public void myTipsListsTheUsersTipsFromTheServer() throws Exception {
        // This phone's user has three tips on the server, shown in the order the server returns
        // them.
        login("13700000001");
        TipRankActivity rank = openRank("20001", 1);
        rank.findViewById(R.id.tip_rank_my_tip_tv).performClick();
        // MyTipActivity is built from the exact intent the rank's my-tip link started.
        MyTipActivity mine = Robolectric.buildActivity(MyTipActivity.class, shadowOf(rank).getNextStartedActivity())
                .setup().get();

        RecyclerView list = mine.findViewById(R.id.my_tip_rv);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("青石剑录", text(list.getChildAt(0), R.id.my_tip_book_name_tv));
        assertEquals("100元", text(list.getChildAt(0), R.id.my_tip_money_tv));
        assertEquals("长安花事", text(list.getChildAt(2), R.id.my_tip_book_name_tv));
    }

    @Test
    public void theNotificationGuidePlaysAndClosesOnATouch() throws Exception {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class,
                new Intent(settings, NotificationGuideActivity.class)).setup().get();
        com.airbnb.lottie.LottieAnimationView hand = guide.findViewById(R.id.guide_hand);
        // The Lottie composition loads asynchronously; touching before it is set would not test a
        // guide that is actually playing.
        waitFor(() -> hand.getComposition() != null);
        // A single ACTION_DOWN at (10, 10) is enough to make the guide finish.
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(guide.isFinishing());
    }
}
