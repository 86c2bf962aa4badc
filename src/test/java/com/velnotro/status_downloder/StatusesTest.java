/*
 * Robolectric tests of the home screen's status grids, each built the same way: install a
 * messenger package, write files into its status folder, start home, then act on a grid. The
 * actions are selecting and downloading or sharing through the action mode, tapping an item to
 * open a pager, or switching messenger from the options menu. The helpers downloadTwo, openSecond,
 * shareTwo and offline run one flow for either page, where page 0 holds images and 1 videos. Page
 * 2 holds the grids of saved files.
 */
package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velnotro.status_downloder.Model.FileModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

public class StatusesTest extends HomeTestBase {

    /**
     * The sizes 10 and 20 tell the two saved copies apart when their lengths are checked in
     * saveRoot.
     */
    void downloadTwo(int page, String name1, String name2, String saveRoot, int savedGrid, String toast) throws Exception {
        install("com.whatsapp");
        write(App.Root, name1, 10);
        write(App.Root, name2, 20);
        startHome();
        GridView grid = grid(page, R.id.grid_view);
        select(grid, 0, 1);
        // The action mode title counts the selection, so choosing items 0 and 1 must read "2
        // selected".
        assertEquals("2 selected", HomeActivity.actionMode.getTitle().toString());

        HomeActivity.actionMode.getMenu().performIdentifierAction(R.id.action_download, 0);
        // The dialog must be showing right after the action and gone once idle() has run, so the
        // save finishes off the direct call.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, new File(saveRoot, name1).length());
        assertEquals(20, new File(saveRoot, name2).length());
        // Page 2's grid of that kind must then list both copies.
        assertEquals(2, grid(2, savedGrid).getAdapter().getCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheSelectedImages() throws Exception {
        // A png beside the jpg covers a second image ending.
        downloadTwo(0, "a.jpg", "b.png", App.imageRoot, R.id.grid_view_image, "Image saved");
    }

    @Test
    public void savesTheSelectedVideos() throws Exception {
        downloadTwo(1, "a.mp4", "b.mp4", App.videoRoot, R.id.grid_view_video, "Video saved");
    }

    @Test
    public void theChosenMessengerIsListedAndSavedApart() throws Exception {
        // Only com.gbwhatsapp is installed, so the default listing shows 0 items even though
        // App.RootGB holds g.jpg.
        install("com.gbwhatsapp");
        write(App.RootGB, "g.jpg", 5);
        startHome();
        assertEquals(0, grid(0, R.id.grid_view).getAdapter().getCount());

        // Choosing the third options item stores the type "gbwhatsapp" and lists App.RootGB
        // instead.
        shadowOf(home).clickMenuItem(2);
        assertEquals("gbwhatsapp", App.objTinyDB.getStringType("type"));
        select(grid(0, R.id.grid_view), 0);
        act(R.id.action_download);

        // The copy goes to App.imageRootGB and none to App.imageRoot.
        assertEquals(5, new File(App.imageRootGB, "g.jpg").length());
        assertFalse(new File(App.imageRoot, "g.jpg").exists());
        assertEquals(1, grid(2, R.id.grid_view_image).getAdapter().getCount());
    }

    @Test
    public void onlyNonEmptyFilesOfTheKnownLowerCaseEndingsAreListed() throws Exception {
        // Endings are matched as written: f.JPG, g.MP4 and h.txt are left out, as are the
        // zero-byte empty.jpg and empty.mp4, while gif counts as an image.
        install("com.whatsapp");
        for (String name : new String[]{"a.jpg", "b.jpeg", "c.png", "d.gif", "e.mp4", "f.JPG", "g.MP4", "h.txt"}) {
            write(App.Root, name, 3);
        }
        write(App.Root, "empty.jpg", 0);
        write(App.Root, "empty.mp4", 0);
        startHome();

        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpeg", "c.png", "d.gif")), names(grid(0, R.id.grid_view)));
        assertEquals(new HashSet<>(Arrays.asList("e.mp4")), names(grid(1, R.id.grid_view)));
    }

    @Test
    public void aMessengerThatIsNotInstalledListsNothing() throws Exception {
        install("com.whatsapp");
        write(App.Root, "a.jpg", 3);
        write(App.Root, "a.mp4", 3);
        // App.RootB holds files too, but only com.whatsapp is installed.
        write(App.RootB, "b.jpg", 3);
        write(App.RootB, "b.mp4", 3);
        startHome();
        assertEquals(1, grid(0, R.id.grid_view).getAdapter().getCount());
        assertEquals(1, grid(1, R.id.grid_view).getAdapter().getCount());

        // After the second options item is chosen, both grids are empty and page 0 shows its empty
        // view.
        shadowOf(home).clickMenuItem(1);

        assertEquals(0, grid(0, R.id.grid_view).getAdapter().getCount());
        assertEquals(View.VISIBLE, grid(0, R.id.grid_view).getEmptyView().getVisibility());
        assertEquals(0, grid(1, R.id.grid_view).getAdapter().getCount());
    }

    /**
     * A set, so the checks ignore the order the adapter lists files in.
     */
    static Set<String> names(GridView grid) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((FileModel) grid.getAdapter().getItem(i)).getFileName());
        }
        return names;
    }

    <T extends ImagePagerActivity> T openSecond(int page, String name1, String name2, Class<T> pagerClass) throws Exception {
        // Shared by both tap tests: it writes two files, taps the second and returns the pager
        // built from the intent that was started.
        install("com.whatsapp");
        write(App.Root, name1, 3);
        write(App.Root, name2, 3);
        // The 3-byte files do for the video page; the image page rewrites them as 4x4 PNGs under
        // the same names.
        if (page == 0) {
            // Real images, for Glide to decode.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(App.Root, name1));
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(App.Root, name2));
        }
        startHome();
        GridView grid = grid(page, R.id.grid_view);
        // Tapping position 1 means the pager must open on its second item.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        // The system hands the intent on as a parcel, and FileModel with it.
        Parcel parcel = Parcel.obtain();
        nextStarted().writeToParcel(parcel, 0);
        // Rewinding to 0 lets createFromParcel read what was just written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        assertEquals(pagerClass.getName(), intent.getComponent().getClassName());
        // The pager starts from the copied intent, so whatever it needs must survive parcelling.
        T pager = Robolectric.buildActivity(pagerClass, intent).setup().get();
        idle();
        assertEquals(2, pager.pager.getAdapter().getCount());
        assertEquals(1, pager.pager.getCurrentItem());
        return pager;
    }

    @Test
    public void aTapOpensTheImagePagerOnThatImage() throws Exception {
        ImagePagerActivity pager = openSecond(0, "a.jpg", "b.jpg", ImagePagerActivity.class);
        ImageView shown = null;
        // The ViewPager's children are not checked in page order; the one whose left edge equals
        // the scroll offset is the page on screen.
        for (int i = 0; i < pager.pager.getChildCount(); i++) {
            if (pager.pager.getChildAt(i).getLeft() == pager.pager.getScrollX()) {
                shown = (ImageView) pager.pager.getChildAt(i);
            }
        }
        // Glide decodes on its own threads and sets the image on the main looper.
        for (long end = System.currentTimeMillis() + 5000; shown.getDrawable() == null && System.currentTimeMillis() < end; ) {
            // Polls every 10 ms for at most 5 seconds, running the main looper each time.
            Thread.sleep(10);
            idle();
        }
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void aTapPlaysThatVideoInThePager() throws Exception {
        VideoPagerActivity pager = openSecond(1, "a.mp4", "b.mp4", VideoPagerActivity.class);
        // The video pager must be playing, and the path it plays must be the second grid item's.
        assertTrue(pager.playing.isPlaying());
        assertEquals(((FileModel) grid(1, R.id.grid_view).getAdapter().getItem(1)).getFilePath(), shadowOf(pager.playing).getVideoPath());
    }

    void shareTwo(int page, String name1, String name2, String type) throws Exception {
        install("com.whatsapp");
        write(App.Root, name1, 3);
        write(App.Root, name2, 3);
        startHome();
        select(grid(page, R.id.grid_view), 0, 1);
        // Sharing is the action_reply item; the share must carry both names under the given MIME
        // type.
        act(R.id.action_reply);

        assertShared(type, name1, name2);
    }

    @Test
    public void sharesTheSelectedImages() throws Exception {
        shareTwo(0, "a.jpg", "b.jpg", "image/*");
    }

    @Test
    public void sharesTheSelectedVideos() throws Exception {
        shareTwo(1, "a.mp4", "b.mp4", "video/*");
    }

    void offline(int page, String name, String saveRoot) throws Exception {
        install("com.whatsapp");
        write(App.Root, name, 3);
        startHome();
        // With one file selected, the download action is passed to assertOfflineToastsOnly.
        select(grid(page, R.id.grid_view), 0);

        assertOfflineToastsOnly(R.id.action_download);
        // The file must not reach saveRoot.
        assertFalse(new File(saveRoot, name).exists());
    }

    @Test
    public void offlineImagesAreNeitherSavedNorShared() throws Exception {
        offline(0, "a.jpg", App.imageRoot);
    }

    @Test
    public void offlineVideosAreNeitherSavedNorShared() throws Exception {
        offline(1, "a.mp4", App.videoRoot);
    }
}
