/*
 * Shows a full-screen pager over a list of files passed from a grid, one page per file, opening at
 * the given index (0 when none is given). Pages come from createPage, and showPage is told which
 * page is on show. These are the two hooks a subclass overrides to change the kind of page.
 */
package com.velnotro.status_downloder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnotro.status_downloder.Model.FileModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the list that a grid hands on in the bundle "BUNDLE", starting at "position".
 */
public class ImagePagerActivity extends Activity {

    ViewPager pager;
    ArrayList<FileModel> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list sits inside a nested bundle, not directly in the intent's extras.
        files = getIntent().getBundleExtra("BUNDLE").getParcelableArrayList("ARRAYLIST");
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own view, the object that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(files.get(position));
                // The page must be added to the container here; the pager only tracks the object
                // that is returned.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // ViewPager may call setPrimaryItem more than once for the same page, so showPage
                // overrides must handle repeat calls.
                showPage((View) object);
            }
        });
        // This is set after the adapter so the index is checked against the list's size.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }

    View createPage(FileModel file) {
        ImageView image = new ImageView(this);
        // Glide loads the file in the background and binds the result to this view when it is
        // ready.
        Glide.with(this).load(new File(file.getFilePath())).into(image);
        return image;
    }

    /**
     * Called with the page on show each time the pager settles; images need nothing more.
     */
    void showPage(View page) {
    }
}
