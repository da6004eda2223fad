/*
 * Decides which audio requests still need a playlist and fetches them in one AudioM3u8PreloadJob.
 * execute does nothing when no account is logged in. Otherwise it prunes the list in place, builds
 * a path-to-md5 map from what remains and runs the job on the calling thread.
 */
package com.baidu.netdisk.preload.audio2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.AudioCacheCaller;
import com.baidu.netdisk.preload.IPreLoadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioPreloadTask implements IPreLoadTask {

    private List<ImageRequest> mPreloadItems;

    private Context mContext;

    public AudioPreloadTask(@NonNull Context context, @NonNull List<ImageRequest> items) {
        mContext = context;
        mPreloadItems = items;
    }

    @Override
    public void execute() {
        // 未登录
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }

        Iterator<ImageRequest> iterator = mPreloadItems.iterator();
        ArrayMap<String, String> map = new ArrayMap<>();
        List<String> md5List = new ArrayList<>();

        Logger2.d("AudioM3u8PreloadTask", "begin");
        Logger2.d("AudioPreloadTag", "AudioM3u8PreloadTask 开始遍历检查");

        // Locks on the list because entries are removed from it, and it is the same list object
        // that was handed in, so removals are visible to anyone else holding it.
        synchronized (mPreloadItems) {
            while (iterator.hasNext()) {
                ImageRequest item = iterator.next();
                Logger2.d("AudioM3u8PreloadTask",
                        "path:" + item.mPath + " md5:" + item.mMd5);
                Logger2.d("AudioPreloadTag", "path:" + item.mPath + " md5:" + item.mMd5);

                // Drops items whose md5 is already cached or was already taken earlier in this
                // pass; for (/a,m1), (/b,m1), (/c,m2) with m2 cached, the map becomes {/a: m1} and
                // the list keeps only /a.
                if (AudioCacheCaller.isM3u8Available(item.mMd5) || md5List.contains(item.mMd5)) {
                    // 该m3u8文件已缓存，或者提前已添加，移除该项
                    Logger2.d("AudioM3u8PreloadTask", "当前视频md5对应的m3u8文件已存在，或当前md5对应的视频path已经添加过，则移除");
                    Logger2.d("AudioPreloadTag", "当前视频md5对应的m3u8文件已存在，或当前md5对应的视频path已经添加过，则移除");
                    iterator.remove();
                    continue;
                }

                // Keyed by path, so two items with the same path but different md5s keep only the
                // later md5.
                map.put(item.mPath, item.mMd5);
                md5List.add(item.mMd5);
            }
        }

        Logger2.d("AudioM3u8PreloadTask", "end");

        if (CollectionUtils.isEmpty(mPreloadItems) || map.isEmpty()) {
            Logger2.d("AudioM3u8PreloadTask", "当前任务中的path对应的m3u8都已预加载");
            Logger2.d("AudioPreloadTag", "当前任务中的path对应的m3u8都已预加载");
            return;
        }

        Logger2.d("AudioM3u8PreloadTask", "array map:" + map.toString());
        Logger2.d("AudioPreloadTag", "array map:" + map.toString());

        // Any exception from the job is logged here rather than passed to the caller.
        try {
            new AudioM3u8PreloadJob(mContext, map).execute();
        } catch (Exception e) {
            Logger2.e("AudioM3u8PreloadTask", e.getMessage(), e);
        }
    }
}
