package com.velnotro.status_downloder;

import android.support.v4.view.ViewPager;
import android.widget.Adapter;

import com.velnotro.status_downloder.Model.FileModel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app in its host, Robolectric, at HomeActivity, the manifest's launcher, and prints what its three
 * pages list. With -Dstatuses=DIR the device has the messenger installed and DIR's files in its
 * status folder. Run: mvn -q test -Dtest=HostRun [-Dstatuses=DIR]
 */
public class HostRun extends HomeTestBase {

    @Test
    public void run() throws Exception {
        String statuses = System.getProperty("statuses");
        if (statuses != null) {
            install("com.whatsapp");
            new File(App.Root).mkdirs();
            for (File file : new File(statuses).listFiles()) {
                Files.copy(file.toPath(), new File(App.Root, file.getName()).toPath());
            }
        }
        startHome();
        ViewPager pager = home.findViewById(R.id.pager);
        int[][] grids = {{R.id.grid_view}, {R.id.grid_view}, {R.id.grid_view_image, R.id.grid_view_video}};
        for (int page = 0; page < grids.length; page++) {
            for (int id : grids[page]) {
                Adapter adapter = grid(page, id).getAdapter();
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < adapter.getCount(); i++) {
                    names.append(' ').append(((FileModel) adapter.getItem(i)).getFileName());
                }
                System.out.println(pager.getAdapter().getPageTitle(page) + (id == R.id.grid_view_video ? " videos" : id == R.id.grid_view_image ? " images" : "") + ":" + (names.length() == 0 ? " (empty)" : names));
            }
        }
    }
}
