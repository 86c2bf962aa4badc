/*
 * Static helpers used across the app: colored toasts, theme-aware color and drawable lookups, a
 * network check and an installed-package check. Most of them go through the static App.context, so
 * that field must be set before they are called.
 */
package com.velnotro.status_downloder.Common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.velnotro.status_downloder.App;
import com.sdsmdg.tastytoast.TastyToast;

public class Utility
{
    public static String YOUR_APP_KEY = "YOUR_APP_KEY_PLACEHOLDER";

    /**
     * The three toast helpers differ only in the TastyToast type they pass: error, warning or
     * success.
     */
    public static void ToastError( String msg)
    {
        TastyToast.makeText(App.context.getApplicationContext(), msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
    }
    public static void ToastNoInternet( String msg)
    {
        TastyToast.makeText(App.context.getApplicationContext(), msg, TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }
    public static void ToastSuccess( String msg)
    {
        TastyToast.makeText(App.context.getApplicationContext(), msg, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
    }


    /**
     * Resources come from App.context while the theme comes from ctxt. From API 23 the theme-aware
     * overload is used; below that, the older overload ignores themes.
     */
    public static int getColor(int id, Context ctxt)
    {
        int color;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            color = App.context.getResources().getColor(id, ctxt.getTheme());
        } else{
            color = App.context.getResources().getColor(id);
        }
        return color;
    }

    /**
     * Works like getColor, except that the theme-aware overload is used from API 21.
     */
    public static Drawable getDrawable(int id, Context ctxt)
    {
        Drawable drawable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            drawable = App.context.getResources().getDrawable(id, ctxt.getTheme());
        } else{
            drawable = App.context.getResources().getDrawable(id);
        }
        return drawable;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Unlike Detector, this check treats a network that is still connecting as unavailable.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Works for any package name: getPackageInfo throws NameNotFoundException when the package is
     * absent, which maps to false.
     */
    public static boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = App.context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    public static void Log(String results)
    {
    }
}
