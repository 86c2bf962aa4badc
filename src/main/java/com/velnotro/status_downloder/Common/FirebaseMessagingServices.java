/*
 * Turns incoming push data into a system notification. onMessageReceived wraps the message's data
 * map in a JSONObject and hands it to generatePictureStyleNotification. That task's constructor
 * reads title, msg, image_url and store_version, its background step downloads the optional image,
 * and onPostExecute builds and posts the notification on the main thread. A static atomic counter
 * gives each posted notification a new ID, so a later one does not replace an earlier one.
 * onMessageReceived must set the outer appContext field before the task's onPostExecute reads it.
 */
package com.velnotro.status_downloder.Common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.velnotro.status_downloder.App;
import com.velnotro.status_downloder.HomeActivity;
import com.velnotro.status_downloder.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingServices extends FirebaseMessagingService
{
    Context appContext;
    /**
     * This counter is shared by all instances and threads; getAndIncrement yields 0, 1, 2 and so
     * on, so successive notify calls get distinct IDs.
     */
    private static final AtomicInteger ID =  new AtomicInteger(0);

    /**
     * Builds a plain text notification that opens HomeActivity and clears the activities above it.
     * It draws its ID from the same counter as the picture task.
     */
    private void showNotifications(String body, String title, String imgUrl)
    {
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a new pending intent for HomeActivity
        // update the existing one instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification notification = notificationBuilder.build();
        notificationManager.notify(ID.getAndIncrement(), notification);
    }

    @SuppressLint("WrongThread")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // Stored for onPostExecute, which reads this outer field rather than the task's own
            // mContext.
            appContext = getApplicationContext();
            JSONObject object = new JSONObject(remoteMessage.getData());

            // doInBackground ignores the empty string argument. If the constructor throws
            // JSONException, the catch below drops the message and no task runs.
            new generatePictureStyleNotification(getApplicationContext(), object).execute("");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

        /**
         * The image download runs off the main thread; onPostExecute then builds and posts the
         * notification on the main thread.
         */
        public class generatePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String title, message, imageUrl;
        private JSONObject json;

        public generatePictureStyleNotification(Context context, JSONObject json) throws JSONException
        {
            super();
            this.title = "";
            this.message = "";
            this.imageUrl = "";
            this.mContext = context;
            this.json = json;

            // store_version is saved even when the message has no title and so shows no
            // notification.
            if(json.has("store_version")){
                App.objTinyDB.putString("store_version",json.getString("store_version"));
            }

            if (json.has("title"))
            {
                this.title = json.getString("title");
                // msg is read without a has() check, so a title without msg throws here, and
                // onMessageReceived then drops the whole message.
                this.message = json.getString("msg");
            }
            // A missing or empty image_url leaves imageUrl as "", which doInBackground treats as
            // meaning there is no image.
            if(json.has("image_url") && !json.getString("image_url").equals("") )
            {
                this.imageUrl = json.getString("image_url");
            }
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            Bitmap bitmap = null;
            // With no image URL the result stays null, and the notification falls back to the
            // big-text style.
            if (!this.imageUrl.equals(""))
            {
                HttpURLConnection connection = null;
                try
                {
                    URL url = new URL(this.imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, and onPostExecute
                    // handles that the same as a failed download.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                }
                catch (MalformedURLException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Disconnecting in finally releases the connection whether the download
                    // succeeded or threw.
                    if (connection != null)
                        connection.disconnect();
                }
            }
            return bitmap;
        }

        @SuppressLint("WakelockTimeout")
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // A message with no title only updates store_version and posts nothing.
            if(!this.title.equalsIgnoreCase(""))
            {

                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);

                // Channels exist only from Android 8.0. Creating the channel again on every
                // message is harmless, because the platform keeps an existing channel's importance
                // and updates only its name and description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    CharSequence adminChannelName = getString(R.string.app_name);
                    String adminChannelDescription = getString(R.string.notifications_admin_channel_description);
                    int adminImportance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel adminChannel;
                    adminChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), adminChannelName, adminImportance);
                    adminChannel.setDescription(adminChannelDescription);
                    adminChannel.enableLights(true);
                    adminChannel.setLightColor(Color.RED);
                    adminChannel.enableVibration(true);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(adminChannel);
                    }
                }

                // This channel id must match the channel created above for the notification to
                // appear on Android 8.0 and later.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext, getString(R.string.default_notification_channel_id));

                try
                {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    notificationBuilder.setTicker(getString(R.string.app_name));
                    notificationBuilder.setContentTitle(this.title);
                    // The vibration pattern waits 0 ms, vibrates 1000 ms, pauses 200 ms, then
                    // vibrates 1000 ms. On Android 8.0 and later the channel's settings govern
                    // vibration instead.
                    long[] pattern = {0, 1000, 200, 1000};
                    notificationBuilder.setVibrate(pattern);
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.message));
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher));
                    // A downloaded image replaces the big-text style, and the message moves to the
                    // summary line under the picture.
                    if (result != null)
                    {
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result).setSummaryText(this.message));
                    }

                    PendingIntent contentIntent = null;

                    // A non-empty app_url opens that link in whatever app handles it. Otherwise
                    // HomeActivity starts in a fresh task, with extras marking the launch as
                    // coming from a notification.
                    if (json.has("app_url") && !json.getString("app_url").equalsIgnoreCase(""))
                    {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("app_url")));
                        contentIntent = PendingIntent.getActivity(appContext, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("open_fg","notification");
                        intent.putExtra("by_notification", true);
                        contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    notificationBuilder.setContentIntent(contentIntent);
                    notificationBuilder.setAutoCancel(true);

                    PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                    // The partial wake lock keeps the CPU awake while the notification is built
                    // and posted. It is released in finally even if notify throws.
                    @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
                    wl.acquire();
                    try
                    {
                        final Notification notification = notificationBuilder.build();
                        notificationManager.notify(ID.getAndIncrement(), notification);
                    }
                    finally
                    {
                        wl.release();
                    }
                }
                catch (Exception e){
                    // Any failure here, including a JSONException while reading app_url, drops the
                    // notification and only prints the stack trace.
                    e.printStackTrace();
                }
            }
        }
    }

}
