/*
 * Plays the rows of a list one after another in a player panel, with a title and a side bar of
 * resolutions, qualities and subtitles. The list cannot go in an intent, so intent() leaves it in
 * a static field and initView takes it and clears it; initView then clamps the start row, wires
 * the side bar's clicks and adds the panel (or reuses one already held), and onPostCreate has the
 * panel load the first video. The panel calls back through the view interface: getCurrSource
 * builds the playing row's source, sourceDataChange moves to the next row, and the other callbacks
 * set the title and side bar. Side bar clicks go back to the panel as resolution or quality
 * switches. The list's cursor is closed when the screen is destroyed.
 */
package com.baidu.netdisk.ui.preview.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.preview.video.VideoPlayerConstants;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolution;
import com.baidu.netdisk.preview.video.model.VideoInfo;
import com.baidu.netdisk.preview.video.source.IVideoSource;
import com.baidu.netdisk.ui.preview.video.source.DlinkVideoSource;
import com.baidu.netdisk.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisk.ui.preview.video.source.PluginVideoDLinkSource;
import com.baidu.netdisk.ui.preview.video.source.PluginVideoServerPathSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;
import com.baidu.netdisk.ui.preview.video.stats.VideoStatsRecorder;
import com.baidu.netdisk.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * The video player screen: hosts the player panel (VideoPlayerPanelFragment) on the rows of the
 * list it was opened on (a VideoSourceCursor, kept here because a cursor can't travel in an
 * intent), with the title above it and the side bar the panel opens for resolutions, qualities and
 * subtitles. A row is a local file or a stream address ("localPath"), a download link ("dlink")
 * or a cloud file ("server_path", streamed from the file server).
 */
public class VideoPlayerActivity extends BaseActivity implements IVideoPlayerView, View.OnClickListener {

    /**
     * Extras the start method adds to the intent alongside the screen class.
     */
    private static final String EXTRA_AUGMENTED = "extra_augmented";
    private static final String EXTRA_EQUI_CUBIC = "extra_equi_cubic";

    /**
     * The panel is looked up under this tag before one is added, so a panel the fragment manager
     * already holds is reused and no second one is stacked on it.
     */
    private static final String PANEL_TAG = "video_player_panel";

    /**
     * Kept in step with RESOLUTIONS: the view at index i stands for the resolution at index i
     * (index 2 is the 720 view and RESOLUTION_720P), and onClick and onResolutionUpdate both
     * depend on that order and length.
     */
    private static final int[] RESOLUTION_IDS = {R.id.video_player_resolution_360, R.id.video_player_resolution_480,
            R.id.video_player_resolution_720, R.id.video_player_resolution_1080, R.id.video_player_resolution_origin};

    private static final VideoPlayResolution[] RESOLUTIONS = {VideoPlayResolution.RESOLUTION_360P,
            VideoPlayResolution.RESOLUTION_480P, VideoPlayResolution.RESOLUTION_720P,
            VideoPlayResolution.RESOLUTION_1080P, VideoPlayResolution.RESOLUTION_ORIGIN};

    /**
     * Hand-off between intent() and initView; each start overwrites it, so the list of the last
     * screen started is the one the next initView takes.
     */
    private static VideoSourceCursor sSource;

    /**
     * The list this screen plays from; it is owned here from initView on, and its cursor is closed
     * in onDestroy.
     */
    private VideoSourceCursor mSource;

    /**
     * Row that plays now: 0 to count() - 1 after initView; setSourceIndex can also set it to -1.
     */
    private int mIndex;

    private final VideoStatsRecorder mStatsRecorder = new VideoStatsRecorder();

    private VideoPlayerPanelFragment mPanel;

    private TextView mTitle;

    private View mRightBar;

    private View mResolutions;

    private View mQualities;

    private View mSubtitles;

    /**
     * Copied from the panel through onScreenLockStateChanged and given back by isScreenLocked.
     */
    private boolean mScreenLocked;

    public static void startVideoPlayerActivity(Context context, VideoSourceCursor videoSource, boolean augmented,
            boolean isequiCubic) {
        context.startActivity(intent(context, VideoPlayerActivity.class, videoSource)
                .putExtra(EXTRA_AUGMENTED, augmented)
                .putExtra(EXTRA_EQUI_CUBIC, isequiCubic));
    }

