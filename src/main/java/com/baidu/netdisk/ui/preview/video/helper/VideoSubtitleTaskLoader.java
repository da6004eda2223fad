/*
 * Loads subtitle records for a video from a local subtitle database on a background
 * StatisticsTask, ranks them against the video's file name, and posts the list to the listener on
 * the main thread. loadSubtitles queries SubtitleDbHelper for the current account and turns each
 * row into a SubtitleInfo through buildSubtitleInfo. It orders exact title matches first, then
 * partial matches, then the rest. An empty result is reported as null with code 2, and a non-empty
 * one with code 0. GetSubtitleListResultReceiver maps a service result bundle onto the same
 * listener codes.
 */
package com.baidu.netdisk.ui.preview.video.helper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.preview.video.callback.VideoSubtitleTaskListener;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.baidu.netdisk.preview.video.storage.db.SubtitleDbHelper;
import com.baidu.netdisk.statistics.StatisticsTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 视频字幕
 */
public class VideoSubtitleTaskLoader {
    /**
     * A weak reference, so the loader does not keep the activity alive. The activity must still be
     * reachable when loading starts, because its application context is read from it then.
     */
    private final WeakReference<FragmentActivity> mActivityReference;
    private VideoSubtitleTaskListener listener;

    public VideoSubtitleTaskLoader(FragmentActivity activity, VideoSubtitleTaskListener listener) {
        mActivityReference = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * 加载字幕
     */
    public void loadSubtitles(String path) {
        // Read on the calling thread before the task starts, so the background work holds only the
        // application context.
        final Context appContext = mActivityReference.get().getApplicationContext();
        new StatisticsTask("GetVideoSubtitle") {
            @Override
            protected void performExecute() throws Exception {
                // The last path segment is taken as the video file name. String.split drops
                // trailing empty strings, so "/dir/file.mp4" gives "file.mp4" and "/dir/" gives
                // "dir".
                String[] split = path.split("/");
                String onLineFileName = split[split.length - 1];
                SubtitleDbHelper subtitleSearcher = new SubtitleDbHelper(AccountUtils.getInstance().getBduss());
                Cursor cursor = subtitleSearcher.querySubtitles(
                    appContext,path);

                ArrayList<SubtitleInfo> remainder = new ArrayList<>();
                ArrayList<SubtitleInfo> accuracyInfos = new ArrayList<>();
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        SubtitleInfo subtitleInfo = buildSubtitleInfo(cursor);
                        // vodName drops the text after the last dot: "a.b.mp4" gives "a.b", and a
                        // name without a dot is used whole.
                        int index = onLineFileName.lastIndexOf(".");
                        final String vodName = index > -1 && index < onLineFileName.length() ?
                                onLineFileName.substring(0, index) : onLineFileName;
                        Logger2.d("VideoSubtitleTaskLoader","subTitle : " + subtitleInfo.title + " video : " + vodName);
                        // Exact matches are inserted at index 0, so among them the last row read
                        // comes first. Partial matches, where either name contains the other, are
                        // appended in cursor order. An empty title is kept out of the partial test
                        // because every string contains "" and it would always match.
                        if (subtitleInfo.title.equals(vodName)) {
                            accuracyInfos.add(0, subtitleInfo);
                            Logger2.d("VideoSubtitleTaskLoader","命中精准");
                        } else if (!subtitleInfo.title.isEmpty()
                                && (subtitleInfo.title.contains(vodName) || vodName.contains(subtitleInfo.title))) {
                            accuracyInfos.add(subtitleInfo);
                            Logger2.d("VideoSubtitleTaskLoader","命中模糊");
                        } else {
                            remainder.add(subtitleInfo);
                            Logger2.d("VideoSubtitleTaskLoader","未命中");
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Prepending the matched list gives the final order: exact, then partial, then
                // unmatched. For example, with vodName "a", titles "x", "ab" and "a" come out as
                // "a", "ab", "x" whatever their row order.
                remainder.addAll(0, accuracyInfos);
                for (SubtitleInfo sub : remainder) {
                    Logger2.d("VideoSubtitleTaskLoader","info 顺序 : " + sub.title);
                }

                // Posting to the main looper delivers the result on the UI thread even though the
                // query ran on the task's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (remainder.isEmpty()) {
                                // 为空时认为是无字幕
                                listener.revertSubtitleList(null, 2);
                            } else {
                                listener.revertSubtitleList(remainder, 0);
                            }

                        }

                    }
                });
            }
        }.start();
    }



    private SubtitleInfo buildSubtitleInfo(Cursor cursor) {
        SubtitleInfo subtitle = new SubtitleInfo();
        // The id is the 0-based row position, so it is unique only within one query result.
        subtitle.id = String.valueOf(cursor.getPosition());
        //文件名称
        subtitle.fsid = cursor.getLong(cursor.getColumnIndex("fid"));
        subtitle.name = cursor.getString(cursor.getColumnIndex("file_name"));
        String[] split = subtitle.name.split("\\.");
        // format is the text after the last dot, or the whole name when there is no dot.
        subtitle.format = split[split.length - 1];
        if (subtitle.name != null) {
            // title is the name before the first ".srt", matched case-insensitively. "Movie.SRT"
            // gives "Movie"; "movie.ass", or a name that starts with ".srt", leaves title empty.
            int position = subtitle.name.toLowerCase().indexOf(".srt");
            if (position > 0) {
                subtitle.title = subtitle.name.substring(0, position);
            }
        }
        if (subtitle.title == null) {
            subtitle.title = "";
        }
        subtitle.adjust = 0;

        subtitle.filePath = cursor.getString(cursor.getColumnIndex("server_path"));
        subtitle.callback = "";
        //字幕名称
        subtitle.display_name = subtitle.name;
        subtitle.size = cursor.getLong(cursor.getColumnIndex("file_size"));
        subtitle.md5 = cursor.getString(cursor.getColumnIndex("file_md5"));
        return subtitle;
    }

    /**
     * 获取字幕列表结果
     */
    private static class GetSubtitleListResultReceiver extends WeakRefResultReceiver<VideoSubtitleTaskLoader> {

        GetSubtitleListResultReceiver(VideoSubtitleTaskLoader reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(@NonNull VideoSubtitleTaskLoader reference, int resultCode,
                                Bundle resultData) {
            // Code 1 carries the list under the RESULT key. A null or empty list is passed on with
            // code 2, and a non-empty one with code 0. Code 2 becomes listener code 3 when
            // BaseServiceHelper classifies the bundle as a network error, and code 1 otherwise.
            // Other codes are ignored.
            switch (resultCode) {
                case 1:
                    ArrayList<SubtitleInfo> subtitleInfos = resultData.getParcelableArrayList(
                            "com.baidu.netdisk.RESULT");
                    Logger2.d("VideoSubtitleTaskLoader", "VideoPlayerDBG on Subtitle list Receive SUCCESS :" + subtitleInfos);
                    if (subtitleInfos == null || subtitleInfos.size() == 0) {
                        if (reference.listener != null) {
                            reference.listener.revertSubtitleList(subtitleInfos, 2);
                        }
                        break;
                    }

                    if (reference.listener != null) {
                        reference.listener.revertSubtitleList(subtitleInfos, 0);
                    }
                    break;
                case 2:
                    Logger2.d("VideoSubtitleTaskLoader", "VideoPlayerDBG on Subtitle list Receive FAIED ");
                    if (reference.listener != null) {
                        if (BaseServiceHelper.isNetWorkError(resultData)) {
                            reference.listener.revertSubtitleList(null, 3);
                        } else {
                            reference.listener.revertSubtitleList(null, 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
