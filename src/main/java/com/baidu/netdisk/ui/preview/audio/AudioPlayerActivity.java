/*
 * Plays the audio play list on a screen that binds the play service. The static starters pack the
 * choice of what to play into extras, and initView binds the service. onServiceConnected then
 * builds a PlayerController on the service and reads those extras to start a given row, start the
 * list's current item, or only show what the service already holds. The list helper calls onPlay
 * when it moves to an item, and that item goes to the controller; the controller's IPlayerView
 * callbacks refresh the title and the play button. mController is null until the service connects
 * and after it disconnects, so every use checks it first.
 */
package com.baidu.netdisk.ui.preview.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.main.external.IAudioDialogResult;
import com.baidu.netdisk.preview.video.IBaseVideoSource;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.baidu.netdisk.ui.preview.audio.helper.OnAudioListPlayListener;
import com.baidu.netdisk.ui.preview.audio.service.AudioPlayService;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.preview.audio.view.IPlayerView;
import com.baidu.netdisk.ui.preview.player.controller.PlayerController;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * The audio player screen: plays the items of the audio play list (AudioPlayListHelper) through
 * the play service, shows the item's title and offers previous, play/pause and next.
 */
public class AudioPlayerActivity extends BaseActivity implements ServiceConnection, IPlayerView,
        OnAudioListPlayListener, View.OnClickListener {

    /**
     * Keys of the extras read in initView and onServiceConnected; a missing extra reads as false,
     * or as 0 for the position.
     */
    private static final String EXTRA_NEW_PLAY = "extra_new_play";
    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_IS_FILE = "extra_is_file";
    private static final String EXTRA_REQUEST_AUDIO_FOCUS = "extra_request_audio_focus";
    private static final String EXTRA_PLAY_CURRENT = "extra_play_current";

    private TextView mTitle;
    private ImageView mPlayButton;
    private PlayerController mController;
    /**
     * True only when bindService accepted the binding, so onDestroy unbinds only then; unbinding a
     * connection that was never bound throws.
     */
    private boolean mBound;

    /**
     * Opens the player and plays the play list from the given row. isFile: the list holds one
     * file only, so there is no previous or next.
     */
    public static void startAudioPlayerActivity(Context context, boolean isNewPlay, int position, boolean isFile,
                                                boolean needRequestAudioFocus) {
        context.startActivity(intent(context, isNewPlay, needRequestAudioFocus)
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_IS_FILE, isFile));
    }

    /**
     * Opens the player on what plays now.
     */
    public static void startAudioPlayerActivity(Context context, boolean isNewPlay, boolean needRequestAudioFocus) {
        context.startActivity(intent(context, isNewPlay, needRequestAudioFocus));
    }

    /**
     * Opens the player; playCurrent: the play list's current item (just chosen by the caller)
     * starts once the player is ready.
     */
    public static void startAudioPlayerActivity(Context context, boolean isNewPlay, boolean needRequestAudioFocus,
                                                boolean playCurrent) {
        context.startActivity(intent(context, isNewPlay, needRequestAudioFocus)
                .putExtra(EXTRA_PLAY_CURRENT, playCurrent));
    }

    /**
     * Shared base of the three starters. A context that is not an Activity, such as a service or
     * the application, can start an activity only with FLAG_ACTIVITY_NEW_TASK, otherwise
     * startActivity throws.
     */
    private static Intent intent(Context context, boolean isNewPlay, boolean needRequestAudioFocus) {
        Intent intent = new Intent(context, AudioPlayerActivity.class)
                .putExtra(EXTRA_NEW_PLAY, isNewPlay)
                .putExtra(EXTRA_REQUEST_AUDIO_FOCUS, needRequestAudioFocus);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_player;
    }

    @Override
    protected void initView() {
        mTitle = (TextView) findViewById(R.id.audio_player_title);
        mPlayButton = (ImageView) findViewById(R.id.audio_player_play);
        View previous = findViewById(R.id.audio_player_previous);
        View next = findViewById(R.id.audio_player_next);
        mPlayButton.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        // The buttons keep their listeners but can't be tapped while GONE, so a one-file list
        // never moves to another item from here.
        if (getIntent().getBooleanExtra(EXTRA_IS_FILE, false)) {
            previous.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        }
        // Unregistered in onDestroy. An onPlay that arrives before the service connects is dropped
        // by playSource, because mController is still null then.
        AudioPlayListHelper.getInstance().registerOnAudioListPlayListener(this);
        // BIND_AUTO_CREATE creates the service if it is not running. When the result is false,
        // onServiceConnected never runs and the screen stays without a controller.
        mBound = bindService(new Intent(this, AudioPlayService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder of any other type is ignored, which leaves mController null so the buttons do
        // nothing.
        if (!(binder instanceof AudioPlayService.Binder)) {
            return;
        }
        // The activity is passed as the controller's view, and onDestroy detaches it from the
        // controller.
        mController = new PlayerController(getApplicationContext(), this, ((AudioPlayService.Binder) binder).getService());
        mController.init();
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_REQUEST_AUDIO_FOCUS, false)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // No focus listener is given and the result of the request is ignored, so later
                // focus changes are not handled here.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        AudioPlayListHelper helper = AudioPlayListHelper.getInstance();
        // The extras are checked in a fixed order: a new play wins over playCurrent, and with
        // neither the screen only shows the service's current item. For example, isNewPlay with
        // position -1 is clamped to 0 and plays the first row.
        if (intent.getBooleanExtra(EXTRA_NEW_PLAY, false)) {
            helper.play(Math.max(intent.getIntExtra(EXTRA_POSITION, 0), 0));
        } else if (intent.getBooleanExtra(EXTRA_PLAY_CURRENT, false)) {
            // playSource returns without playing when getSourceAt gives null.
            playSource(helper.getSourceAt(helper.getCurrentIndex()));
        } else {
            // Only the title changes here; playback stays as the service has it.
            showSource(mController.getCurrentSource());
        }
        // The button shows the state the service already had; for example, it shows the pause icon
        // when audio kept playing from before.
        updatePlayButton();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The controller is rebuilt only by a later onServiceConnected; until then the button
        // shows play and taps on it do nothing.
        mController = null;
        updatePlayButton();
    }

    @Override
    public void onPlay(IBaseVideoSource source, int index) {
        // Only NormalVideoSource items are played; any other IBaseVideoSource is ignored.
        if (source instanceof NormalVideoSource) {
            playSource((NormalVideoSource) source);
        }
    }

    private void playSource(NormalVideoSource source) {
        if (mController == null || source == null) {
            return;
        }
        mController.play(source);
        updatePlayButton();
    }

    private void showSource(NormalVideoSource source) {
        // A null source or an empty title shows the "nothing" string instead.
        mTitle.setText(source == null || TextUtils.isEmpty(source.getTitle())
                ? getString(R.string.audio_player_nothing) : source.getTitle());
    }

    private void updatePlayButton() {
        // With no controller, the button always shows the play icon and the "play" description.
        boolean playing = mController != null && mController.isPlaying();
        mPlayButton.setImageResource(playing ? R.drawable.audio_circle_pause_selector
                : R.drawable.audio_circle_play_selector);
        mPlayButton.setContentDescription(getString(playing ? R.string.audio_player_pause
                : R.string.audio_player_play));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audio_player_play) {
            if (mController == null) {
                return;
            }
            if (mController.isPlaying()) {
                mController.pause();
            } else {
                mController.play();
            }
            updatePlayButton();
        } else if (id == R.id.audio_player_previous) {
            // Previous and next go through the list helper, which then calls onPlay. They react
            // even before the controller exists, but that onPlay is dropped.
            AudioPlayListHelper.getInstance().playPrevious();
        } else if (id == R.id.audio_player_next) {
            AudioPlayListHelper.getInstance().playNext();
        }
    }

    @Override
    public void onPrepared() {
        updatePlayButton();
    }

    @Override
    public void onPlayDataChange(NormalVideoSource source) {
        showSource(source);
    }

    @Override
    public void onError() {
        // Passes result 1 to the list helper before the toast, then refreshes the button.
        AudioPlayListHelper.getInstance().onPlayResult(1);
        ToastUtil2.showToast(R.string.audio_player_error);
        updatePlayButton();
    }

    @Override
    public void onPlayStopped() {
        updatePlayButton();
        // the item played to its end (or was stopped): the list goes on with its next item
        AudioPlayListHelper.getInstance().playNextOrReplay();
    }

    @Override
    public void onStateChanged() {
        updatePlayButton();
    }

    @Override
    public void showFlowAlertDialog(boolean allowUseInternet) {
        // When mobile data may not be used at all, only a toast shows and nothing is played.
        if (!allowUseInternet) {
            ToastUtil2.showToast(R.string.audio_play_flow_use_forbid_toast);
            return;
        }
        // the user's choice (this time / always) is stored by the circle's dialog; the chosen item
        // then starts again
        AudioCircleViewManager.getInstance().showFlowAlertDialog(this, new IAudioDialogResult() {
            @Override
            public void onOkBtnClick() {
                // OK takes the "always" path.
                allowAndPlay(true);
            }

            @Override
            public void onCancelBtnClick() {
                // Cancel plays nothing; only the button is refreshed.
                updatePlayButton();
            }

            @Override
            public void onSecondConfirmClick() {
                // The second confirm allows mobile data this time only.
                allowAndPlay(false);
            }
        });
    }

    /**
     * always true calls allowMobilePlayAlways and false calls allowMobilePlayThisTime. Either way
     * the controller's current item is then played again. Nothing happens once the service has
     * disconnected.
     */
    private void allowAndPlay(boolean always) {
        if (mController == null) {
            return;
        }
        if (always) {
            mController.allowMobilePlayAlways();
        } else {
            mController.allowMobilePlayThisTime();
        }
        playSource(mController.getCurrentSource());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the rest so that the list no longer calls onPlay on this screen. The
        // controller is detached before the service is unbound.
        AudioPlayListHelper.getInstance().unregisterOnAudioListPlayListener(this);
        if (mController != null) {
            mController.detach();
        }
        if (mBound) {
            unbindService(this);
            // Cleared so that unbindService is never called twice for this connection.
            mBound = false;
        }
        super.onDestroy();
    }
}
