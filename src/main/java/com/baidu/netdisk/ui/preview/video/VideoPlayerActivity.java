package com.baidu.netdisk.ui.preview.video;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.ui.preview.common.IVideoViewPresent;
import com.baidu.netdisk.ui.preview.common.SpeedUpPresentFactory;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * The video player screen: plays the rows of the list it was opened on (a VideoSourceCursor, kept
 * here because a cursor can't travel in an intent) with the platform's video view, and offers
 * play/pause, previous and next. A row is a local file ("localPath"), a download link ("dlink")
 * or a cloud file ("server_path"), which is streamed from the file server with the account's
 * cookie.
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, IVideoViewPresent {

    private static final String EXTRA_AUGMENTED = "extra_augmented";
    private static final String EXTRA_EQUI_CUBIC = "extra_equi_cubic";

    private static VideoSourceCursor sSource;

    private VideoSourceCursor mSource;

    private int mIndex;

    private VideoView mVideoView;

    private TextView mTitle;

    private TextView mPlayButton;

    public static void startVideoPlayerActivity(Context context, VideoSourceCursor videoSource, boolean augmented,
            boolean isequiCubic) {
        context.startActivity(intent(context, VideoPlayerActivity.class, videoSource)
                .putExtra(EXTRA_AUGMENTED, augmented)
                .putExtra(EXTRA_EQUI_CUBIC, isequiCubic));
    }

    static Intent intent(Context context, Class<?> screen, VideoSourceCursor videoSource) {
        sSource = videoSource;
        Intent intent = new Intent(context, screen);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initView() {
        mVideoView = (VideoView) findViewById(R.id.video_player_view);
        mTitle = (TextView) findViewById(R.id.video_player_title);
        mPlayButton = (TextView) findViewById(R.id.video_player_play);
        mPlayButton.setOnClickListener(this);
        findViewById(R.id.video_player_previous).setOnClickListener(this);
        findViewById(R.id.video_player_next).setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        mSource = sSource;
        sSource = null;
        if (mSource == null || mSource.mCursor == null || mSource.mCursor.getCount() <= 0) {
            finish();
            return;
        }
        // the speed-up offer opened over this page pauses and resumes this player
        SpeedUpPresentFactory.bindPresenter(this, this);
        playRow(Math.min(Math.max(mSource.startPosition, 0), mSource.mCursor.getCount() - 1));
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public void pausePlayer() {
        mVideoView.pause();
        updatePlayButton();
    }

    @Override
    public void resumePlayer() {
        mVideoView.start();
        updatePlayButton();
    }

    /** The list this screen plays. */
    public VideoSourceCursor getMediaSourceInfo() {
        return mSource;
    }

    /** The row that plays now. */
    public int getCurrentIndex() {
        return mIndex;
    }

    private void playRow(int index) {
        Cursor cursor = mSource.mCursor;
        if (!cursor.moveToPosition(index)) {
            return;
        }
        mIndex = index;
        String local = string(cursor, "localPath");
        String dlink = string(cursor, "dlink");
        String path = string(cursor, "server_path");
        String title = string(cursor, "file_name");
        if (TextUtils.isEmpty(title)) {
            title = string(cursor, "fileName");
        }
        if (!TextUtils.isEmpty(local)) {
            mVideoView.setVideoPath(local);
            title = TextUtils.isEmpty(title) ? FileUtils.FileNameUtils.getFileName(local) : title;
        } else if (!TextUtils.isEmpty(dlink)) {
            mVideoView.setVideoURI(Uri.parse(dlink));
        } else if (NetworkConfig.isNetworkUrl(path)) {
            mVideoView.setVideoURI(Uri.parse(path));
        } else if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(NetworkConfig.getServerUrl() + "rest/2.0/pcs/file").buildUpon()
                    .appendQueryParameter("method", "download")
                    .appendQueryParameter("path", path).build();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", "BDUSS=" + AccountUtils.getInstance().getBduss());
            mVideoView.setVideoURI(uri, headers);
            title = TextUtils.isEmpty(title) ? FileUtils.FileNameUtils.getFileName(path) : title;
        } else {
            ToastUtil2.showToast(R.string.video_player_error);
            return;
        }
        mTitle.setText(title);
        mVideoView.start();
        updatePlayButton();
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private void updatePlayButton() {
        mPlayButton.setText(mVideoView.isPlaying() ? R.string.video_player_pause : R.string.video_player_play);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_player_play) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
            updatePlayButton();
        } else if (id == R.id.video_player_previous) {
            if (mIndex > 0) {
                playRow(mIndex - 1);
            }
        } else if (id == R.id.video_player_next) {
            if (mIndex + 1 < mSource.mCursor.getCount()) {
                playRow(mIndex + 1);
            }
        }
    }

    /** The next row starts when one ends; the last one stops the player. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mIndex + 1 < mSource.mCursor.getCount()) {
            playRow(mIndex + 1);
        } else {
            updatePlayButton();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtil2.showToast(R.string.video_player_error);
        updatePlayButton();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            updatePlayButton();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mSource != null && mSource.mCursor != null) {
            mSource.mCursor.close();
        }
        super.onDestroy();
    }
}
