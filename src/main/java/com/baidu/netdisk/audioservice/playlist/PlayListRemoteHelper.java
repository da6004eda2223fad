/*
 * Client side of the playlist operations. Each static method reads the current BDUSS and UID from
 * AccountUtils and packs them with a ResultReceiver into a service intent. It then adds
 * operation-specific extras and an action string, and starts the service with
 * startTargetVersionService. PlayListService.onHandleIntent reads these same action strings and
 * extra keys, so a key renamed here must also be renamed there. Results come back asynchronously
 * through the ResultReceiver, never as return values. Every intent carries EXTRA_SERVICE_TYPE 45,
 * and each operation passes its own integer (186 to 192) to startTargetVersionService.
 */
package com.baidu.netdisk.audioservice.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class PlayListRemoteHelper extends BaseServiceHelper {

    /**
     * Unlike the methods that take a Context, this one skips checkRequestParams. The service side
     * still drops the intent when its BDUSS is empty or differs from the logged-in one, and in
     * that case the receiver is never called.
     */
    public static void getPlaylists(ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        Intent intent = createServiceIntent(NetDiskApplication.getInstance(), bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.setAction("action_get_playlists");
        startTargetVersionService(186, NetDiskApplication.getInstance(), intent);
    }

    public static void createPlaylist(String playListName, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        Intent intent = createServiceIntent(NetDiskApplication.getInstance(), bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.putExtra("playlist_name", playListName);
        intent.setAction("action_create_playlist");
        startTargetVersionService(187, NetDiskApplication.getInstance(), intent);
    }

    /**
     * ids travels as a Serializable HashSet under the key ids, which PlayListService casts back to
     * HashSet<Long>.
     */
    public static void deletePlaylists(HashSet<Long> ids, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        Intent intent = createServiceIntent(NetDiskApplication.getInstance(), bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.putExtra("ids", ids);
        intent.setAction("action_delete_playlist");
        startTargetVersionService(188, NetDiskApplication.getInstance(), intent);
    }

    /**
     * checkRequestParams gates the call: when it returns false, nothing is sent and the method
     * returns early.
     */
    public static void editPlaylist(Context context, String playListId, String playListName, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!checkRequestParams(context, resultReceiver, bduss, uid)) {
            return;
        }
        // The intent is built with the caller's context but started with the application instance,
        // as in the other methods.
        Intent intent = createServiceIntent(context, bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.putExtra("param_play_list_id", playListId);
        intent.putExtra("param_play_list_name", playListName);
        intent.setAction("action_edit_playlist");
        startTargetVersionService(189, NetDiskApplication.getInstance(), intent);
    }

    public static void getPlaylistDetail(Context context, String playListId, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!checkRequestParams(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.putExtra("param_play_list_id", playListId);
        intent.setAction("action_get_playlist_detail");
        startTargetVersionService(190, NetDiskApplication.getInstance(), intent);
    }

    public static void addToPlaylist(Context context, String playListId, ArrayList<String> infos, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!checkRequestParams(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.putExtra("param_play_list_id", playListId);
        // infos goes under param_audio_fsids, the same key deleteFromPlaylist uses; the service
        // hands it to whichever task the action names.
        intent.putStringArrayListExtra("param_audio_fsids", infos);
        intent.setAction("action_add_to_playlist");
        startTargetVersionService(191, NetDiskApplication.getInstance(), intent);
    }

    public static void deleteFromPlaylist(Context context, String playListId, ArrayList<String> infos, ResultReceiver resultReceiver) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!checkRequestParams(context, resultReceiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, resultReceiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 45);
        intent.putExtra("param_play_list_id", playListId);
        intent.putStringArrayListExtra("param_audio_fsids", infos);
        intent.setAction("action_delete_from_playlist");
        startTargetVersionService(192, NetDiskApplication.getInstance(), intent);
    }
}
