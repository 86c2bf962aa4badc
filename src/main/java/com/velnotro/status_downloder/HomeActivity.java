/*
 * Builds the launcher screen. It asks for storage access if writing is not granted, then sets up a
 * three-page pager. It keeps static hooks (context, interstitial, action mode and selection count)
 * that the fragments reach through the class. The messenger choice lives in settings under "type".
 * The options menu shows it as the one checked item; picking another stores the new type and makes
 * each list reload from that messenger's folders. Menu item ids are indexes into TYPES, so TYPES
 * and the messengers string array must keep the same order and length.
 */
package com.velnotro.status_downloder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;
import com.velnotro.status_downloder.Fragment.ImageFragment;
import com.velnotro.status_downloder.Fragment.StatusFragment;
import com.velnotro.status_downloder.Fragment.VideoFragment;

/**
 * The launcher: three pages, the status images, the status videos and the saved files, and an
 * options menu to choose the messenger whose statuses are listed.
 */
public class HomeActivity extends FragmentActivity {

    public static ActionMode actionMode;
    public static int countSelected = 0;
    public static Context mContext;
    public static InterstitialAd mInterstitialAd;

    /**
     * These are the stored values for the messenger choice. Index i is both the menu item's id and
     * its order.
     */
    static final String[] TYPES = {"whatsapp", "bwhatsapp", "gbwhatsapp"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        mInterstitialAd = new InterstitialAd(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Read and write access are asked for together with request code 1. onCreate does not
            // wait for the answer, so the pages are built before the user replies.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        final String[] titles = getResources().getStringArray(R.array.page_titles);
        ViewPager pager = findViewById(R.id.pager);
        // All three pages stay alive: the downloads refresh StatusFragment's grids.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is images, 1 is videos, and any other position is the saved files.
                // The page count comes from the page_titles array.
                return position == 0 ? new ImageFragment() : position == 1 ? new VideoFragment() : new StatusFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] names = getResources().getStringArray(R.array.messengers);
        for (int i = 0; i < TYPES.length; i++) {
            // The stored type, which reads as "whatsapp" when unset, decides which item starts
            // checked; the comparison ignores case.
            menu.add(0, i, i, names[i]).setChecked(TYPES[i].equalsIgnoreCase(App.objTinyDB.getStringType("type")));
        }
        // An exclusive checkable group, so checking one item unchecks the others.
        menu.setGroupCheckable(0, true, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each loaded page fragment reloads its list. StatusFragment's lists are refreshed through
        // its static methods.
        App.objTinyDB.putString("type", TYPES[item.getItemId()]);
        item.setChecked(true);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageFragment) {
                ((ImageFragment) fragment).fetchImageLocationAndNameWhatsapp();
            } else if (fragment instanceof VideoFragment) {
                ((VideoFragment) fragment).fetchVideoLocationAndNameWhatsapp();
            }
        }
        StatusFragment.fetchImageLocationAndName();
        StatusFragment.fetchVideoLocationAndName();
        return true;
    }
}
