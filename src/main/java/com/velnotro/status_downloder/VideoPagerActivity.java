package com.velnotro.status_downloder;

import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.velnotro.status_downloder.Model.FileModel;

/**
 * The image pager with a video on each page; the page on show plays its file.
 */
public class VideoPagerActivity extends ImagePagerActivity {

    VideoView playing;

    @Override
    View createPage(FileModel file) {
        VideoView video = new VideoView(this);
        video.setVideoPath(file.getFilePath());
        video.setMediaController(new MediaController(this));
        return video;
    }

    @Override
    void showPage(View page) {
        if (page != playing) {
            if (playing != null) {
                playing.pause();
            }
            playing = (VideoView) page;
            playing.start();
        }
    }
}
