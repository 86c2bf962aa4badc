package com.velnotro.status_downloder.Common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.velnotro.status_downloder.R;

/**
 * The wait dialog shown while a download or share waits for the interstitial.
 */
public class CustomOpen extends Dialog {

    public CustomOpen(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_open);
    }
}
