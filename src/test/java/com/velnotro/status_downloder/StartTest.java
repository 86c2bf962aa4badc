/*
 * Checks the home screen's first listing: with com.whatsapp installed and one image and one video
 * in App.Root, page 0's grid holds just a.jpg and page 1's grid holds just b.mp4.
 */
package com.velnotro.status_downloder;

import static org.junit.Assert.assertEquals;

import com.velnotro.status_downloder.Model.FileModel;

import org.junit.Test;

public class StartTest extends HomeTestBase {

    @Test
    public void homeListsTheStatusImagesAndVideos() throws Exception {
        install("com.whatsapp");
        write(App.Root, "a.jpg", 10);
        write(App.Root, "b.mp4", 10);

        startHome();

        // Page 0 is the image grid and page 1 the video grid, so each file type must land on its
        // own page and nowhere else.
        assertEquals(1, grid(0, R.id.grid_view).getAdapter().getCount());
        assertEquals("a.jpg", ((FileModel) grid(0, R.id.grid_view).getAdapter().getItem(0)).getFileName());
        assertEquals(1, grid(1, R.id.grid_view).getAdapter().getCount());
        assertEquals("b.mp4", ((FileModel) grid(1, R.id.grid_view).getAdapter().getItem(0)).getFileName());
    }
}
