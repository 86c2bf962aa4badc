// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad network here: every load fails
// with "no fill", reported to the listener on the main thread, and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    // 3: no ad to fill the request.
                    current.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void show() {
    }
}
