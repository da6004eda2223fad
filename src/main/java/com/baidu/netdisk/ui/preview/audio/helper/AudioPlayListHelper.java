package com.baidu.netdisk.ui.preview.audio.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.preload.audio2.AudioPreLoadHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.audio.VideoTitleCallback;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表帮助类
 *
 */
public class AudioPlayListHelper {

    /**
     * The order types setOrderType accepts are plain ints: 0 is sequential, 1 is single loop and 2
     * is shuffle.
     */
    public interface PlayOrderType {
    }

    // 单例
    private static volatile AudioPlayListHelper instance;
    // 当前播放的视频源
    private volatile VideoSourceCursor playSource;
    // 当前播放视频的下标
    private int currentIndex;
    // 播放次序
    private int orderType;
    /**
     * Replaced whenever setOrderType runs. It keeps its own position, which playNext, play and
     * setOrderType keep in step with currentIndex.
     */
    private IPlayOrder playOrder;
    // 准备播放的下标
    private int pendingIndex = -1;
    // 播放失败的索引
    private List<Integer> playedIndexes = new ArrayList<>();
    // 跳过次数
    private int skipCount = 0;

    /**
     * Set by every notifyPlay. It is cleared only through setStarted.
     */
    public boolean started = false;
    // 播放列表播放监听器
    private List<OnAudioListPlayListener> playListeners;
    // 播放列表改变监听器
    private List<OnAudioListChangeListener> changeListeners;
    private StatisticsTask preloadTask;