    /**
     * Keeps the list in the static field rather than in the intent. Starting an activity from a
     * context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in
     * that case.
     */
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
        // Clearing the static right away means it stops holding the list once this screen has it.
        mSource = sSource;
        sSource = null;
        // Nothing to play: the screen closes before any view is looked up, mPanel stays null, and
        // onPostCreate skips loading.
        if (mSource == null || count() <= 0) {
            finish();
            return;
        }
        // Clamps the start row into the list: with 5 rows, a startPosition of 7 becomes 4 and one
        // of -3 becomes 0.
        mIndex = Math.min(Math.max(mSource.startPosition, 0), count() - 1);
        mTitle = (TextView) findViewById(R.id.video_player_title);
        mTitle.setText(getCurrSource().getTitle());
        mRightBar = findViewById(R.id.video_player_right_bar);
        mRightBar.setOnClickListener(this);
        mResolutions = findViewById(R.id.video_player_resolutions);
        mQualities = findViewById(R.id.video_player_qualities);
        mSubtitles = findViewById(R.id.video_player_subtitles);
        for (int id : RESOLUTION_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.video_player_quality_original).setOnClickListener(this);
        findViewById(R.id.video_player_quality_smooth).setOnClickListener(this);

        // On a recreated screen the fragment manager may already hold the panel under PANEL_TAG.
        mPanel = (VideoPlayerPanelFragment) getSupportFragmentManager().findFragmentByTag(PANEL_TAG);
        if (mPanel == null) {
            mPanel = new VideoPlayerPanelFragment();
            // commitNow attaches the panel at once, so it exists before onPostCreate calls
            // initPlayer.
            getSupportFragmentManager().beginTransaction().add(R.id.video_player_panel, mPanel, PANEL_TAG)
                    .commitNow();
        }
    }

    /** The panel is ready once the screen has started: the first video loads then. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mPanel is null when initView finished early, and a finishing screen must not start the
        // player.
        if (mPanel != null && !isFinishing()) {
            mPanel.initPlayer();
        }
    }

    private int count() {
        // For source types 13 and 5 with a cloud file list, the rows are that list; otherwise they
        // are the cursor's rows, and no cursor counts as 0.
        if (mSource.cloudFiles != null && (mSource.mSourceType == 13 || mSource.mSourceType == 5)) {
            return mSource.cloudFiles.size();
        }
        return mSource.mCursor == null ? 0 : mSource.mCursor.getCount();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public VideoSourceCursor getMediaSourceInfo() {
        return mSource;
    }

    /** The video of the row that plays now. */
    @Override
    public IVideoSource getCurrSource() {
        // Same rule as count(), so mIndex indexes the list that count() measured.
        if (mSource.cloudFiles != null && (mSource.mSourceType == 13 || mSource.mSourceType == 5)) {
            CloudFile file = mSource.cloudFiles.get(mIndex);
            return new PluginVideoServerPathSource(file.getFilePath(), null, file.getFileName(),
                    file.getServerMD5(), String.valueOf(file.getFileId()), file.getSize());
        }
        Cursor cursor = mSource.mCursor;
        cursor.moveToPosition(mIndex);
        // The title is read from "file_name", or from "fileName" when that is empty or missing.
        String title = string(cursor, "file_name");
        if (TextUtils.isEmpty(title)) {
            title = string(cursor, "fileName");
        }
        String local = string(cursor, "localPath");
        String dlink = string(cursor, "dlink");
        String path = string(cursor, "server_path");
        // Preference order: a server path first, then a download link, then localPath.
        if (!TextUtils.isEmpty(path)) {
            PluginVideoServerPathSource source = new PluginVideoServerPathSource(path, local, title,
                    string(cursor, "file_md5"), string(cursor, "fs_id"), number(cursor, "file_size"));
            return source;
        }
        if (!TextUtils.isEmpty(dlink)) {
            PluginVideoDLinkSource source = new PluginVideoDLinkSource(dlink, null, title, null, null);
            // a link plays as it is: there are no streams of other resolutions
            source.mIsBanQualitySelect = true;
            return source;
        }
        // A network address in localPath is passed in the first slot; any other value, a local
        // file path, in the second.
        if (NetworkConfig.isNetworkUrl(local)) {
            return new DlinkVideoSource(local, null, title);
        }
        return new DlinkVideoSource(null, local, title);
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks; this returns null then instead of
     * reading at -1.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Same lookup as string(): 0 for a column the cursor lacks.
     */
    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    @Override
    public IVideoSource sourceDataChange() {
        // At the last row there is no next video, and null tells the caller so; otherwise the row
        // advances and the title follows it.
        if (isLast()) {
            return null;
        }
        mIndex++;
        IVideoSource source = getCurrSource();
        mTitle.setText(source.getTitle());
        return source;
    }

    @Override
    public void setSourceIndex(int index) {
        // Clamps into -1 .. count() - 1: with 5 rows, 9 becomes 4 and -4 becomes -1.
        mIndex = Math.max(-1, Math.min(index, count() - 1));
    }

    @Override
    public boolean isLast() {
        // Also true for an index past the end.
        return mIndex >= count() - 1;
    }

    @Override
    public boolean isOnlyOne() {
        return count() == 1;
    }

    /** This screen has no episode list of its own; the next button goes through the list. */
    @Override
    public boolean isSupportSelect() {
        return false;
    }

    @Override
    public boolean isScreenLocked() {
        return mScreenLocked;
    }

    @Override
    public VideoStatsRecorder getVideoStatsRecorder() {
        return mStatsRecorder;
    }

    @Override
    public void onFragmentViewCreated() {
        // The panel draws its subtitle list into the side bar's subtitle part.
        mPanel.setSubtitleView(mSubtitles);
    }

    @Override
    public void showVideoTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void initControlOperation(int[] types, IVideoOperation operation, VideoInfo info) {
    }

    /** The title the video's information gives. */
    @Override
    public void onGetInfo(VideoInfo videoInfo) {
        mTitle.setText(videoInfo.getTitle());
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onComplete() {
        // A finished video closes the side bar.
        showRightBar(false);
    }

    @Override
    public void onPauseWithUnLogin() {
        // Brings the title back as if the controls had been shown.
        onControlViewStateChanged(true);
    }

    @Override
    public void onAdStateChanged(boolean isAd) {
        // The title is hidden while an ad plays.
        mTitle.setVisibility(isAd ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onControlViewStateChanged(boolean show) {
        mTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScreenLockStateChanged(boolean locked) {
        mScreenLocked = locked;
    }

    @Override
    public void onOrientationChange() {
        showRightBar(false);
    }

    @Override
    public void showBackButton(boolean show) {
        // Showing makes the title visible; hiding leaves it as it is.
        mTitle.setVisibility(show ? View.VISIBLE : mTitle.getVisibility());
    }

    @Override
    public void showPlayLastHint() {
        ToastUtil2.showToast(R.string.video_player_last_one);
    }

    @Override
    public void showLastPostionRecorderHint() {
        ToastUtil2.showToast(R.string.video_player_resume_hint);
    }

    // ---- the side bar ----

    @Override
    public void showRightBar(boolean show) {
        // Opening the side bar hides the title, as the controls would be hidden; closing it leaves
        // the title as it is.
        mRightBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            onControlViewStateChanged(false);
        }
    }

    /**
     * At most one part shows at a time; passing null hides all three.
     */
    private void showRightPart(View part) {
        mResolutions.setVisibility(part == mResolutions ? View.VISIBLE : View.GONE);
        mQualities.setVisibility(part == mQualities ? View.VISIBLE : View.GONE);
        mSubtitles.setVisibility(part == mSubtitles ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRightBarResolution(boolean show) {
        showRightPart(show ? mResolutions : null);
    }

    public void showRightBarQuality(boolean show) {
        showRightPart(show ? mQualities : null);
    }

    public void showRightSubtitle(boolean show) {
        showRightPart(show ? mSubtitles : null);
        // Hiding the subtitles also closes the whole bar, which hiding resolutions or qualities
        // does not.
        if (!show) {
            showRightBar(false);
        }
    }

    public void showRightSelectionInfo(boolean show) {
        // Hides every part, whatever show is.
        showRightPart(null);
    }

    /** Whether the side bar shows (or is about to). */
    public boolean isRightBarGoingShow() {
        // Read from the bar's visibility at this moment.
        return mRightBar.getVisibility() == View.VISIBLE;
    }

    /** Whether the side bar shows the resolutions or qualities. */
    public boolean isChangQualityLayout() {
        return isRightBarGoingShow()
                && (mResolutions.getVisibility() == View.VISIBLE || mQualities.getVisibility() == View.VISIBLE);
    }

    /** Clears what lies over the video (the side bar) before a dialog takes the screen. */
    public void freshGestureGuide() {
        showRightBar(false);
    }

    /** The 1080P choice carries the video's top mark (2K, 4K) when it has one. */
    @Override
    public void updateResolutionUI(VideoPlayerConstants.VideoPlayResolutionUI resolutionUI) {
        // Only the 1080 choice changes its text; the other choices keep theirs.
        TextView top = (TextView) findViewById(R.id.video_player_resolution_1080);
        if (resolutionUI == VideoPlayerConstants.VideoPlayResolutionUI.MAST_RESOLUTION_UI_2K) {
            top.setText("2K");
        } else if (resolutionUI == VideoPlayerConstants.VideoPlayResolutionUI.MAST_RESOLUTION_UI_4K) {
            top.setText("4K");
        } else {
            top.setText(R.string.resolution_1080p_text);
        }
    }

    @Override
    public void onResolutionUpdate(VideoPlayResolution resolution) {
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            // Selects only the view at the matching index; a resolution that is not in RESOLUTIONS
            // leaves every choice unselected.
            findViewById(RESOLUTION_IDS[i]).setSelected(RESOLUTIONS[i] == resolution);
        }
    }

    @Override
    public void onQualityUpdate(VideoPlayQuality quality) {
        findViewById(R.id.video_player_quality_original).setSelected(quality == VideoPlayQuality.ORIGINAL);
        findViewById(R.id.video_player_quality_smooth).setSelected(quality == VideoPlayQuality.SMOOTH);
    }

    /** state 10 switching, 11 done, 12 failed (the presenter's values). */
    @Override
    public void changeQualityView(VideoPlayQuality quality, int state) {
        // State 10 changes nothing here; 11 marks the new quality and closes the bar; 12 leaves
        // the bar open with a toast.
        if (state == 11) {
            onQualityUpdate(quality);
            showRightBar(false);
        } else if (state == 12) {
            ToastUtil2.showToast(R.string.video_player_switch_failed);
        }
    }

    @Override
    public void changeResolutionView(VideoPlayResolution resolution, int state) {
        // Same states as changeQualityView, for a resolution switch.
        if (state == 11) {
            onResolutionUpdate(resolution);
            showRightBar(false);
        } else if (state == 12) {
            ToastUtil2.showToast(R.string.video_player_switch_failed);
        }
    }

    @Override
    public void onChangeDecodeMode(VideoPlayerConstants.VideoDecodeMode mode, boolean success, boolean byUser) {
        // A toast shows only when the user asked for the switch and it worked.
        if (byUser && success) {
            int text = mode == VideoPlayerConstants.VideoDecodeMode.SW_DECODE
                    ? R.string.video_player_decode_sw : R.string.video_player_decode_hw;
            ToastUtil2.showToast(text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The resolution views are checked first, by index, so each maps to RESOLUTIONS at the
        // same place.
        for (int i = 0; i < RESOLUTION_IDS.length; i++) {
            if (id == RESOLUTION_IDS[i]) {
                mPanel.switchToSelectedResolution(RESOLUTIONS[i]);
                return;
            }
        }
        if (id == R.id.video_player_quality_original) {
            mPanel.switch2Original();
        } else if (id == R.id.video_player_quality_smooth) {
            mPanel.switch2Smooth();
        } else if (id == R.id.video_player_right_bar) {
            // A click on the bar's own view closes it.
            showRightBar(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open side bar first and leaves the screen only when the bar is already
        // hidden.
        if (isRightBarGoingShow()) {
            showRightBar(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSource is null when initView finished early, and a list without a cursor has nothing to
        // close.
        if (mSource != null && mSource.mCursor != null) {
            mSource.mCursor.close();
        }
    }
}
