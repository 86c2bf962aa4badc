/*
 * Tests helpers used across screens: the background request task, the two connectivity checks and
 * the cubic easing curves. Requests go to a LocalServer. Each request runs the task, waits for it
 * and then drains the main looper, so the callback has run before its captured answer and thread
 * are read. The connectivity test switches the shadow's active network between connecting,
 * connected and none to show where the two checks differ.
 */
package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velnotro.status_downloder.Common.Detector;
import com.velnotro.status_downloder.Common.RequestMakerBg;
import com.velnotro.status_downloder.Common.Response_string;
import com.velnotro.status_downloder.Common.Utility;
import com.velnotro.status_downloder.TouchView.Cubic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharedCallsTest {

    /**
     * Set only by the callback; it stays null when the callback never runs.
     */
    String answer;
    Thread answeredOn;

    String request(LocalServer server, RequestMakerBg task) throws Exception {
        // execute returns the task, and get waits up to 10 seconds for its background part.
        task.execute(server.url("/api")).get(10, TimeUnit.SECONDS);
        // The callback is posted to the main looper, which Robolectric runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    final Response_string<String> callback = new Response_string<String>() {
        @Override
        public void OnRead_response(String response) {
            answer = response;
            answeredOn = Thread.currentThread();
        }
    };

    @Test
    public void aRequestPostsItsParamsAsJsonAndHandsA200BodyToTheMainThread() throws Exception {
        // The body ends in a newline that the expected answer lacks, so the task must hand back
        // the text without the line break.
        try (LocalServer server = new LocalServer(200, "{\"ok\":1}\n".getBytes("UTF-8"))) {
            // The params map {q: 1} must arrive as the JSON text {"q":"1"}, with the value kept as
            // a string.
            assertEquals("{\"ok\":1}", request(server, new RequestMakerBg(callback, Collections.singletonMap("q", "1"), RuntimeEnvironment.getApplication())));
            assertEquals("POST", server.method);
            assertEquals("{\"q\":\"1\"}", server.body);
            assertEquals("application/json", server.type);
            // The callback runs on the main thread, not on the worker thread.
            assertEquals(Looper.getMainLooper().getThread(), answeredOn);
        }
    }

    @Test
    public void aRequestUsesTheGivenMethodAndAnErrorStatusNeverCallsBack() throws Exception {
        try (LocalServer server = new LocalServer(404, "missing".getBytes("UTF-8"))) {
            // On a 404, answer stays null, which shows the callback was not called. The fourth
            // argument picks the HTTP method.
            assertNull(request(server, new RequestMakerBg(callback, Collections.singletonMap("q", "2"), RuntimeEnvironment.getApplication(), "PUT")));
            assertEquals("PUT", server.method);
            assertEquals("{\"q\":\"2\"}", server.body);
        }
        try (LocalServer server = new LocalServer(200, "found".getBytes("UTF-8"))) {
            // With GET and a 200, the callback runs and the server records GET.
            assertEquals("found", request(server, new RequestMakerBg(callback, Collections.singletonMap("q", "3"), RuntimeEnvironment.getApplication(), "GET")));
            assertEquals("GET", server.method);
        }
    }

    @Test
    public void detectorAcceptsAConnectingNetworkWhileUtilityWantsItConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        Detector detector = new Detector(app);

        // The arguments are detailed state, type, subtype, availability and state: an available
        // Wi-Fi network that is still connecting.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(detector.isConnectingToInternet());
        // In the connecting state the two checks disagree; only the Detector counts it as online.
        assertFalse(Utility.isNetworkAvailable(app));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(detector.isConnectingToInternet());
        assertTrue(Utility.isNetworkAvailable(app));

        // With no active network, both checks report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(detector.isConnectingToInternet());
        assertFalse(Utility.isNetworkAvailable(app));
    }

    @Test
    public void cubicCurvesRunFromBToBPlusC() {
        Cubic cubic = new Cubic();
        // The arguments are (t, b, c, d). At t=0 each curve gives b=10, and at t=d=2 it gives
        // b+c=16.
        assertEquals(10, cubic.easeIn(0, 10, 6, 2), 1e-9);
        assertEquals(16, cubic.easeIn(2, 10, 6, 2), 1e-9);
        assertEquals(10, cubic.easeOut(0, 10, 6, 2), 1e-9);
        assertEquals(16, cubic.easeOut(2, 10, 6, 2), 1e-9);
        assertEquals(10, cubic.easeInOut(0, 10, 6, 2), 1e-9);
        // At half the duration, the in-out curve is halfway along: 10 + 6/2 = 13.
        assertEquals(13, cubic.easeInOut(1, 10, 6, 2), 1e-9);
        assertEquals(16, cubic.easeInOut(2, 10, 6, 2), 1e-9);
    }
}
