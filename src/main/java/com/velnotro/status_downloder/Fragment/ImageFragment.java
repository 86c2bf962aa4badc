/*
 * Lists the non-empty image files from one of three status folders, picked by the stored "type"
 * setting, as a thumbnail grid, and lets the user open, copy out or share them. onResume rebuilds
 * the lists through fetchImageLocationAndNameWhatsapp unless a selection is active, and that
 * method attaches a fresh CustomList adapter each time. A long press starts multi-choice mode,
 * which keeps selection in each FileModel's flag and in HomeActivity's static actionMode and
 * countSelected. multiDownload and multiShare walk the adapter for selected items, then show a
 * blocking dialog while an interstitial ad loads through HomeActivity.mInterstitialAd.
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
import android.widget.AbsListView;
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
import com.velnotro.status_downloder.ImagePagerActivity;
import com.velnotro.status_downloder.Model.FileModel;
import com.velnotro.status_downloder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment {

    GridView gridView;
    LinearLayout emptyView;
    /**
     * Null until the first fetch in onResume, so the multi-item actions and the action-mode
     * callbacks rely on that fetch having run.
     */
    CustomList adapter = null;

    public ImageFragment() {

    }

    /**
     * Scratch fields overwritten on every scan; folder is reset to null at the start of each
     * fetch.
     */
    File folder, files[];
    String filePath, fileName;

    /**
     * fileModels is the list the adapter wraps and the list handed to the pager; fileModelsCopy
     * gets the same entries in the same order after each scan, and delete and share read paths
     * from it by adapter position.
     */
    ArrayList<FileModel> fileModels = new ArrayList<>();
    ArrayList<FileModel> fileModelsCopy = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image, container, false);

        emptyView = rootView.findViewById(R.id.empty_view);
        gridView = rootView.findViewById(R.id.grid_view);
        // The grid shows emptyView whenever the adapter has no items, such as when no folder
        // matched or no file passed the filter.
        gridView.setEmptyView(emptyView);


        // In modal mode a long press starts an ActionMode, and while it is open taps toggle checks
        // instead of reaching onItemClick.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // The mode is stored on every callback so that multiDownload can finish it through
                // HomeActivity.actionMode.
                HomeActivity.actionMode = mode;
                switch (item.getItemId()) {
                    // Unknown items are consumed with true, so the action mode stays open.
                    default:
                        return true;

                    case R.id.action_download:
                        multiDownload();
                        return true;

                    case R.id.action_reply:
                        multiShare();
                        return true;
                }

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                HomeActivity.actionMode = mode;
                // The title starts at one because the mode is created by the first item being
                // checked.
                HomeActivity.actionMode.setTitle("1 " + getString(R.string.selected));
                HomeActivity.actionMode.getMenuInflater().inflate(R.menu.action_menu, menu);
                // The delete action is hidden on this screen, so this menu never leads to
                // multiDelete.
                menu.findItem(R.id.action_delete).setVisible(false);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                HomeActivity.actionMode = null;
                // Resetting the count lets the next onResume rescan, and clearing every flag
                // removes the selection overlays on redraw.
                HomeActivity.countSelected = 0;

                for (int i = 0; i < fileModels.size(); i++) {
                    fileModels.get(i).isSelected = false;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                HomeActivity.actionMode = mode;
                // The FileModel flag drives the overlay in getView and the selection read by the
                // actions, while the title count comes from the grid's own checked state.
                adapter.getItem(position).toggleChecked();

                adapter.notifyDataSetChanged();
                HomeActivity.countSelected = gridView.getCheckedItemCount();
                // For example, three checked items give the title "3" followed by the selected
                // string; exactly one gives "1" with the same string.
                HomeActivity.actionMode.setTitle((HomeActivity.countSelected != 1) ? HomeActivity.countSelected + " " + getString(R.string.selected) : "1 " + getString(R.string.selected));


            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                HomeActivity.actionMode = mode;
                // Returning false tells the framework the menu was not changed.
                return false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager gets the whole current list plus the tapped index, with the "fragment"
                // extra set to "new".
                Intent i = new Intent(getActivity(), ImagePagerActivity.class);
                i.putExtra("fragment", "new");
                i.putExtra("position", position);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("ARRAYLIST",
                        fileModels);
                i.putExtra("BUNDLE", bundle);


                startActivity(i);

            }
        });
        return rootView;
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
        // A rescan replaces the adapter with fresh unselected models, so it is skipped while any
        // item is selected to keep the open selection intact.
        if (HomeActivity.countSelected == 0) {

            fetchImageLocationAndNameWhatsapp();
        }
    }

    /**
     * Creates any missing parent directories and the target file, then copies the whole source in
     * one channel transfer of src.size() bytes; an existing target is truncated and overwritten by
     * the output stream.
     */
    public void copyFile(File source, File dest) throws IOException {
        if (!dest.getParentFile().exists())
            dest.getParentFile().mkdirs();

        if (!dest.exists())
            dest.createNewFile();

        FileChannel src = null, dst = null;

        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }

    /**
     * Both lists are cleared first, so an unreadable folder leaves an empty grid. folder is
     * assigned only when the type matches and its package is installed; otherwise it stays null.
     */
    public void fetchImageLocationAndNameWhatsapp() {
        fileModels.clear();
        fileModelsCopy.clear();
        folder = null;

        // Reading the folder needs mounted external storage; otherwise folder stays null and the
        // grid ends up empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The type is compared ignoring case; a value matching none of the three branches also
            // leaves folder null.
            if (App.objTinyDB.getStringType("type").equalsIgnoreCase("whatsapp")) {
                if (Utility.whatsappInstalledOrNot("com.whatsapp")) {
                    folder = new File(App.Root + File.separator);
                }
            } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("bwhatsapp")) {
                if (Utility.whatsappInstalledOrNot("com.whatsapp.w4b")) {
                    folder = new File(App.RootB + File.separator);
                }
            } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("gbwhatsapp")) {
                if (Utility.whatsappInstalledOrNot("com.gbwhatsapp")) {
                    folder = new File(App.RootGB + File.separator);
                }
            }
        }else {
            // After the toast the method continues, so the cleared lists still get a new, empty
            // adapter.
            Utility.ToastError(getString(R.string.error_no_sdcard));
        }

        if (folder != null && folder.isDirectory()) {

            // listFiles returns null on an I/O error, which the check below turns into an empty
            // grid.
            files = folder.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    filePath = files[i].getAbsolutePath();
                    fileName = files[i].getName();

                    long size = files[i].length();

                    // Zero-byte files are skipped and the extension match is case-sensitive, so
                    // "a.jpg" is listed while "A.JPG" is not.
                    if (size != 0 && (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".gif"))) {
                        FileModel fileModel = new FileModel();
                        fileModel.setFilePath(filePath);
                        fileModel.setFileName(fileName);
                        fileModel.setSelected(false);
                        fileModels.add(fileModel);

                        Utility.Log(filePath);
                    }
                }
            }
        }

        // Filling the copy after the scan keeps both lists the same length and order, which the
        // positional lookups in delete and share depend on.
        fileModelsCopy.addAll(fileModels);

        adapter = new CustomList(App.context, fileModels);
        gridView.setAdapter(adapter);
    }

    /**
     * Deletes each selected file only when the connection check passes, then rescans so the grid
     * drops the removed entries; any exception is printed and no toast follows.
     */
    public void multiDelete() {
        try {
            if (App.cd.isConnectingToInternet()) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        File toDelete = new File(fileModelsCopy.get(i).getFilePath());
                        toDelete.delete();
                    }
                }
                fetchImageLocationAndNameWhatsapp();
                Utility.ToastSuccess(getResources().getString(R.string.action_delete));
            } else {
                Utility.ToastNoInternet(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void multiDownload() {
        try {
            if (App.cd.isConnectingToInternet()) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        File sourceLocation = null, targetLocation = null;
                        // The source is rebuilt from the type's root folder plus the item's file
                        // name, and the target is the matching image folder under the same name.
                        if (App.objTinyDB.getStringType("type").equalsIgnoreCase("whatsapp")) {
                            sourceLocation = new File(App.Root, adapter.getItem(i).getFileName());
                            targetLocation = new File(App.imageRoot, adapter.getItem(i).getFileName());
                        } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("bwhatsapp")) {
                            sourceLocation = new File(App.RootB, adapter.getItem(i).getFileName());
                            targetLocation = new File(App.imageRootB, adapter.getItem(i).getFileName());
                        } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("gbwhatsapp")) {
                            sourceLocation = new File(App.RootGB, adapter.getItem(i).getFileName());
                            targetLocation = new File(App.imageRootGB, adapter.getItem(i).getFileName());
                        } else {
                            // An item is skipped when the type matches none of the three values.
                            continue;
                        }
                        // Any IOException ends the whole loop, since the catch is outside it.
                        // Later items are not copied, and an error toast replaces the success
                        // toast and refresh.
                        copyFile(sourceLocation, targetLocation);


                    }
                }
                // Runs only after every selected item was copied without an IOException.
                StatusFragment.fetchImageLocationAndName();
                Utility.ToastSuccess(getResources().getString(R.string.image_dl_success));
                // Finishing the mode triggers onDestroyActionMode, which clears every selection
                // flag and the count.
                if (HomeActivity.actionMode != null) {
                    HomeActivity.actionMode.finish();
                }
                HomeActivity.countSelected = 0;
                // The ad dialog appears after the copies are done, so closing it has no effect on
                // the saved files.
                showDownload();
            } else {
                Utility.ToastNoInternet(getResources().getString(R.string.no_internet));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Utility.ToastError(getString(R.string.save_failed));
        }
    }

    public void multiShare() {
        try {
            if (App.cd.isConnectingToInternet()) {
                Intent intent = new Intent();
                // ACTION_SEND_MULTIPLE carries the URIs in EXTRA_STREAM, and the read grant lets
                // the receiving app open those content URIs.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                ArrayList<Uri> uris = new ArrayList<Uri>();

                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        File file = new File(fileModelsCopy.get(i).getFilePath());
                        // The authority is the package name plus ".provider" and has to match a
                        // FileProvider declared for the app; an exception from getUriForFile is
                        // caught below and nothing is shared.
                        Uri contentUri = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".provider", file);
                        uris.add(contentUri);
                    }
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // The chooser is opened only after the ad step in showShare.
                showShare(intent);
            } else {
                Utility.ToastNoInternet(getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the same list instance passed in, so changes to fileModels followed by
     * notifyDataSetChanged show up without building a new adapter.
     */
    class CustomList extends ArrayAdapter<FileModel> {

        private final Context context;
        private final List<FileModel> items;

        public CustomList(Context context, List<FileModel> items) {
            super(context, R.layout.list_item_image, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final FileModel getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Item ids are positions, which the grid's checked-item tracking uses.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view is not used, so every row
            // reflects the current selection flag.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View rowView = inflater.inflate(R.layout.list_item_image, null, true);

            ImageView imageView = rowView.findViewById(R.id.image_view);

            FileModel item = items.get(position);

            RelativeLayout view_alpha = rowView.findViewById(R.id.view_alpha);
            view_alpha.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);

            // Rows with an empty path keep a blank image; otherwise Glide loads the file into the
            // view.
            if (!item.getFilePath().equalsIgnoreCase(""))
                Glide.with(context).load(new File(item.getFilePath())).into(imageView);

            return rowView;
        }

    }

    public void shareIntent(Intent share) {
        // A chooser is always shown, even when one app could take the intent.
        startActivity(Intent.createChooser(share, getString(R.string.share_using)));
    }

    /**
     * Shows a non-cancelable dialog until the ad loads or fails. On load the dialog is dismissed
     * and the ad shown, and the chooser opens when the ad closes; on failure the chooser opens at
     * once. Setting the listener replaces any earlier one on the shared ad object.
     */
    public void showShare(final Intent share) {
        final CustomOpen dialog = new CustomOpen(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        HomeActivity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shareIntent(share);
            }


            @Override
            public void onAdFailedToLoad(int i) {
                dialog.dismiss();
                shareIntent(share);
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
        });
        HomeActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Same flow as showShare but with nothing to run afterwards: the dialog is dismissed when the
     * ad loads or fails, and closing the ad does nothing.
     */
    public void showDownload() {
        final CustomOpen dialog = new CustomOpen(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        HomeActivity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }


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
        });

        HomeActivity.mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
}
