/*
 * Drives the saved-files page (page 2) of HomeActivity. It covers the toggle between image and
 * video grids, a tap opening a pager, and deleting or sharing two selected cells, both online and
 * offline. Files are written to the first messenger's save folders before the activity starts,
 * because the grids list what is on disk when they are built. Each selection writes three files,
 * and the unselected one shows that only the chosen files are acted on.
 */
package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velnotro.status_downloder.Model.FileModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class SavedTest extends HomeTestBase {

    void toggle(int position) {
        ((ViewGroup) home.findViewById(R.id.multipleToggleSwitch)).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void theToggleSwitchesBetweenSavedImagesAndVideos() throws Exception {
        write(App.imageRoot, "s.jpg", 3);
        write(App.videoRoot, "s.mp4", 3);
        write(App.videoRoot, "t.mp4", 3);
        startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_image).getVisibility());
        // Only s.jpg is an image; the two mp4 files belong to the video grid.
        assertEquals(1, grid(2, R.id.grid_view_image).getAdapter().getCount());

        toggle(1);
        assertEquals(View.GONE, home.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_video).getVisibility());
        assertEquals(2, grid(2, R.id.grid_view_video).getAdapter().getCount());

        toggle(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_video).getVisibility());
    }

    @Test
    public void aTapOpensTheSavedImageOrVideoInItsPager() throws Exception {
        write(App.imageRoot, "s.jpg", 3);
        write(App.videoRoot, "s.mp4", 3);
        startHome();
        // Clicks position 0 with no view; only the position and id are given.
        grid(2, R.id.grid_view_image).performItemClick(null, 0, 0);
        Intent image = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("saved", image.getStringExtra("fragment"));
        // The bundle carries the image grid's whole list, one file here.
        assertEquals(1, image.getBundleExtra("BUNDLE").getParcelableArrayList("ARRAYLIST").size());

        toggle(1);
        grid(2, R.id.grid_view_video).performItemClick(null, 0, 0);
        Intent video = nextStarted();
        assertEquals(VideoPagerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("saved", video.getStringExtra("fragment"));
    }

    GridView selectTwo(int kind, String folder, String name1, String name2) throws Exception {
        write(folder, name1, 3);
        write(folder, name2, 3);
        // The third file, prefixed "kept", stays unselected.
        write(folder, "kept" + name1, 3);
        startHome();
        toggle(kind);
        GridView grid = grid(2, kind == 0 ? R.id.grid_view_image : R.id.grid_view_video);
        ArrayList<String> order = new ArrayList<>();
        // The adapter's order need not match the write order, so positions are looked up by name.
        // For example, the order [b.png, a.jpg, kepta.jpg] selects position 1 and then position 0.
        for (int i = 0; i < 3; i++) {
            order.add(((FileModel) grid.getAdapter().getItem(i)).getFileName());
        }
        select(grid, order.indexOf(name1), order.indexOf(name2));
        return grid;
    }

    void deleteTwo(int kind, String folder, String name1, String name2) throws Exception {
        GridView grid = selectTwo(kind, folder, name1, name2);
        act(R.id.action_delete);

        // Only the kept file is left, both on disk and in the grid.
        assertEquals(1, new File(folder).list().length);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Delete", ShadowToast.getTextOfLatestToast());
        // Deleting ends the action mode, which clears the static hook.
        assertNull(HomeActivity.actionMode);
    }

    @Test
    public void deletesTheSelectedSavedImages() throws Exception {
        deleteTwo(0, App.imageRoot, "a.jpg", "b.png");
    }

    @Test
    public void deletesTheSelectedSavedVideos() throws Exception {
        deleteTwo(1, App.videoRoot, "a.mp4", "b.mp4");
    }

    void shareTwo(int kind, String folder, String name1, String name2, String type) throws Exception {
        selectTwo(kind, folder, name1, name2);
        act(R.id.action_reply);

        // Exactly the two chosen files are shared, with the MIME type set by kind.
        assertShared(type, name1, name2);
    }

    @Test
    public void sharesTheSelectedSavedImages() throws Exception {
        shareTwo(0, App.imageRoot, "a.jpg", "b.png", "image/*");
    }

    @Test
    public void sharesTheSelectedSavedVideos() throws Exception {
        shareTwo(1, App.videoRoot, "a.mp4", "b.mp4", "video/*");
    }

    void offline(int kind, String folder, String name1, String name2) throws Exception {
        selectTwo(kind, folder, name1, name2);
        assertOfflineToastsOnly(R.id.action_delete);
        // All three files remain because the delete never ran.
        assertEquals(3, new File(folder).list().length);
    }

    @Test
    public void offlineSavedImagesAreNeitherDeletedNorShared() throws Exception {
        offline(0, App.imageRoot, "a.jpg", "b.png");
    }

    @Test
    public void offlineSavedVideosAreNeitherDeletedNorShared() throws Exception {
        offline(1, App.videoRoot, "a.mp4", "b.mp4");
    }
}
