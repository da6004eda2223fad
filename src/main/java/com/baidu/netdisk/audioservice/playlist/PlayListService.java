/*
 * Service-side dispatcher for playlist intents. onHandleIntent checks the caller's login, pulls
 * the BDUSS, UID, ResultReceiver and playlist extras from the intent, and turns the action into
 * one task handed to the JobScheduler2 given at construction. The network work and result delivery
 * happen in those tasks, not here. The action strings and extra keys mirror those set by
 * PlayListRemoteHelper.
 */
package com.baidu.netdisk.audioservice.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.audioservice.playlist.task.CreatePlaylistTask;
import com.baidu.netdisk.audioservice.playlist.task.DeletePlaylistsTask;
import com.baidu.netdisk.audioservice.playlist.task.DeleteFromPlaylistTask;
import com.baidu.netdisk.audioservice.playlist.task.EditPlaylistTask;
import com.baidu.netdisk.audioservice.playlist.task.AddToPlaylistTask;
import com.baidu.netdisk.audioservice.playlist.task.GetPlaylistsTask;
import com.baidu.netdisk.audioservice.playlist.task.GetPlaylistDetailTask;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;

import java.util.ArrayList;
import java.util.HashSet;

public class PlayListService implements ISchedulerService {

    /**
     * Shared by all intents; each recognised action schedules exactly one task on it.
     */
    private JobScheduler2 scheduler;

    public PlayListService(JobScheduler2 scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onHandleIntent(Intent intent, Context context) {
        Logger2.d("play_list_api", "启动音频服务化的服务");
        // The request is dropped silently, without notifying the ResultReceiver, in any of these
        // cases: the intent is null, its BDUSS is empty, no user is logged in, or its BDUSS
        // differs from the current account's. An example is an intent sent before a logout or
        // account switch.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("com.baidu.netdisk.extra.BDUSS"))
                || !AccountUtils.getInstance().isLogin()
                || !TextUtils.equals(intent.getStringExtra("com.baidu.netdisk.extra.BDUSS"), AccountUtils.getInstance().getBduss())) {
            return;
        }
        String action = intent.getAction();
        String bduss = intent.getStringExtra("com.baidu.netdisk.extra.BDUSS");
        String uid = intent.getStringExtra("com.baidu.netdisk.extra.UID");
        ResultReceiver resultReceiver = intent.getParcelableExtra("com.baidu.netdisk.extra.RESULT_RECEIVER");
        // These extras are read for every action; any that an action did not send are simply null,
        // e.g. audioIds for action_get_playlists.
        String playListId = intent.getStringExtra("param_play_list_id");
        ArrayList<String> audioIds = intent.getStringArrayListExtra("param_audio_fsids");
        String playListName = intent.getStringExtra("param_play_list_name");
        // A null action makes the String switch throw NullPointerException. An unknown action
        // reaches the default branch and throws IllegalArgumentException. Both happen only after
        // the login checks have passed.
        switch (action) {
            case "action_get_playlists":
                GetPlaylistsTask getPlaylistsTask = new GetPlaylistsTask(bduss, uid, resultReceiver);
                scheduler.schedule(getPlaylistsTask);
                break;

            case "action_create_playlist":
                String createPlayListName = intent.getStringExtra("playlist_name");
                CreatePlaylistTask createPlaylistTask = new CreatePlaylistTask(bduss, uid, createPlayListName, resultReceiver);
                scheduler.schedule(createPlaylistTask);
                break;

            case "action_delete_playlist":
                Logger2.d("play_list_api", "命中删除播单的任务");
                // Unchecked cast of the Serializable sent by deletePlaylists; if the extra is
                // absent, null is passed to the task.
                HashSet<Long> ids = (HashSet<Long>) intent.getSerializableExtra("ids");
                DeletePlaylistsTask deletePlaylistsTask = new DeletePlaylistsTask(bduss, uid, ids, resultReceiver);
                scheduler.schedule(deletePlaylistsTask);
                break;

            case "action_edit_playlist":
                EditPlaylistTask editPlaylistTask = new EditPlaylistTask(bduss, uid, resultReceiver, playListId, playListName);
                scheduler.schedule(editPlaylistTask);
                break;

            case "action_get_playlist_detail":
                // Reads the same param_play_list_id key as playListId above, so both hold the same
                // value.
                String getPlaylistId = intent.getStringExtra("param_play_list_id");
                GetPlaylistDetailTask getPlaylistDetailTask = new GetPlaylistDetailTask(bduss, uid, resultReceiver, getPlaylistId);
                scheduler.schedule(getPlaylistDetailTask);
                break;

            case "action_add_to_playlist":
                AddToPlaylistTask addToPlaylistTask = new AddToPlaylistTask(bduss, uid, resultReceiver, playListId, audioIds);
                scheduler.schedule(addToPlaylistTask);
                break;

            case "action_delete_from_playlist":
                DeleteFromPlaylistTask deleteFromPlaylistTask = new DeleteFromPlaylistTask(bduss, uid, resultReceiver, playListId, audioIds);
                scheduler.schedule(deleteFromPlaylistTask);
                break;

            default:
                throw new IllegalArgumentException(action + " 不识别的任务");
        }
    }
}
