/*
 * Tests the push-message and token-refresh services under Robolectric by calling their callbacks
 * directly instead of going through Firebase delivery. Each message test builds a data bundle and
 * hands it to the service. It then waits for the background work and reads the posted
 * notifications from the shadow notification manager. The token test points the registration
 * address at a LocalServer, then checks the saved token and the form-encoded POST body.
 */
package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.velnotro.status_downloder.Common.Common;
import com.velnotro.status_downloder.Common.FirebaseInstanceIDService;
import com.velnotro.status_downloder.Common.FirebaseMessagingServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * The shadow of this manager records every notification that is posted.
     */
    final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    List<Notification> receive(String... keysAndValues) throws Exception {
        Bundle data = new Bundle();
        // Arguments pair up as key then value, so ("title", "Hi") puts title=Hi into the bundle.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The RemoteMessage is built from the bundle alone, so only its data map is set.
        Robolectric.setupService(FirebaseMessagingServices.class).onMessageReceived(new RemoteMessage(data));
        // The message's AsyncTask runs before this marker on the same serial executor.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // Waits at most 10 seconds and throws TimeoutException if the serial queue never reaches
        // the marker.
        marker.get(10, TimeUnit.SECONDS);
        // AsyncTask posts its result step to the main looper, so it runs here, before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aMessageWithTitlePostsABigTextNotificationThatOpensHome() throws Exception {
        // get(0) expects at least one notification. If the list is empty, the test fails with an
        // index error.
        Notification notification = receive("title", "Hello", "msg", "News text").get(0);

        assertEquals("status_downloder_news", notification.getChannelId());
        // Checks that the channel itself exists, not only that the notification names it.
        assertNotNull(notifications.getNotificationChannel("status_downloder_news"));
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The saved intent is what the PendingIntent would fire, so its target and extras can be
        // checked.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("open_fg"));
        assertTrue(open.getBooleanExtra("by_notification", false));
    }

    @Test
    public void anImageMakesABigPictureAndAnAppUrlIsOpened() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG, so the downloaded bytes can be decoded as a bitmap.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (LocalServer server = new LocalServer(200, png.toByteArray())) {
            // image_url points at the local server, so no outside network is used. app_url is only
            // compared as text and never fetched.
            Notification notification = receive("title", "Hi", "msg", "Look", "image_url", server.url("/a.png"),
                    "app_url", "https://example.org/app").get(0);

            // The template extra holds the class name of the style that was used.
            assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("https://example.org/app", open.getDataString());
        }
    }

    @Test
    public void aStoreVersionIsKeptEvenWithoutATitleAndThenNothingIsPosted() throws Exception {
        // A message carrying only store_version posts nothing.
        assertTrue(receive("store_version", "7").isEmpty());
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("store_version", null));
    }

    @Test
    public void aRefreshedTokenIsKeptAndRegisteredWithTheTokenServer() throws Exception {
        // Fixes ANDROID_ID so the imei field in the body has a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (LocalServer server = new LocalServer(200, new byte[0])) {
            // The static address stays replaced for the rest of the JVM run; nothing restores it
            // afterwards.
            Common.URL_GET_TOKEN_ADD = server.url("/token/add");
            Robolectric.setupService(FirebaseInstanceIDService.class).onTokenRefresh();

            // Reads back the current token so the expected body can include it.
            String token = FirebaseInstanceId.getInstance().getToken();
            assertEquals(token, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", null));
            assertEquals("POST", server.method);
            // The body is form-encoded in exactly this field order. app_id is the package name,
            // and the version fields are the ones the test build's package info gives.
            assertEquals("app_id=com.velnotro.status_downloder&token=" + token + "&imei=device-1&version_code=1&version_name=1.0", server.body);
        }
    }
}
