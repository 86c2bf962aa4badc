package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class StatusesTest extends HomeTestBase {

    void downloadTwo(int page, String name1, String name2, String saveRoot, int savedGrid, String toast) throws Exception {
        install("com.whatsapp");
        write(App.Root, name1, 10);
        write(App.Root, name2, 20);
        startHome();
        GridView grid = grid(page, R.id.grid_view);
        select(grid, 0, 1);
        assertEquals("2 selected", HomeActivity.actionMode.getTitle().toString());

        HomeActivity.actionMode.getMenu().performIdentifierAction(R.id.action_download, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, new File(saveRoot, name1).length());
        assertEquals(20, new File(saveRoot, name2).length());
        assertEquals(2, grid(2, savedGrid).getAdapter().getCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheSelectedImages() throws Exception {
        downloadTwo(0, "a.jpg", "b.png", App.imageRoot, R.id.grid_view_image, "Image saved");
    }

    @Test
    public void savesTheSelectedVideos() throws Exception {
        downloadTwo(1, "a.mp4", "b.mp4", App.videoRoot, R.id.grid_view_video, "Video saved");
    }
}
