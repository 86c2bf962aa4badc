/*
 * Static helpers for device and build identity, plus the token-registration address. The two
 * version helpers share one package lookup. If the package manager cannot find the app's own
 * package, each returns an empty string instead.
 */
package com.velnotro.status_downloder.Common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class Common {

    /**
     * Where the push token is registered: the token server, here on this machine.
     */
    public static String URL_GET_TOKEN_ADD = "http://localhost:8765/token/add";

    public static String getDeviceUniqueID(Context context) {
        // ANDROID_ID is read from the secure settings on every call; nothing is cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int code is turned into text, so a versionCode of 1 is returned as "1".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String versionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra sections, because only versionCode and versionName are
            // read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
