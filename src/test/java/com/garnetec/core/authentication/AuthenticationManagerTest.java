/*
 * Tests AuthenticationManager against StandInBackend with an anonymous login, followed by a
 * request sent after the back end's sessions were expired. Each callback-based call runs inside
 * backend.offMain with a CountDownLatch, so the test waits up to ten seconds for the callback
 * before it asserts. Results leave the lambdas through one-element arrays, because lambdas can
 * only capture effectively final variables. A new StandInBackend is built before each test and
 * stopped after it.
 */
package com.garnetec.core.authentication;

import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.StandInBackend;
import com.garnetec.core.sal.dto.RestServiceRequestResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationManagerTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new StandInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anonymousLoginThenExpiredSessionIsRefreshedAndRetried() throws Exception {
        // The same manager object is used in both phases, so the session from the login is the one
        // that gets expired.
        final AuthenticationManager manager = AuthenticationManager.getInstance();
        final boolean[] loggedIn = {false};
        backend.offMain(() -> {
            CountDownLatch latch = new CountDownLatch(1);
            manager.loginWithAnonymous(result -> {
                loggedIn[0] = result.isAuthenticationSuccess();
                latch.countDown();
            });
            return latch.await(10, TimeUnit.SECONDS);
        });
        assertTrue(loggedIn[0]);
        assertTrue(manager.userAuthenticated());
        assertTrue(manager.isAnonymousUser());
        // Kept so the test can later show that the request ran under a new session rather than
        // this one.
        String firstSession = manager.getSessionId();

        // Only the server side is expired; the manager still holds firstSession, so the request
        // below has to go through refresh and retry for the asserts to hold.
        backend.server.getBackend().expireSessions();

        final RestServiceRequestResult[] answer = new RestServiceRequestResult[1];
        backend.offMain(() -> {
            CountDownLatch latch = new CountDownLatch(1);
            manager.sendRequestWithGarnetecSession(
                    GarnetecServiceClient.createUserActivityRequest(Collections.singletonList(manager.getUserId())),
                    (endpoint, result) -> {
                        answer[0] = result;
                        latch.countDown();
                    });
            return latch.await(10, TimeUnit.SECONDS);
        });
        // A 200 whose body contains the user id shows the request was answered, and a changed,
        // non-empty session id shows that a new session was taken.
        assertEquals(200, answer[0].getResponseCode());
        assertTrue(answer[0].getResponse().contains(String.valueOf(manager.getUserId())));
        assertNotEquals(firstSession, manager.getSessionId());
        assertFalse(manager.getSessionId().isEmpty());
    }
}
