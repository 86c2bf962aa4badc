/*
 * Lists the non-empty .mp4 files in a status folder chosen by the stored type setting, shows them
 * as thumbnails in a multi-select grid, and lets the user copy, share or open them.
 * fetchVideoLocationAndNameWhatsapp rebuilds videoList and allVideos and installs a new CustomList
 * adapter. It runs from onResume while nothing is selected. Selection state lives both on each
 * FileModel and in HomeActivity's static actionMode and countSelected, and the action-mode
 * callbacks keep these in step. The copy, share and delete loops read selected items by grid
 * index, so they rely on the adapter, videoList and allVideos keeping the same order.
 */
package com.velnotro.status_downloder.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.velnotro.status_downloder.App;
import com.velnotro.status_downloder.Common.CustomOpen;
import com.velnotro.status_downloder.Common.Utility;
import com.velnotro.status_downloder.HomeActivity;
import com.velnotro.status_downloder.Model.FileModel;
import com.velnotro.status_downloder.R;
import com.velnotro.status_downloder.VideoPagerActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {

    public VideoFragment() {
    }
    /**
     * Copies sourceFile's bytes into destFile with one channel transfer, creating missing parent
     * folders and the target file first. An existing destFile is overwritten, because
     * FileOutputStream truncates it on open. Both channels are closed in the finally block even
     * when the transfer throws, and the IOException then reaches the caller.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;


        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Folder scanned by the last fetch; reset to null at the start of each fetch.
     */
    File statusDir;
    GridView gridView;
    LinearLayout emptyView;
    File[] files;
    String filePath;
    /**
     * Null until the first fetch, so the multi-action methods and the grid callbacks depend on
     * onResume having run first.
     */
    CustomList adapter = null;
    /**
     * videoList backs the adapter and is passed to the pager; allVideos is filled from it after
     * each scan, so an index means the same file in both.
     */
    ArrayList<FileModel> videoList = new ArrayList<>();
    ArrayList<FileModel> allVideos = new ArrayList<>();

    /**
     * Rebuilds both lists from scratch for the current type. A folder is chosen only when external
     * storage is mounted and the matching package is reported installed. An unrecognised type
     * value also leaves statusDir null, and the grid then shows emptyView.
     */
    public void fetchVideoLocationAndNameWhatsapp() {
        videoList.clear();
        allVideos.clear();
        statusDir = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (App.objTinyDB.getStringType("type").equalsIgnoreCase("whatsapp")) {
                if (Utility.whatsappInstalledOrNot("com.whatsapp")) {
                    statusDir = new File(App.Root + File.separator);
                }
            }
            else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("bwhatsapp")) {
                if (Utility.whatsappInstalledOrNot("com.whatsapp.w4b")) {
                    statusDir = new File(App.RootB + File.separator);
                }
            }
            else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("gbwhatsapp")) {
                if (Utility.whatsappInstalledOrNot("com.gbwhatsapp")) {
                    statusDir = new File(App.RootGB + File.separator);
                }
            }
        } else {
            // Only the unmounted case gets a toast; a missing package gives an empty grid with no
            // message.
            Utility.ToastError(getString(R.string.error_no_sdcard));
        }
        // statusDir is cleared at the start, so when no branch above sets it, nothing is listed.
        if (statusDir != null && statusDir.isDirectory()) {
            files = statusDir.listFiles();
            // listFiles returns null when the directory cannot be read, which is treated like an
            // empty folder.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    filePath = files[i].getAbsolutePath();
                    fileName = files[i].getName();
                    long filesize = files[i].length();
                    // Zero-length files are dropped, and the suffix check is case-sensitive, so
                    // "clip.MP4" is not listed while "clip.mp4" is.
                    if (filesize != 0 && fileName.endsWith(".mp4")) {
                        FileModel model = new FileModel();
                        model.setFilePath(filePath);
                        model.setFileName(fileName);
                        model.setSelected(false);
                        videoList.add(model);
                        Utility.Log(filePath);
                    }
                }
            }
        }
        allVideos.addAll(videoList);
        // Each scan creates new models with selected set to false, so building a new adapter also
        // clears any earlier selection.
        adapter = new CustomList(App.context, videoList);
        gridView.setAdapter(adapter);
    }

    /**
     * Scratch field that holds the name of the last file scanned.
     */
    String fileName;

    /**
     * Deletes the file behind every selected item, then rescans so removed entries leave the grid.
     * It runs only when App.cd reports a connection; otherwise it shows the no-internet toast and
     * deletes nothing. Any exception is printed and swallowed, which skips both the rescan and the
     * success toast.
     */
    public void multiDelete() {
        try {
            if (App.cd.isConnectingToInternet()) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        // Reads the path from allVideos at the adapter index, which matches
                        // because both lists come from the same scan.
                        File file = new File(allVideos.get(i).getFilePath());
                        file.delete();
                    }
                }
                fetchVideoLocationAndNameWhatsapp();
                Utility.ToastSuccess(getResources().getString(R.string.action_delete));
            } else {
                Utility.ToastNoInternet(getResources().getString(R.string.no_internet));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies each selected video from the folder for the current type into the matching save
     * folder. An IOException stops the loop, so later items are not copied and an error toast is
     * shown instead of the success toast.
     */
    public void multiDownload() {

        try {
            if (App.cd.isConnectingToInternet()) {
                // Reassigned for each selected item. When the type matches none of the three
                // branches, nothing is copied but the success path still runs.
                File sourceFile = null, destFile = null;

                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        if (App.objTinyDB.getStringType("type").equalsIgnoreCase("whatsapp")) {
                            sourceFile = new File(App.Root, adapter.getItem(i).getFileName());
                            destFile = new File(App.videoRoot, adapter.getItem(i).getFileName());
                            copyFile(sourceFile, destFile);

                        } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("bwhatsapp")) {
                            sourceFile = new File(App.RootB, adapter.getItem(i).getFileName());
                            destFile = new File(App.videoRootB, adapter.getItem(i).getFileName());
                            copyFile(sourceFile, destFile);

                        } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("gbwhatsapp")) {
                            sourceFile = new File(App.RootGB, adapter.getItem(i).getFileName());
                            destFile = new File(App.videoRootGB, adapter.getItem(i).getFileName());
                            copyFile(sourceFile, destFile);

                        }


                    }
                }
                // Refreshes StatusFragment's list so the newly saved files appear there.
                StatusFragment.fetchVideoLocationAndName();
                Utility.ToastSuccess(getResources().getString(R.string.video_dl_success));
                // Finishing the mode triggers onDestroyActionMode, which clears every selected
                // flag and redraws the grid.
                if (HomeActivity.actionMode != null)
                    HomeActivity.actionMode.finish();
                HomeActivity.countSelected = 0;
                // Shows the blocking dialog that waits for the interstitial ad.
                showShare();
            } else {
                Utility.ToastNoInternet(getResources().getString(R.string.no_internet));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Utility.ToastError(getString(R.string.save_failed));
        }
    }
    /**
     * Builds one ACTION_SEND_MULTIPLE intent that carries a content URI for each selected video.
     * The read-permission flag lets the chosen app open those URIs. Like the other actions, it
     * runs only when App.cd reports a connection. Any exception, such as getUriForFile rejecting a
     * path outside the provider's configured roots, is printed and swallowed.
     */
    public void multiShare() {
        try {
            if (App.cd.isConnectingToInternet()) {
                final Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        File file = new File(allVideos.get(i).getFilePath());
                        // The authority is the package name plus ".provider", so it has to match
                        // the provider declared for this app.
                        Uri uri = FileProvider.getUriForFile(
                                App.context,
                                App.context.getPackageName() + ".provider", file);
                        files.add(uri);
                    }
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                // The action mode is not finished here, so the selection stays after sharing.
                showShare();
            } else {
                Utility.ToastNoInternet(getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video,
                container, false);
        emptyView = rootView.findViewById(R.id.empty_view);
        gridView = rootView.findViewById(R.id.grid_view);
        // The grid swaps to emptyView whenever the adapter has no items.
        gridView.setEmptyView(emptyView);
        // A long-press starts the contextual action mode, and further taps then toggle items
        // instead of opening them.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new GridView.MultiChoiceModeListener() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Stored statically so that multiDownload can finish the mode.
                HomeActivity.actionMode = mode;
                switch (item.getItemId()) {
                    case R.id.action_download: {
                        multiDownload();
                        break;
                    }
                    case R.id.action_reply: {
                        multiShare();
                        break;
                    }


                }
                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                HomeActivity.actionMode = mode;
                // Starts at 1 because the mode opens with the first long-pressed item already
                // checked.
                HomeActivity.actionMode.setTitle("1" + " " + getString(R.string.selected));
                HomeActivity.actionMode.getMenuInflater().inflate(R.menu.action_menu, menu);
                // This menu offers only download and share; multiDelete is not reachable from it.
                menu.findItem(R.id.action_delete).setVisible(false);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                HomeActivity.actionMode = null;
                HomeActivity.countSelected = 0;
                // Clears the flags on the models themselves, then redraws so every overlay is
                // hidden.
                for (int i = 0; i < videoList.size(); i++) {
                    videoList.get(i).isSelected = false;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                HomeActivity.actionMode = mode;
                // Flips the model's flag instead of copying checked. The flag matches the grid's
                // checked state only while both start out equal, which a fresh scan and
                // onDestroyActionMode ensure.
                adapter.getItem(position).toggleChecked();
                adapter.notifyDataSetChanged();
                // The count comes from the grid, not from the model flags.
                HomeActivity.countSelected = gridView.getCheckedItemCount();
                if (HomeActivity.countSelected == 1) {
                    HomeActivity.actionMode.setTitle("1" + " " + getString(R.string.selected));
                } else {
                    HomeActivity.actionMode.setTitle(HomeActivity.countSelected + " " + getString(R.string.selected));
                }
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                HomeActivity.actionMode = mode;
                // Returning false tells the platform the menu was not changed.
                return false;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the pager at the tapped position with the whole videoList. FileModel must
                // be Parcelable for the bundle to hold the list.
                Intent i = new Intent(getActivity(), VideoPagerActivity.class);
                i.putExtra("fragment", "new");
                i.putExtra("position", position);
                Bundle args = new Bundle();
                args.putParcelableArrayList("ARRAYLIST", videoList);
                i.putExtra("BUNDLE", args);
                startActivity(i);
            }
        });
        return rootView;
    }

    /**
     * Adapter over the given list. getItem returns items in list order and getItemId is simply the
     * position, so grid index, item and id all line up.
     */
    class CustomList extends ArrayAdapter<FileModel> {

        private final Context context;
        private final List<FileModel> items;

        public CustomList(Context context, List<FileModel> items) {
            super(context, R.layout.list_item_video, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final FileModel getItem(final int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A new row is inflated on every call and convertView is ignored, so no view state
            // carries over between positions.
            View rowView = inflater.inflate(R.layout.list_item_video, null, true);
            final FileModel item = items.get(position);
            ImageView imgView = rowView.findViewById(R.id.img);
            RelativeLayout relativeLayout = rowView.findViewById(R.id.view_alpha);
            // The overlay marks selected items; notifyDataSetChanged after a toggle redraws it.
            relativeLayout.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);

            // An empty path skips loading and leaves the thumbnail blank.
            if (!item.getFilePath().equalsIgnoreCase("")) {
                // Glide loads a frame of the local video file as the thumbnail.
                Glide.with(context).load(new File(item.getFilePath())).into(imgView);
            }
            return rowView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the rescan while items are selected, because a rescan replaces the adapter and
        // models and would drop the selection.
        if(HomeActivity.countSelected==0)
        {
         fetchVideoLocationAndNameWhatsapp();
        }
    }
    /**
     * Shows a non-cancelable CustomOpen dialog while an interstitial ad loads. The dialog is
     * dismissed when the ad loads, and the ad is then shown, or when loading fails. Setting the
     * listener replaces any earlier listener on the shared HomeActivity.mInterstitialAd, so only
     * the latest dialog is dismissed.
     */
    public void showShare() {
        final CustomOpen dialog = new CustomOpen(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        HomeActivity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                dialog.dismiss();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLoaded() {
                dialog.dismiss();
                HomeActivity.mInterstitialAd.show();
            }
            @Override
            public void onAdClosed() {
            }
        });
        // Starts the load that drives the listener callbacks above.
        HomeActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
}
