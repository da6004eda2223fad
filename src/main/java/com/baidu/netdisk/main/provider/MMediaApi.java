/*
 * Starts video and audio playback for callers and forwards audio-circle and playlist requests to
 * AudioCircleViewManager and AudioPlayListHelper. The play methods pick PluginVideoPlayHelper when
 * the type is MEDIA_TYPE_VIDEO and AudioPlaybackHelper for any other value. They hand the helper
 * an IVideoPluginInstallCallbacker. A finished install repeats a helper call, passing the callback
 * itself again. A cancelled or ignored install falls back to OpenFileHelper.openFile on the given
 * file. playLocalVideo instead shows a toast on ignore and does nothing on cancel. getVideoType
 * and getAudioType give callers the codes to pass.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.baidu.netdisk.ui.preview.audio.helper.OnAudioListPlayListener;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.List;

@Keep
@Provider("com.baidu.netdisk.main.provider.MMediaApi")
public class MMediaApi {

    /**
     * Only MEDIA_TYPE_VIDEO is compared, so 1, and any other int such as 2, selects the audio
     * helper.
     */
    private static final int MEDIA_TYPE_VIDEO = 0;
    private static final int MEDIA_TYPE_AUDIO = 1;

    /**
     * Plays file.localUrl through the video plugin, so file must be non-null. The same helper
     * object serves the retry after install. The fallback opens the file with the given activity
     * rather than the application context.
     */
    @CompApiMethod
    public void playSingleLocalVideoFile(Activity activity, CloudFile file) {

        final PluginVideoPlayHelper pluginVideoPlayHelper = new PluginVideoPlayHelper();
        pluginVideoPlayHelper.openLocalPluginVideo(activity, file.localUrl, new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginInstallFinish() {
                // Passing this, not a new callback, means a second install round ends in the same
                // retry or fallback.
                pluginVideoPlayHelper.openLocalPluginVideo(activity, file.localUrl, this);
            }

            @Override
            public void onVideoPluginInstallCancel() {
                new OpenFileHelper().openFile(file, activity);
            }

            @Override
            public void onVideoPluginIgnore() {
                new OpenFileHelper().openFile(file, activity);
            }
        });
    }

    /**
     * Plays one item found through a content query: uri, projection, selection, arguments, sort
     * order and path go to playFile unchanged. The application context is used throughout, so no
     * activity is needed.
     */
    @CompApiMethod
    public void playMediaFile(int type, Uri uri, String[] projection, String selectionClause, String[] selectionArgs, String sortOrder, CloudFile file, String path) {

       BaseVideoPlayHelper playHelper;
       if(type == MEDIA_TYPE_VIDEO){
           playHelper = new PluginVideoPlayHelper();
       }else{
           playHelper= new AudioPlaybackHelper();
       }

        final BaseVideoPlayHelper finalPlayHelper = playHelper;
        playHelper.playFile(BaseApplication.getContext(), uri, projection, selectionClause, selectionArgs, sortOrder, path, new IVideoPluginInstallCallbacker() {
                    @Override
                    public void onVideoPluginIgnore() {
                        new OpenFileHelper().openFile(file, BaseApplication.getContext());
                    }

                    @Override
                    public void onVideoPluginInstallCancel() {
                        new OpenFileHelper().openFile(file, BaseApplication.getContext());
                    }

                    @Override
                    public void onVideoPluginInstallFinish() {
                        // Retries with the identical query and path, reusing this callback.
                        finalPlayHelper.playFile(BaseApplication.getContext(), uri, projection, selectionClause, selectionArgs, sortOrder, path, this);
                    }
                }
        );
    }

    /**
     * Plays fileList as a list. file is used only by the fallback, which opens that single file
     * when the install is cancelled or ignored. After a finished install, the whole list is played
     * again.
     */
    @CompApiMethod
    public void playMediaFile(int type, final List<CloudFile> fileList, final CloudFile file) {

        BaseVideoPlayHelper playHelper;
        if(type == MEDIA_TYPE_VIDEO){
            playHelper = new PluginVideoPlayHelper();
        }else{
            playHelper = new AudioPlaybackHelper();
        }

        final BaseVideoPlayHelper finalPlayHelper = playHelper;
        playHelper.playList(
                BaseApplication.getContext(),
                fileList,
                new IVideoPluginInstallCallbacker() {
                    @Override
                    public void onVideoPluginInstallFinish() {
                        finalPlayHelper.playList(BaseApplication.getContext(), fileList, this);
                    }

                    @Override
                    public void onVideoPluginInstallCancel() {
                        new OpenFileHelper().openFile(file, BaseApplication.getContext());
                    }

                    @Override
                    public void onVideoPluginIgnore() {
                        new OpenFileHelper().openFile(file, BaseApplication.getContext());
                    }
                }
        );
    }

    /**
     * Plays a recently used item picked by fsid, either alone through a query or inside videoList
     * starting at file.
     */
    @CompApiMethod
    public void playRecentMediaFile(int type, final Uri uri, final CloudFile file, final List<CloudFile> videoList, final String fsid) {

        final String[] projection = RecentContract.QueryFsid.PROJECTION;
        // The selection is the FSID column followed by " =? " with selectionArgs {fsid}, so the
        // value is bound to the placeholder rather than spliced into the text. For example, fsid
        // "123" becomes the single bound argument "123".
        final String selectionClause = RecentContract.RecentUris2.FSID + " =? ";
        final String[] selectionArgs = {fsid};

        final BaseVideoPlayHelper playHelper;
        if (type == MEDIA_TYPE_VIDEO) {
            playHelper = new PluginVideoPlayHelper();
        } else {
            playHelper = new AudioPlaybackHelper();
        }

        // A null or empty videoList plays just the queried item, with null sort order and both
        // option flags true. This branch reads file.path at once, so file must not be null here.
        if (videoList == null || videoList.size() <= 0) {
            playHelper.playFileWithOptions(BaseApplication.getContext(), uri, projection, selectionClause, selectionArgs, null, file.path, true, true, new IVideoPluginInstallCallbacker() {
                        @Override
                        public void onVideoPluginInstallFinish() {
                            playHelper.playFileWithOptions(BaseApplication.getContext(), uri, projection, selectionClause, selectionArgs, null, file.path, true, true, this);
                        }

                        @Override
                        public void onVideoPluginInstallCancel() {
                            new OpenFileHelper().openFile(file, BaseApplication.getContext());
                        }

                        @Override
                        public void onVideoPluginIgnore() {
                            new OpenFileHelper().openFile(file, BaseApplication.getContext());
                        }
                    }
            );
        } else {
            // This branch passes the BaseApplication.mContext field, while the rest of the class
            // calls BaseApplication.getContext().
            playHelper.playListFrom(
                    BaseApplication.mContext,
                    videoList,
                    file,
                    new IVideoPluginInstallCallbacker() {
                        @Override
                        public void onVideoPluginInstallFinish() {
                            playHelper.playFile(BaseApplication.getContext(), uri, projection, selectionClause, selectionArgs, null, file.path, this);
                        }

                        @Override
                        public void onVideoPluginInstallCancel() {
                            new OpenFileHelper().openFile(file, BaseApplication.getContext());
                        }

                        @Override
                        public void onVideoPluginIgnore() {
                            new OpenFileHelper().openFile(file, BaseApplication.getContext());
                        }
                    }
            );
        }
    }

    /**
     * Plays a video at a local path with no OpenFileHelper fallback: an ignored install shows the
     * p2pshare_video_install_tips toast, and a cancelled install does nothing further.
     */
    @CompApiMethod
    public void playLocalVideo(final Context context, final String localPath){
        final PluginVideoPlayHelper pluginVideoPlayHelper = new PluginVideoPlayHelper();
        pluginVideoPlayHelper.openLocalPathPluginVideo(context, localPath, new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginIgnore() {
                ToastUtil2.show(context, R.string.p2pshare_video_install_tips);
            }

            @Override
            public void onVideoPluginInstallFinish() {
                pluginVideoPlayHelper.openLocalPathPluginVideo(context, localPath, this);
            }

            @Override
            public void onVideoPluginInstallCancel() {
            }
        });
    }

    /**
     * Each audio circle method forwards to the object returned by
     * AudioCircleViewManager.getInstance(), so all of them act through that accessor.
     */
    @CompApiMethod
    public void setAudioCircleViewManagerAudioCircleVisible(boolean isVisible){
        AudioCircleViewManager.getInstance().setAudioCircleVisible(isVisible);
    }

    /**
     * Showing maps to refresh() on the manager, and hiding below maps to disable().
     */
    @CompApiMethod
    public void showAudioCircleViewManagerAudio(){
        AudioCircleViewManager.getInstance().refresh();
    }

    @CompApiMethod
    public void hideAudioCircleViewManagerAudio(){
        AudioCircleViewManager.getInstance().disable();
    }

    @CompApiMethod
    public boolean isAudioCircleViewManagerAudioActive(){
        return AudioCircleViewManager.getInstance().isAnyPlaying();
    }

    @CompApiMethod
    public void setAudioCircleViewManagerShowGuide(boolean condition){
        AudioCircleViewManager.getInstance().setShowAudioGuideFlag(condition);
    }

    @CompApiMethod
    public void setAudioCircleViewManagerGuideVisible(boolean isVisible){
        AudioCircleViewManager.getInstance().updateAudioGuide(isVisible);
    }

    @CompApiMethod
    public boolean isAudioCircleViewManagerNetdiskActive(){
        return AudioCircleViewManager.getInstance().isNetdiskActive();
    }

    @CompApiMethod
    public boolean isAudioCircleViewManagerTradeActive(){
        return AudioCircleViewManager.getInstance().isTradeActive();
    }

    /**
     * The playlist methods forward to AudioPlayListHelper.getInstance() the same way, handing
     * their arguments over unchanged.
     */
    @CompApiMethod
    public void addPreloadM3u8Task(Context context, IAudioServiceFileFragment audioFileFragment){
        AudioPlayListHelper.getInstance().addPreloadM3u8Task(context, audioFileFragment);
    }

    @CompApiMethod
    public void registerOnAudioListPlayListener(OnAudioListPlayListener onAudioListPlayListener){
        AudioPlayListHelper.getInstance().registerOnAudioListPlayListener(onAudioListPlayListener);
    }

    /**
     * The four audio player keys are literal strings, not read from the player classes.
     */
    @CompApiMethod
    public String getAudioPlayerCanAsPlayHistory(){
        return "can_as_audio_play_history";
    }

    @CompApiMethod
    public String getAudioPlayerHasPlayHistory(){
        return "has_audio_play_history";
    }

    @CompApiMethod
    public String getAudioPlayerHasShowAudioCircleGuide(){
        return "has_show_audio_circle_guide";
    }

    @CompApiMethod
    public String getAudioPlayerIsManualCloseAudioCircle(){
        return "is_manual_close_audio_circle";
    }

    /**
     * Returns MEDIA_TYPE_AUDIO, which is 1. The play methods would pick the audio helper for any
     * value other than 0, but 1 is the code defined here.
     */
    @CompApiMethod
    public int getAudioType(){
        return MEDIA_TYPE_AUDIO;
    }

    @CompApiMethod
    public int getVideoType(){
        return MEDIA_TYPE_VIDEO;
    }
}