    /**
     * setOrderType(0) must run here, because setPlaySource calls playOrder.setCount without a null
     * check.
     */
    private AudioPlayListHelper() {
        currentIndex = -1;
        playListeners = new ArrayList<OnAudioListPlayListener>();
        changeListeners = new ArrayList<OnAudioListChangeListener>();
        // 默认顺序播放
        setOrderType(0);
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static AudioPlayListHelper getInstance() {
        if (instance == null) {
            synchronized (AudioPlayListHelper.class) {
                if (instance == null) {
                    instance = new AudioPlayListHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置源头
     */
    public void setPlaySource(VideoSourceCursor videoSourceCursor) {
        // A null source, a missing cursor or an empty cursor is ignored, and the current source
        // and state stay as they are.
        if (videoSourceCursor != null && videoSourceCursor.mCursor != null && videoSourceCursor.mCursor.getCount() > 0) {
            // 先关闭原来的 Cursor
            if (playSource != null && playSource.mCursor != null) {
                // 这个就不判断打开状态了~
                playSource.mCursor.close();
            }
            // A new source resets position, prefetch and the failure record. skipCount is left as
            // it is.
            playSource = videoSourceCursor;
            currentIndex = -1;
            pendingIndex = -1;
            playedIndexes = new ArrayList<>();
            // The order is sized to the new row count before listeners hear of the change.
            playOrder.setCount(playSource.mCursor.getCount());

            for (OnAudioListChangeListener listener : changeListeners) {
                listener.onSourceChanged(videoSourceCursor);
            }
        }
    }

    /**
     * 续播
     */
    public void playNextOrReplay() {
        // Single loop replays the current index instead of stepping. Other orders advance.
        if (playOrder instanceof SingleLoopPlayOrder) {
            notifyPlay(currentIndex);
        } else {
            playNext();
        }
    }

    /**
     * 播放下一个，如果预加载了，直接播预加载的那个
     */
    public void playNext() {
        if (!canPlayNext()) {
            return;
        }

        // 如果下一个已经预加载了，直接播放
        if (pendingIndex != -1) {
            // A prefetched index wins over the order's own next step. The order is moved to it, so
            // the following step continues from there.
            int tempIndex = pendingIndex;
            pendingIndex = -1;
            currentIndex = tempIndex;
            playOrder.setCurrent(tempIndex);
            notifyPlay(tempIndex);
            return;
        }

        // On the first play, a start position >= 0 is used as is, without stepping the order.
        if (currentIndex == -1 && playSource.startPosition >= 0) {
            // 如果是第一次播放并且指定了开始的位置，就从指定的开始
            currentIndex = playSource.startPosition;
            playOrder.setCurrent(currentIndex);
        } else {
            // 顺序获取下一个
            currentIndex = playOrder.next();
        }

        notifyPlay(currentIndex);
    }

    /**
     * 预加载下一个视频源<br/>
     * 注：通过这种方式预加载的视频源，调用 playNext()会直接播放
     */
    public NormalVideoSource prefetchNextSource() {
        if (!canPlayNext()) {
            return null;
        }
        int index;
        // This repeats playNext's first-play rule, so the prefetched index matches what playNext
        // would choose.
        if (currentIndex == -1 && playSource.startPosition >= 0) {
            // 如果是第一次播放并且指定了开始的位置，就从指定的开始
            index = playSource.startPosition;
        } else {
            // A negative peek (single loop, or the end of a shuffle round) means there is nothing
            // to prefetch, and pendingIndex is left unchanged.
            index = playOrder.peekNext();
            if (index < 0) {
                return null;
            }
        }

        // Remembered so that the next playNext plays this index directly.
        pendingIndex = index;
        return getSourceAt(pendingIndex);
    }

    /**
     * 获取指定位置的视频源
     */
    public NormalVideoSource getSourceAt(int index) {
        // Returns null for a negative or out-of-range index, or when there is no source or cursor.
        if (index >= 0 && playSource != null &&
                playSource.mCursor != null &&
                index < playSource.mCursor.getCount()) {
            NormalVideoSource videoSource = null;
            // Locked on the cursor because moveToPosition and the read after it share the cursor
            // position. clear() closes the cursor under the same lock.
            synchronized (playSource.mCursor) {
                // Any exception while reading the row leaves the result null.
                try {
                    // 移动到指定位置
                    if (playSource.mCursor.moveToPosition(index)) {
                        videoSource = AudioPlaybackHelper.getSourceFromCursor(playSource);
                    }
                } catch (Exception e) {
                }
            }
            // An empty title is filled in later by the callback, so callers may first see the
            // source without a title.
            if (null != videoSource && TextUtils.isEmpty(videoSource.getTitle())) {
                final NormalVideoSource source = videoSource;
                videoSource.getVideoTitle(NetDiskApplication.getInstance(), new VideoTitleCallback() {
                    @Override
                    public void onTitleLoaded(String title) {
                        super.onTitleLoaded(title);
                        if (TextUtils.isEmpty(title)) {
                            return;
                        }
                        source.setTitle(title);
                    }
                });
            }
            return videoSource;
        }
        return null;
    }

    /**
     * 播放上一个，并清除预加载
     */
    public void playPrevious() {
        // Uses the same guard as playNext, so going back is also blocked once every row has failed
        // or the skip limit is reached.
        if (!canPlayNext()) {
            return;
        }

        // The prefetch is dropped so that the next playNext does not jump to an item picked before
        // this step.
        pendingIndex = -1;
        currentIndex = playOrder.previous();

        notifyPlay(currentIndex);
    }

    /**
     * 记录播放失败的，
     *
     * @param result
     */
    public void onPlayResult(int result) {
        // Results 0, 12 and 305 only count toward the skip limit. Any other result marks the
        // current index as failed, at most once per index.
        if (result == 0
                || result == 12
                || result == 305) {
            skipCount++;
        } else {
            if (!playedIndexes.contains(currentIndex)) {
                playedIndexes.add(currentIndex);
            }
        }
    }

    /**
     * Bypasses canPlayNext, so an explicit choice still plays after failures or after the skip
     * limit is reached.
     */
    public void play(int index) {
        if (playSource != null && playSource.mCursor != null &&
                index < playSource.mCursor.getCount()) {
            pendingIndex = -1;
            currentIndex = index;
            playOrder.setCurrent(index);
            notifyPlay(index);
        }
    }

    /**
     * currentIndex, pendingIndex and the play order are left unchanged. Only the source, the
     * failures and the skip count are reset.
     */
    public void clear() {
        if (playSource != null && playSource.mCursor != null) {
            synchronized (playSource.mCursor) {
                playSource.mCursor.close();
            }
        }
        playedIndexes.clear();
        skipCount = 0;
        // 清空全部引用的 Cursor
        playSource = null;
    }

    /**
     * The index is saved as "current_position" only while "can_as_audio_play_history" is on
     * (default true). addPreloadM3u8Task reads it back.
     */
    private void notifyPlay(int index) {
        started = true;
        if (ConfigPreferences.getInstance().getBoolean("can_as_audio_play_history", true)) {
            ConfigPreferences.getInstance().putInt("current_position", index);
            ConfigPreferences.getInstance().commit();
        }

        //音频播放资源的对外统计
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_play_success");

        if (playListeners == null) {
            return;
        }

        final int idx = index;
        // The source is read on the calling thread. Only the listener callbacks move to the main
        // thread.
        final NormalVideoSource cxx = getSourceAt(idx);

        // Listeners always run on the main thread: directly if already there, otherwise posted.
        if (isMainThread()) {
            for (OnAudioListPlayListener listener : playListeners) {
                listener.onPlay(cxx, idx);
            }
            return;
        }

        Handler backHandler = new Handler(Looper.getMainLooper());
        backHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAudioListPlayListener listener : playListeners) {
                    listener.onPlay(cxx, idx);
                }
            }
        });
    }

    public VideoSourceCursor getPlaySource() {
        return playSource;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private boolean isMainThread() {
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        return (mainThread == currentThread);
    }

    public void registerOnAudioListPlayListener(OnAudioListPlayListener listener) {
        if (playListeners != null && !playListeners.contains(listener)) {
            playListeners.add(listener);
        }
    }

    public void unregisterOnAudioListPlayListener(OnAudioListPlayListener listener) {
        if (playListeners != null && playListeners.contains(listener)) {
            playListeners.remove(listener);
        }
    }

    public void registerOnAudioListChangeListener(OnAudioListChangeListener listener) {
        if (changeListeners != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void unregisterOnAudioListChangeListener(OnAudioListChangeListener listener) {
        if (changeListeners != null && changeListeners.contains(listener)) {
            changeListeners.remove(listener);
        }
    }

    /**
     * Unknown types fall back to 0. A fresh order is synced to the current source and index, and
     * any prefetch is dropped because the new order picks differently.
     */
    public void setOrderType(int type) {
        orderType = type;
        switch (type) {
            // 随机播放
            case 2:
                playOrder = new ShufflePlayOrder();
                break;
            // 单曲循环
            case 1:
                playOrder = new SingleLoopPlayOrder();
                break;
            // 顺序播放
            case 0:
            default:
                orderType = 0;
                playOrder = new SequentialPlayOrder();
                break;
        }
        if (playSource != null && playSource.mCursor != null) {
            playOrder.setCount(playSource.mCursor.getCount());
            playOrder.setCurrent(currentIndex);
        }
        pendingIndex = -1;
    }

    /**
     * 没有播放源，或者全部播放失败，就不能播放下一首
     */
    public boolean canPlayNext() {
        // False when there is no source or cursor, when the cursor is empty, when every row has
        // failed, or when the skip limit is reached.
        return playSource != null &&
                playSource.mCursor != null &&
                playedIndexes.size() < playSource.mCursor.getCount() &&
                playSource.mCursor.getCount() > 0 &&
                !isSkipLimitReached();
    }

    public interface OnAudioListChangeListener {
        void onSourceChanged(VideoSourceCursor videoSourceCursor);
    }

    public int getOrderType() {
        return orderType;
    }

    public void resetSkipCount() {
        skipCount = 0;
    }

    /**
     * The limit is the smaller of the row count and 3. For example, with 2 rows 2 skips stop
     * playback; with 10 rows, 3 skips do.
     */
    public boolean isSkipLimitReached() {
        // 播放的全部都失败了
        if ((playSource != null && playSource.mCursor != null && skipCount >= playSource.mCursor.getCount()) || skipCount >= 3) {
            return true;
        }
        return false;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Any running preload task is interrupted first, so only the latest one runs.
     */
    public void addPreloadM3u8Task(final Context context, final IAudioServiceFileFragment fragment) {
        if (preloadTask != null) {
            preloadTask.interrupt();
            preloadTask = null;
        }
        preloadTask = new StatisticsTask("AddPreloadM3u8Runnable") {
            @Override
            protected void performExecute() throws Exception {
                if (isCancelled()) {
                    return;
                }
                List<ImageRequest> preloadList = new ArrayList<>();
                // 默认从头预加载3个
                int position = 0;
                NetDiskLog.d("AudioPreloadTag", "AudioServiceFileFragment 默认从头预加载3个, position = " + position);

                // The saved history index is mapped to an adapter position through the item's
                // server path, and preloading starts at the item after it.
                if (ConfigPreferences.getInstance().getBoolean("has_audio_play_history", false)) {
                    int historyPosition = ConfigPreferences.getInstance().getInt("current_position", -1);
                    NetDiskLog.d("AudioPreloadTag", "AudioServiceFileFragment 有续播记录, historyPosition = " + historyPosition);

                    if (historyPosition >= 0) {
                        NormalVideoSource source = AudioPlayListHelper.getInstance().getSourceAt(historyPosition);
                        if (source != null && source.getServerPath() != null) {
                            //获取到历史记录播放的资源在listview相应的位置
                            int findPosition = AudioPlayListHelper.this.findPositionByPath(source.getServerPath(), fragment);
                            if (findPosition >= 0) {
                                position = findPosition + 1;
                            }
                        }
                        NetDiskLog.d("AudioPreloadTag", "AudioServiceFileFragment 有续播记录，往后加载3个, position = " + position);
                    }

                }
                // When it resolves, the index now playing overrides the history position.
                int currentPlayIndex = AudioPlayListHelper.getInstance().getCurrentIndex();
                NetDiskLog.d("AudioPreloadTag", "AudioServiceFileFragment 有正在播放的， currentPlayIndex = " + currentPlayIndex);
                if (currentPlayIndex >= 0) {
                    NormalVideoSource source = AudioPlayListHelper.getInstance().getSourceAt(currentPlayIndex);
                    if (source != null && source.getServerPath() != null) {
                        //获取到正在播放的资源在listview相应的位置
                        int findPosition = AudioPlayListHelper.this.findPositionByPath(source.getServerPath(), fragment);
                        if (findPosition >= 0) {
                            position = findPosition + 1;
                        }
                    }
                    NetDiskLog.d("AudioPreloadTag", "AudioServiceFileFragment 有正在播放的，往后加载3个, position = " + position);
                }

                //从当前position开始加载3个
                int count = 3;
                // Takes up to 3 items from position and stops at the adapter's last item. For
                // example, position 5 with 7 items preloads 5 and 6.
                for (int i = position; i < (position + count) && i <= (fragment.getAdapterCount() - 1); i++) {
                    CloudFile file = fragment.getItem(i);
                    if (file != null) {
                        NetDiskLog.d("AudioPreloadTag", "预加载列表加入第 " + i + "个");
                        preloadList.add(new ImageRequest(file.getFilePath(), file.getServerMD5()));
                    }
                }
                NetDiskLog.d("AudioPreloadTag", "AudioServiceFileFragment  preloadList size = " + preloadList.size());
                AudioPreLoadHelper helper = new AudioPreLoadHelper();
                helper.addM3u8PreloadTasks(context, preloadList);
            }
        };
        preloadTask.start();
    }

    /**
     * Returns the first matching adapter position, or -1 for an empty path or no match.
     */
    public int findPositionByPath(String path, IAudioServiceFileFragment fragment) {
        int result = -1;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        //遍历适配器，找到相同的path的position（不管有没有缓存都找）
        for (int i = 0; i < fragment.getAdapterCount() - 1; i++) {
            if (fragment.getItem(i) != null) {
                String filePath = fragment.getItem(i).getFilePath();
                if (!TextUtils.isEmpty(filePath) && filePath.equals(path)) {
                    result = i;
                    NetDiskLog.d("AudioPreloadTag", "getPositionFromCursor  找到对应的， i = " + i);
                    break;
                }
            }
        }
        return result;
    }
}
