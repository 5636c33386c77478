/*
 * Calls MelbeLixRepository against the test backend, through the app's network clients and
 * converter, checking a parsed search result and two failures. apiError runs a blocking call and
 * hands back the NetApiException carried as the cause of the exception it throws. A server error
 * code must surface as that exception's code, and a 403 must also clear the local login.
 */
package com.ll.melbelix.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.ll.melbelix.Backend;
import com.ll.melbelix.FreshInstall;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.network.main.exception.NetApiException;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The repository reaches the backend through NetworkClients, its interceptors and the app's converter. */
@RunWith(RobolectricTestRunner.class)
public class MelbeLixRepositoryTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * blockingGet rethrows a failure as a RuntimeException with the NetApiException as its cause.
     * Any other RuntimeException is rethrown, and a call that succeeds fails the test, so the
     * final return is never reached.
     */
    private static NetApiException apiError(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof NetApiException) {
                return (NetApiException) e.getCause();
            }
            throw e;
        }
        fail("the call must fail with an API error");
        return null;
    }

    @Test
    public void searchReturnsTheCatalogueBooksThatMatch() {
        List<MelbeLixRankSearchBean> found = MelbeLixRepository.getInstance().searchRank("剑").blockingGet();

        assertEquals(1, found.size());
        assertEquals("青石剑录", found.get(0).getTitle());
        assertEquals("南山听雪", found.get(0).getAuthor());
        assertTrue(found.get(0).getCover().endsWith("/cover/10001.png"));
    }

    @Test
    public void serverErrorCodeComesBackAsApiError() {
        // Asking for book 99999 must make the server answer with code 2001.
        NetApiException e = apiError(() -> MelbeLixRepository.getInstance().getBookRelation("99999").blockingGet());

        assertEquals(2001, e.getCode());
    }

    @Test
    public void forbiddenAnswerLogsTheUserOut() throws Exception {
        FreshInstall.reset();
        // Signing out on the server while saving an account locally leaves the app believing it is
        // logged in. The 403 that follows must log it out.
        FreshInstall.signOut(Backend.start());
        LoginManager.getInstance().saveAccount(new Gson().fromJson("{\"uid\":\"reader-1\"}", LoginAccount.class));
        assertTrue(LoginManager.getInstance().isLoggedIn());

        NetApiException e = apiError(() -> MelbeLixRepository.getInstance().getUserInfo().blockingGet());

        assertEquals(403, e.getCode());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }
}
