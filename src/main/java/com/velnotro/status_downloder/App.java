/*
 * Fills static fields at process start so any component can reach the application context, the
 * settings store and the folder paths without holding its own reference. The fields stay null
 * until onCreate runs. Status folders are each messenger's hidden .Statuses directory under
 * external storage. Save folders sit in a directory named after the app, with one Images and one
 * Videos folder per messenger.
 */
package com.velnotro.status_downloder;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.velnotro.status_downloder.Common.Detector;
import com.velnotro.status_downloder.Common.TinyDB;

/**
 * Holds what the fragments, helpers and services share: the application context, the settings,
 * the connectivity check, the three messengers' status folders and the app's own save folders.
 */
public class App extends Application {

    public static Context context;
    public static TinyDB objTinyDB;
    public static Detector cd;

    public static String Root, RootB, RootGB;
    public static String imageRoot, imageRootB, imageRootGB;
    public static String videoRoot, videoRootB, videoRootGB;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the application context, not an Activity, so keeping it in a static field holds
        // no screen alive.
        context = getApplicationContext();
        objTinyDB = new TinyDB(context);
        cd = new Detector(context);

        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        Root = storage + "/WhatsApp/Media/.Statuses";
        RootB = storage + "/WhatsApp Business/Media/.Statuses";
        RootGB = storage + "/GBWhatsApp/Media/.Statuses";

        // The folder name comes from the app_name resource, so renaming the app moves every save
        // folder. If app_name is X, imageRoot becomes storage/X/WhatsApp/Images.
        String saved = storage + "/" + getString(R.string.app_name);
        imageRoot = saved + "/WhatsApp/Images";
        videoRoot = saved + "/WhatsApp/Videos";
        imageRootB = saved + "/WhatsApp Business/Images";
        videoRootB = saved + "/WhatsApp Business/Videos";
        imageRootGB = saved + "/GBWhatsApp/Images";
        videoRootGB = saved + "/GBWhatsApp/Videos";
    }
}
