/*
 * Shared setup for Robolectric tests that drive HomeActivity through its grids and action-mode
 * menu. Before each test, storage is marked mounted, both storage permissions are granted and the
 * static selection state from an earlier test is reset. A test then writes files, calls startHome,
 * selects cells and runs menu items through act. The helpers idle the main looper after each step,
 * so posted work has finished before assertions read toasts, started intents or adapters.
 */
package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.GridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * A device as the app meets it: storage mounted and granted, online, HomeActivity started from
 * the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

    HomeActivity home;

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider caches path strategies per authority in this static map. Clearing it makes
        // URIs resolve against this test's storage instead of an earlier test's.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // HomeActivity keeps these in static fields, which outlive the activity from one test to
        // the next in the same JVM.
        HomeActivity.countSelected = 0;
        HomeActivity.actionMode = null;
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a package with this name in the shadow package manager, so a check for that
        // installed app finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Writes size zero bytes to folder/name, creating missing parent folders. For example,
     * write(App.imageRoot, "s.jpg", 3) makes a 3-byte file.
     */
    static File write(String folder, String name, int size) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    HomeActivity startHome() {
        // setup runs create, start and resume, so the pager's fragments and their views exist
        // before the looper is idled.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid with the given id on page 0 (images), 1 (videos) or 2 (saved). */
    GridView grid(int page, int id) {
        // Relies on getFragments listing the pages in pager order. All three are added at once
        // because of the offscreen limit of 2.
        return (GridView) home.getSupportFragmentManager().getFragments().get(page).getView().findViewById(id);
    }

    /** Long press on the first position, then a tap on each other one, as a user selects. */
    static void select(GridView grid, int... positions) {
        grid.setItemChecked(positions[0], true);
        for (int i = 1; i < positions.length; i++) {
            // getChildAt treats the position as a child index. That only matches while the grid
            // has not scrolled, which holds for the few cells these tests write.
            grid.performItemClick(grid.getChildAt(positions[i]), positions[i], positions[i]);
        }
        idle();
    }

    static void act(int itemId) {
        // Runs the item as if it were tapped, going through the action mode's menu.
        HomeActivity.actionMode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** The last chooser carries one ACTION_SEND_MULTIPLE of the named files as provider URIs. */
    void assertShared(String type, String... names) {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(type, send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(names.length, uris.size());
        for (Uri uri : uris) {
            assertEquals("com.velnotro.status_downloder.provider", uri.getAuthority());
            assertTrue(Arrays.asList(names).contains(uri.getLastPathSegment()));
        }
    }

    /** Offline, the given action and Share each show the no-internet toast and start nothing. */
    void assertOfflineToastsOnly(int action) {
        // A null active network is how the shadow reports being offline.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        act(action);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The reset stops the second check from passing on the first toast.
        ShadowToast.reset();
        act(R.id.action_reply);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Neither action may start an activity, not even the share chooser.
        assertNull(nextStarted());
    }
}
