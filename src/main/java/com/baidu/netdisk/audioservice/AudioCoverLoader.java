/*
 * Static helpers for audio screens. One starts playback of a file list through the video plugin,
 * falling back to opening a single file. The others pick one of three album artwork resources from
 * an index modulo 3. All three artwork methods use the same mapping, so for one index the big
 * background, layer image and background drawable come from the same numbered set.
 */
package com.baidu.netdisk.audioservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;

import java.util.List;

public class AudioCoverLoader {

    public static void playVideoWithPlugin(final List<CloudFile> files, final CloudFile cloudFile) {
        final BaseVideoPlayHelper videoPlayHelper = new AudioPlaybackHelper();
        // When the plugin install finishes, the callback retries playVideo with itself as the
        // callback. When the user ignores or cancels the install, only cloudFile is opened with
        // OpenFileHelper instead of the list.
        IVideoPluginInstallCallbacker callbacker = new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginInstallFinish() {
                videoPlayHelper.playVideo(NetDiskApplication.getInstance(), files, this);
            }

            @Override
            public void onVideoPluginIgnore() {
                OpenFileHelper helper = new OpenFileHelper();
                helper.openFile(cloudFile, NetDiskApplication.getInstance());
            }

            @Override
            public void onVideoPluginInstallCancel() {
                OpenFileHelper helper = new OpenFileHelper();
                helper.openFile(cloudFile, NetDiskApplication.getInstance());
            }
        };
        videoPlayHelper.playVideo(NetDiskApplication.getInstance(), files, callbacker);
    }

    /**
     * Remainders 0, 1 and 2 select sets 1, 2 and 3; e.g. index 4 gives 4 % 3 = 1 and so set 2. A
     * negative index such as -1 gives -1 % 3 = -1 in Java, which matches no branch, so the view
     * keeps its current background.
     */
    public static void setBigAlbumBackground(final long index, ImageView imageView) {
        if (index % 3 == 0) {
            imageView.setBackgroundResource(R.drawable.audio_album_big_1);
        } else if (index % 3 == 1 ) {
            imageView.setBackgroundResource(R.drawable.audio_album_big_2);
        } else if (index % 3 == 2) {
            imageView.setBackgroundResource(R.drawable.audio_album_big_3);
        }
    }

    public static void setAlbumLayerImage(final long index, ImageView imageView) {
        if (index % 3 == 0) {
            imageView.setImageResource(R.drawable.audio_album_layer_1);
        } else if (index % 3 == 1 ) {
            imageView.setImageResource(R.drawable.audio_album_layer_2);
        } else if (index % 3 == 2) {
            imageView.setImageResource(R.drawable.audio_album_layer_3);
        }
    }

    public static Drawable getBigAlbumBackground(Context context, final long index) {
        if (index % 3 == 0) {
            return context.getResources().getDrawable(R.drawable.audio_album_big_bg_1);
        } else if (index % 3 == 1 ) {
            return context.getResources().getDrawable(R.drawable.audio_album_big_bg_2);
        } else if (index % 3 == 2) {
            return context.getResources().getDrawable(R.drawable.audio_album_big_bg_3);
        }
        // Reached only when index is negative and not a multiple of 3, since Java's remainder
        // keeps the sign; callers then get null.
        return null;
    }
}
