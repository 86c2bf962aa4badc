/*
 * Reports whether the device has a network that is connected or still connecting. It reaches the
 * connectivity service through the context given at construction.
 */
package com.velnotro.status_downloder.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Detector
{
    private Context _context;

    public Detector(Context context){
        this._context = context;
    }

    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager)
                _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Starts as false, so a missing connectivity service or missing active network info both
        // read as offline.
        boolean isConnected = false;

        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info != null)
                if (info.isConnectedOrConnecting()){
                    isConnected = true;
                }
        }
        return isConnected;
    }

}
