/*
 * Lists status images and videos from a storage folder chosen by the stored "type" value and shows
 * them in two grids, where the user can open, multi-select, delete or share them. The two static
 * fetch methods clear the shared static lists, rescan the folder and attach a fresh adapter each
 * time; they run from onCreateView, onResume, the toggle listener and after each delete. Selection
 * lives in each FileModel's flag and in HomeActivity's static actionMode and countSelected, which
 * the modal choice listeners set and reset. After a delete or share, showShareImage holds a
 * blocking dialog open while an interstitial ad loads. The fetch methods call setAdapter on the
 * static grids, so onCreateView must have assigned those grids first.
 */
package com.velnotro.status_downloder.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.bumptech.glide.Glide;
import com.velnotro.status_downloder.App;
import com.velnotro.status_downloder.Common.CustomOpen;
import com.velnotro.status_downloder.Common.Utility;
import com.velnotro.status_downloder.HomeActivity;
import com.velnotro.status_downloder.ImagePagerActivity;
import com.velnotro.status_downloder.Model.FileModel;
import com.velnotro.status_downloder.R;
import com.velnotro.status_downloder.VideoPagerActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.velnotro.status_downloder.HomeActivity.actionMode;
import static com.velnotro.status_downloder.HomeActivity.countSelected;
import static com.velnotro.status_downloder.HomeActivity.mContext;
import static com.velnotro.status_downloder.HomeActivity.mInterstitialAd;

public class StatusFragment extends Fragment {

    /**
     * Images found in the current folder. The image adapter is built over this same list, so the
     * selection flags toggled through the adapter land in these FileModel objects.
     */
    public static ArrayList<FileModel> FilePathImage = new ArrayList<>();
    /**
     * Filled right after each scan with the same FileModel objects in the same order, so index j
     * here matches adapter position j in the delete and share loops.
     */
    public static ArrayList<FileModel> FilePathDummyImage = new ArrayList<>();
    /**
     * Video counterparts of the two image lists, kept in step the same way by
     * fetchVideoLocationAndName.
     */
    public static ArrayList<FileModel> FilePathVideo = new ArrayList<>();
    public static ArrayList<FileModel> FilePathDummyVideo = new ArrayList<>();
    /**
     * Replaced with a new instance on every fetch, so a reference kept from an earlier call can
     * point to an adapter the grid no longer uses.
     */
    public static CustomList_Image customList_image;
    public static CustomList_Video customList_video;
    /**
     * Static so the static fetch methods can reach them; they are null until onCreateView assigns
     * them.
     */
    public static GridView grid_view_image;
    public static GridView grid_view_video;
    /**
     * Containers for the two grids; the toggle and onResume show one and hide the other.
     */
    public static RelativeLayout rl_image;
    public static RelativeLayout rl_video;
    ToggleSwitch toggleSwitch;
    LinearLayout emptyViewImage;
    LinearLayout emptyViewVideo;

    public StatusFragment() {
    }

