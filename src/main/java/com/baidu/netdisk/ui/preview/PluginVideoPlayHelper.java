/*
 * Starts video playback from a local path, a stream address, a dlink, or a ready-made plugin video
 * source. Each path or address opener wraps its input in a one-row MatrixCursor inside a
 * VideoSourceCursor tagged with a numeric source type. It then hands that cursor to the inherited
 * openVideoSource, or to openVideoSourceForDlink for dlinks. startPlayerActivity is the override
 * that chooses between the normal and the vertical player activity.
 */
package com.baidu.netdisk.ui.preview;

import android.content.Context;
import android.database.MatrixCursor;

import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.preview.video.source.IVideoSource;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;
import com.baidu.netdisk.ui.preview.video.VerticalVideoPlayerActivity;
import com.baidu.netdisk.ui.preview.video.VideoPlayerActivity;
import com.baidu.netdisk.ui.preview.video.source.PluginVideoSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

public class PluginVideoPlayHelper extends BaseVideoPlayHelper {

    /**
     * Vertical sources go to VerticalVideoPlayerActivity, which receives only the source. The
     * augmented and isequiCubic flags reach VideoPlayerActivity alone.
     */
    @Override
    protected void startPlayerActivity(Context context, VideoSourceCursor videoSource,
            int position, boolean augmented, boolean isequiCubic, boolean isVertical) {
        if (!isVertical) {
            VideoPlayerActivity.startVideoPlayerActivity(context, videoSource, augmented, isequiCubic);
        } else {

            VerticalVideoPlayerActivity.startVerticalVideoPlayerActivity(context, videoSource);
        }
    }

    protected void startPluginVideoSource(Context context, IVideoSource videoSource,
            IVideoPluginInstallCallbacker installCallbacker) {

    }

    public void openLocalPluginVideo(final Context context, String localPath,
            IVideoPluginInstallCallbacker callbacker) {
        VideoSourceCursor videoSource = new VideoSourceCursor();
        // Source type 9, holding a single row with id 0 and the path in the localPath column.
        videoSource.mSourceType = 9;

        String[] columns = {
                            "_id",
                            "localPath"};
        // The single-row cursor is the only data the source carries, so the columns must match
        // what the player reads for this type.
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(new Object[] { 0, localPath });
        videoSource.mCursor = cursor;
        openVideoSource(context, videoSource, callbacker);
    }

    public void openStreamPluginVideo(final Context context, String streamServer,
            IVideoPluginInstallCallbacker callbacker) {
        VideoSourceCursor videoSource = new VideoSourceCursor();
        // Type 11. The stream address is stored in the localPath column, the same column the
        // local-path openers use.
        videoSource.mSourceType = 11;

        String[] columns = {
                            "_id",
                            "localPath"};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(new Object[] { 0, streamServer });
        videoSource.mCursor = cursor;
        openVideoSource(context, videoSource, callbacker);
    }

    public void openLocalPathPluginVideo(final Context context, String localPath,
            IVideoPluginInstallCallbacker callbacker) {
        VideoSourceCursor videoSource = new VideoSourceCursor();
        // Type 14. Otherwise the source is built exactly as in openLocalPluginVideo.
        videoSource.mSourceType = 14;

        String[] columns = {
                            "_id",
                            "localPath"};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(new Object[] { 0, localPath });
        videoSource.mCursor = cursor;
        openVideoSource(context, videoSource, callbacker);
    }

    @Override
    protected void release() {
        // do nothing.
    }

    public void openPluginVideoSource(Context context, PluginVideoSource dataSource,
            IVideoPluginInstallCallbacker callbacker) {
        // Hands the prebuilt source straight to startPluginVideoSource, with no cursor building.
        startPluginVideoSource(context, dataSource, callbacker);
    }

    /**
     * 播放dlink地址
     * @param context
     * @param dlink
     * @param fileName
     * @param callbacker
     */
    public void openDlinkPluginVideo(final Context context,
                                     String dlink,
                                     String fileName,
                                     IVideoPluginInstallCallbacker callbacker) {
        VideoSourceCursor videoSource = new VideoSourceCursor();
        // Type 10, using dlink and fileName columns in place of localPath.
        videoSource.mSourceType = 10;
        String[] columns = {
                            "_id",
                            "dlink",
                            "fileName"};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(new Object[] { 0, dlink, fileName});
        videoSource.mCursor = cursor;
        // Uses the base class's dlink-specific open method rather than openVideoSource, passing
        // true as its flag.
        openVideoSourceForDlink(context, videoSource, true, callbacker);
    }

}
