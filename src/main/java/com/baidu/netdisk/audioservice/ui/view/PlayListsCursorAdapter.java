/*
 * Binds each playlist row of a cursor (columns name, file_count and md_id) to an item_playlist
 * view, and turns a tap on a row's cover into playback. The tap shows a loading dialog and asks
 * PlayListDetailPresenter for that playlist's entries. Each returned fsid is looked up in the
 * local cloud-file database, and playback starts from the first file found. The adapter starts
 * without a cursor, and its positions are shifted by the list's header views.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.audioservice.AudioCoverLoader;
import com.baidu.netdisk.audioservice.ui.model.PlayListDetailItem;
import com.baidu.netdisk.audioservice.ui.presenter.PlayListDetailPresenter;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.ui.widget.ListViewEx;
import com.baidu.netdisk.util.toast.SafeToast;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

public class PlayListsCursorAdapter extends CursorAdapter {

    private LayoutInflater mLayoutInflater;
    private ListViewEx mListView;
    private Context mContext;
    /**
     * Created by showDialog and set back to null by dismissDialog, so each cover tap gets a fresh
     * dialog.
     */
    private Dialog mLoadingDialog;

    public PlayListsCursorAdapter(Context context, ListViewEx listView) {
        // No cursor and no auto-requery: rows appear only after the owner supplies a cursor.
        super(context, null, false);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mListView = listView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
        PlayListItemHolder playListItemHolder = new PlayListItemHolder();
        playListItemHolder.cover = (ImageView) itemView.findViewById(R.id.cover);
        playListItemHolder.name = (TextView) itemView.findViewById(R.id.name);
        playListItemHolder.fileCount = (TextView) itemView.findViewById(R.id.filecount);

        // The holder kept in the tag lets bindView reach the child views without looking them up
        // again.
        itemView.setTag(playListItemHolder);
        return itemView;
    }

    @Override
    public Object getItem(int position) {
        // ListView positions count header views, so with one header, list position 1 maps to
        // cursor row 0.
        return super.getItem(position - mListView.getHeaderViewsCount());
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Assumes the root of item_playlist is a CheckableItemLayout. Copying the list's choice
        // mode on every bind lets rebound rows follow a switch into or out of multi-select.
        CheckableItemLayout topBar = (CheckableItemLayout) view;
        int choiceMode = mListView.getChoiceMode();
        topBar.setChoiceMode(choiceMode);
        PlayListItemHolder playListItemHolder = (PlayListItemHolder) view.getTag();
        String playListName = cursor.getString(cursor.getColumnIndex("name"));
        int fileCount = cursor.getInt(cursor.getColumnIndex("file_count"));
        long mdId = cursor.getLong(cursor.getColumnIndex("md_id"));
        playListItemHolder.name.setText(playListName);
        playListItemHolder.fileCount.setText(fileCount + "个文件");
        AudioCoverLoader.setBigAlbumBackground(mdId, playListItemHolder.cover);
        // A new listener is attached on each bind, so a recycled view always plays the playlist of
        // the row it now shows.
        playListItemHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                Logger2.d("play_list", "用户点击封面图");
                // The dialog is shown before the request and dismissed by its receiver.
                showDialog();
                playAudioListFromNet(String.valueOf(mdId));
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("play_list_play_audio");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 从网络拉取播单详情，用本地库中对应的文件构造播放列表并开始播放
     */
    private void playAudioListFromNet(String mdId) {
        final ArrayList<CloudFile> cloudList = new ArrayList<CloudFile>();
        Handler handler = new Handler();
        ResultReceiver receiver = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                Logger2.d("play_list", "网络请求的回调 code : " + resultCode);
                // Only code 1 builds a play list; any other code just dismisses the dialog without
                // a message.
                if(resultCode == 1) {
                    ArrayList<PlayListDetailItem> items = resultData.getParcelableArrayList("com.baidu.netdisk.RESULT");
                    for (PlayListDetailItem item : items) {
                        String fsid = item.fsid;
                        // Entries with no local record are skipped without notice, so a detail of
                        // 3 entries with 1 found locally plays a single file.
                        String userId = AccountUtils.getInstance().getBduss();
                        CloudFileDbHelper dbHelper = new CloudFileDbHelper(userId);
                        CloudFile cloudFile = dbHelper.queryFileByFsid(NetDiskApplication.getInstance(), String.valueOf(fsid));
                        if(cloudFile != null) {
                            cloudList.add(cloudFile);
                        }
                        Logger2.d("play_list", "构造数据 : " + cloudFile);
                    }
                    // If no entry was found locally, a toast is shown and nothing plays; the early
                    // return skips the dismiss call below.
                    if(cloudList.size() == 0){
                        Logger2.d("play_list", "数据异常 : " + cloudList);
                        SafeToast.makeText(mContext, "当前播单中还没有内容", Toast.LENGTH_SHORT).show();
                        dismissDialog();
                        return;
                    }
                    Logger2.d("play_list", "发起播放");
                    // Playback starts at the first found file, in the order the detail returned.
                    AudioCoverLoader.playVideoWithPlugin(cloudList, cloudList.get(0));
                }
                dismissDialog();
            }
        };
        PlayListDetailPresenter.getInstance().loadPlayListDetail(mContext, mdId, receiver);
    }

    private void showDialog() {
        // The helper's result is checked again because a null dialog is tolerated and simply not
        // shown.
        if (mLoadingDialog == null) {
            mLoadingDialog = AudioServiceDialogHelper.createLoadingDialog(mContext, "正在加载");
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes the next showDialog create a new dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * Holds the child views of one row and is stored in that row's tag.
     */
    private class PlayListItemHolder {
        ImageView cover;
        TextView name;
        TextView fileCount;
    }
}