    /**
     * Picks the folder from the "type" value: "whatsapp", "bwhatsapp" and "gbwhatsapp" map to
     * App.imageRoot, imageRootB and imageRootGB, ignoring case. With any other value, or with
     * storage not mounted, file stays null, the list stays empty and the grid shows
     * emptyViewImage.
     */
    public static void fetchImageLocationAndName() {
        FilePathImage.clear();
        FilePathDummyImage.clear();
        File file = null;

        if ((Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED))) {
            if (App.objTinyDB.getStringType("type").equalsIgnoreCase("whatsapp")) {
                file = new File(App.imageRoot + File.separator);
            } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("bwhatsapp")) {
                file = new File(App.imageRootB + File.separator);
            } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("gbwhatsapp")) {
                file = new File(App.imageRootGB + File.separator);
            }

        } else {
            // Only a toast; the method goes on with file still null and still installs an empty
            // adapter.
            Utility.ToastError(mContext.getResources().getString(R.string.error_no_sdcard));
        }

        if (file != null) {
            if (file.isDirectory()) {

                // listFiles returns null on an I/O error, hence the null check before looping.
                File[] imagelist = file.listFiles();
                if (imagelist != null) {

                    for (int i = 0; i < imagelist.length; i++) {

                        String image_file = imagelist[i].getAbsolutePath();
                        String image_name = imagelist[i].getName();

                        // Keeps non-empty files whose name ends in lower-case .jpg, .jpeg, .png or
                        // .gif; endsWith is case-sensitive, so "a.jpg" is kept but "a.JPG" is
                        // skipped. The order is whatever listFiles returns.
                        if (imagelist[i].length() != 0 && (image_name.endsWith(".jpg")
                                || image_name.endsWith(".jpeg")
                                || image_name.endsWith(".png")
                                || image_name.endsWith(".gif"))) {
                            FileModel obj = new FileModel();
                            obj.setFilePath(image_file);
                            obj.setFileName(image_name);
                            obj.setSelected(false);
                            FilePathImage.add(obj);
                        }

                    }

                }

            }


        }

        // Copied after the loop so both lists hold the same objects at the same positions.
        FilePathDummyImage.addAll(FilePathImage);
        // App.context is the context this adapter's Glide loads use.
        customList_image = new CustomList_Image(App.context, FilePathImage);
        grid_view_image.setAdapter(customList_image);

    }

    /**
     * Same scan as the image method, over App.videoRoot, videoRootB or videoRootGB.
     */
    public static void fetchVideoLocationAndName() {
        FilePathVideo.clear();
        FilePathDummyVideo.clear();
        File file = null;

        if ((Environment.getExternalStorageState().equals
                (Environment.MEDIA_MOUNTED))) {
            if (App.objTinyDB.getStringType("type").equalsIgnoreCase("whatsapp")) {
                file = new File(App.videoRoot + File.separator);
            } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("bwhatsapp")) {
                file = new File(App.videoRootB + File.separator);
            } else if (App.objTinyDB.getStringType("type").equalsIgnoreCase("gbwhatsapp")) {
                file = new File(App.videoRootGB + File.separator);
            }
        } else {
            Utility.ToastError(mContext.getResources().getString(R.string.error_no_sdcard));
        }

        if (file != null) {
            if (file.isDirectory()) {

                File[] videolist = file.listFiles();
                if (videolist != null) {

                    for (int i = 0; i < videolist.length; i++) {

                        String video_file = videolist[i].getAbsolutePath();
                        String video_name = videolist[i].getName();

                        // Only non-empty names ending in lower-case ".mp4" count, e.g. "a.mp4" is
                        // kept, "a.MP4" and "a.3gp" are not.
                        if (videolist[i].length() != 0 && video_name.endsWith(".mp4")) {
                            FileModel obj = new FileModel();
                            obj.setFilePath(video_file);
                            obj.setFileName(video_name);
                            obj.setSelected(false);
                            FilePathVideo.add(obj);
                        }

                    }

                }

            }

        }

        FilePathDummyVideo.addAll(FilePathVideo);
        customList_video = new CustomList_Video(App.context, FilePathVideo);
        grid_view_video.setAdapter(customList_video);

    }

    /**
     * Deletes the files of all selected images and rescans. Everything runs only when App.cd
     * reports a connection; otherwise only a toast appears. The result of File.delete is not
     * checked, so the rescan simply shows whatever is still on disk.
     */
    public void multiDeleteImage() {
        try {
            if (App.cd.isConnectingToInternet()) {

                // Adapter position j and FilePathDummyImage index j name the same FileModel
                // because both lists come from one scan.
                for (int j = 0; j < customList_image.getCount(); j++) {
                    if (customList_image.getItem(j).isSelected()) {
                        File file = new File(FilePathDummyImage.get(j).getFilePath());
                        file.delete();
                    }
                }


                // The rescan builds fresh, unselected FileModels, so every selection is gone
                // afterwards.
                fetchImageLocationAndName();
                Utility.ToastSuccess(getResources().getString(R.string.action_delete));

                // Finishing the mode runs onDestroyActionMode, which resets flags and counters
                // once more.
                if (actionMode != null) {
                    actionMode.finish();
                }

                countSelected = 0;

                // Shows the ad dialog after each delete that got this far.
                showShareImage();

            } else {
                Utility.ToastNoInternet(getResources().getString(R.string.no_internet));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video version of multiDeleteImage, with the same connection check and order of steps.
     */
    public void multiDeleteVideo() {
        try {
            if (App.cd.isConnectingToInternet()) {

                for (int j = 0; j < customList_video.getCount(); j++) {
                    if (customList_video.getItem(j).isSelected()) {
                        File file = new File(FilePathDummyVideo.get(j).getFilePath());
                        file.delete();
                    }
                }

                fetchVideoLocationAndName();
                Utility.ToastSuccess(getResources().getString(R.string.action_delete));

                if (actionMode != null) {
                    actionMode.finish();
                }

                countSelected = 0;

                showShareImage();

            } else {
                Utility.ToastNoInternet(getResources().getString(R.string.no_internet));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all selected images through a chooser with ACTION_SEND_MULTIPLE. Each path becomes a
     * content URI from FileProvider under the authority package name plus ".provider";
     * getUriForFile throws IllegalArgumentException for paths outside the provider's roots, which
     * the catch below absorbs. The read grant lets the receiving app open the URIs.
     */
    public void multiShareImage() {

        try {
            if (App.cd.isConnectingToInternet()) {

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.setType("image/*");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int j = 0; j < customList_image.getCount(); j++) {
                    if (customList_image.getItem(j).isSelected()) {
                        File file = new File(FilePathDummyImage.get(j).getFilePath());
                        Uri photoURI = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".provider", file);
                        files.add(photoURI);
                    }
                }

                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));

                // The ad dialog opens right after the chooser starts, not after sharing finishes.
                showShareImage();

            } else {
                Utility.ToastNoInternet(getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void multiShareVideo() {

        try {
            if (App.cd.isConnectingToInternet()) {

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.setType("video/*");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int j = 0; j < customList_video.getCount(); j++) {
                    if (customList_video.getItem(j).isSelected()) {
                        File file = new File(FilePathDummyVideo.get(j).getFilePath());
                        Uri photoURI = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".provider", file);
                        files.add(photoURI);
                    }
                }

                sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));

                showShareImage();

            } else {
                Utility.ToastNoInternet(getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the layout, keeps the views in static fields, wires each grid's modal multi-choice
     * and tap listeners plus the toggle, then scans both folders. The scans must come after the
     * grids are found, because they call setAdapter on them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);

        rl_image = view.findViewById(R.id.rl_image);
        rl_video = view.findViewById(R.id.rl_video);

        toggleSwitch = view.findViewById(R.id.multipleToggleSwitch);
        emptyViewImage = view.findViewById(R.id.empty_view_image);
        emptyViewVideo = view.findViewById(R.id.empty_view_video);

        grid_view_image = view.findViewById(R.id.grid_view_image);
        grid_view_image.setEmptyView(emptyViewImage);
        // In modal mode a long press starts an action mode, and later taps change checks instead
        // of opening items.
        grid_view_image.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

        grid_view_image.setMultiChoiceModeListener(new GridView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {

                // Kept in HomeActivity's static field so the toggle and the delete methods can
                // finish the mode.
                actionMode = mode;

                // Flips the flag that the adapter draws as an overlay; the grid's own check state
                // and this flag stay matched only because each callback flips once.
                customList_image.getItem(position).toggleChecked();
                customList_image.notifyDataSetChanged();

                // Taken from the grid's checked state: 3 checked gives the title "3 " plus the
                // selected text, 1 gives "1 ".
                countSelected = grid_view_image.getCheckedItemCount();
                actionMode.setTitle((countSelected != 1 ? countSelected + " " : "1 ") + getString(R.string.selected));

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                actionMode = mode;
                // Starts at 1 because the long press that opens the mode checks one item.
                actionMode.setTitle(("1 ") + getString(R.string.selected));
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.action_menu, menu);
                MenuItem item_download = menu.findItem(R.id.action_download);
                // Download is hidden; only delete and share (action_reply) apply to files already
                // in the folder.
                item_download.setVisible(false);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                actionMode = mode;
                // Returning false means the menu was not changed here.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                actionMode = mode;
                switch (item.getItemId()) {

                    case R.id.action_delete:

                        multiDeleteImage();

                        return true;

                    case R.id.action_reply:
                        multiShareImage();

                        return true;

                    default:
                        break;
                }
                return true;
            }

            // Clears flags in both lists, because actionMode and countSelected are shared by both
            // grids, then redraws both adapters; both must exist, which the scans at the end of
            // onCreateView ensure.
            @Override
            public void onDestroyActionMode(ActionMode mode) {

                actionMode = null;
                countSelected = 0;

                for (int i = 0; i < FilePathVideo.size(); i++) {
                    FilePathVideo.get(i).isSelected = false;
                }

                for (int i = 0; i < FilePathImage.size(); i++) {
                    FilePathImage.get(i).isSelected = false;
                }

                customList_image.notifyDataSetChanged();
                customList_video.notifyDataSetChanged();


            }
        });

        // Opens the image pager at the tapped position with the whole list in a bundle, which
        // needs FileModel to be Parcelable for putParcelableArrayList.
        grid_view_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("fragment", "saved");
                intent.putExtra("position", position);

                Bundle args = new Bundle();
                args.putParcelableArrayList("ARRAYLIST", FilePathImage);
                intent.putExtra("BUNDLE", args);

                startActivity(intent);

            }
        });


        // Wired like the image grid, but with the video adapter, multiDeleteVideo and
        // multiShareVideo.
        grid_view_video = view.findViewById(R.id.grid_view_video);
        grid_view_video.setEmptyView(emptyViewVideo);
        grid_view_video.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

        grid_view_video.setMultiChoiceModeListener(new GridView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {

                actionMode = mode;

                customList_video.getItem(position).toggleChecked();
                customList_video.notifyDataSetChanged();

                countSelected = grid_view_video.getCheckedItemCount();
                actionMode.setTitle((countSelected != 1 ? countSelected + " " : "1 ") + getString(R.string.selected));

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                actionMode = mode;
                actionMode.setTitle(("1 ") + getString(R.string.selected));
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.action_menu, menu);
                MenuItem item_download = menu.findItem(R.id.action_download);
                item_download.setVisible(false);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                actionMode = mode;
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                actionMode = mode;

                switch (item.getItemId()) {

                    case R.id.action_delete:

                        multiDeleteVideo();

                        return true;

                    case R.id.action_reply:

                        multiShareVideo();

                        return true;

                    default:
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

                actionMode = null;
                countSelected = 0;

                for (int i = 0; i < FilePathVideo.size(); i++) {
                    FilePathVideo.get(i).isSelected = false;
                }

                for (int i = 0; i < FilePathImage.size(); i++) {
                    FilePathImage.get(i).isSelected = false;
                }

                customList_image.notifyDataSetChanged();
                customList_video.notifyDataSetChanged();

            }


        });

        grid_view_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Opens the video pager with the same extras the image pager gets.
                Intent intent = new Intent(getActivity(), VideoPagerActivity.class);
                intent.putExtra("fragment", "saved");
                intent.putExtra("position", position);

                Bundle args = new Bundle();
                args.putParcelableArrayList("ARRAYLIST", FilePathVideo);
                intent.putExtra("BUNDLE", args);

                startActivity(intent);

            }
        });

        // Position 0 shows images and 1 shows videos, and only the shown list is rescanned. Any
        // open action mode is finished first so a selection in one grid does not carry into the
        // other. countSelected is set to 0 just before, so both conditions reduce to the position
        // check.
        toggleSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                if (actionMode != null)
                    actionMode.finish();

                countSelected = 0;
                if (countSelected == 0 && position == 0) {
                    rl_image.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    fetchImageLocationAndName();
                } else if (countSelected == 0 && position == 1) {
                    rl_image.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    fetchVideoLocationAndName();
                }

                // Debug logging of the counter and of which container is visible.
                Utility.Log("select position " + countSelected);
                Utility.Log(rl_image.getVisibility() == View.VISIBLE ? "Imageview show" : "Videoview show");

            }
        });

        // Both folders are scanned here so both adapters exist before any listener calls
        // notifyDataSetChanged on them.
        fetchImageLocationAndName();
        fetchVideoLocationAndName();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restores the visible grid from the toggle and rescans both folders to pick up new files, but
     * only when nothing is selected, so an open selection is not replaced by fresh unselected
     * models.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (countSelected == 0) {
            if (toggleSwitch.getCheckedTogglePosition() == 0) {
                rl_image.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
            } else {
                rl_image.setVisibility(View.GONE);
                rl_video.setVisibility(View.VISIBLE);
            }
            fetchImageLocationAndName();
            fetchVideoLocationAndName();

        }


    }

    /**
     * Shows a transparent, non-cancelable CustomOpen dialog, then loads a new interstitial into
     * HomeActivity's shared mInterstitialAd. The dialog closes when the ad loads, after which the
     * ad is shown, or when loading fails; with back disabled, the dialog depends on one of those
     * callbacks to go away.
     */
    public void showShareImage() {

        final CustomOpen dialog = new CustomOpen(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        // Set before loadAd so this load's callbacks reach this dialog; it replaces any listener
        // from an earlier call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dialog.dismiss();
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                dialog.dismiss();

            }

            @Override
            public void onAdClosed() {
                // Closing the ad triggers nothing further here.
                super.onAdClosed();
            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Adapter that draws each FileModel as a thumbnail with a selection overlay. It keeps the
     * given list by reference, so it and FilePathImage share the same objects.
     */
    public static class CustomList_Image extends ArrayAdapter<FileModel> {
        private final List<FileModel> items;
        private final Context context;

        public CustomList_Image(Context context, List<FileModel> items) {
            super(context, R.layout.list_item_image, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call without reusing the passed view, using the
            // inflater of HomeActivity.mContext, which has to be a HomeActivity for this cast to
            // work.
            LayoutInflater inflater = ((HomeActivity) HomeActivity.mContext).getLayoutInflater();
            View rowView = inflater.inflate(R.layout.list_item_image, null, true);

            FileModel item = items.get(position);
            ImageView imageView = rowView.findViewById(R.id.image_view);
            RelativeLayout view_alpha = rowView.findViewById(R.id.view_alpha);

            // The overlay is visible exactly when the model's flag is set.
            view_alpha.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);

            // An empty path skips Glide and leaves the thumbnail blank.
            if (!item.getFilePath().equalsIgnoreCase("")) {
                File imgFile = new File(item.getFilePath());
                Glide.with(context).load(imgFile).into(imageView);
            }

            return rowView;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final FileModel getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public final long getItemId(int pos) {
            // The position doubles as the id, so ids shift whenever the list is rebuilt.
            return pos;
        }

    }

    /**
     * Same as CustomList_Image, using list_item_video and its R.id.img view; Glide can decode a
     * still frame from a local video file, which serves as the thumbnail.
     */
    public static class CustomList_Video extends ArrayAdapter<FileModel> {
        private final List<FileModel> items;
        private final Context context;

        public CustomList_Video(Context context, List<FileModel> items) {
            super(context, R.layout.list_item_video, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = ((HomeActivity) HomeActivity.mContext).getLayoutInflater();
            View rowView = inflater.inflate(R.layout.list_item_video, null, true);

            FileModel item = items.get(position);
            ImageView imageView = rowView.findViewById(R.id.img);
            RelativeLayout view_alpha = rowView.findViewById(R.id.view_alpha);

            view_alpha.setVisibility(items.get(position).isSelected() ? View.VISIBLE : View.GONE);

            if (!item.getFilePath().equalsIgnoreCase("")) {
                File imgFile = new File(item.getFilePath());
                Glide.with(context).load(imgFile).into(imageView);
            }

            return rowView;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final FileModel getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public final long getItemId(int pos) {
            return pos;
        }

    }

}
