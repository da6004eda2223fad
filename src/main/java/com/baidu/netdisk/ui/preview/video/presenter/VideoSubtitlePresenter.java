package com.baidu.netdisk.ui.preview.video.presenter;

import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.baidu.netdisk.ui.preview.video.view.ISubtitleView;

import java.io.File;

/**
 * The subtitle of the playing video: the file chosen in the panel's subtitle list (downloaded to
 * the preview folder), whether it shows, and its offset (ms). A load reads the file off the main
 * thread and tells the listener whether it could be read.
 */
public class VideoSubtitlePresenter {

    /** Told whether a subtitle load succeeded. */
    public interface SubtitleLoadResultListener {
        void onLoadResult(boolean b);
    }

    private final ISubtitleView mView;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SubtitleLoadResultListener mListener;

    private SubtitleInfo mSubtitle;

    private boolean mEnabled = true;

    private int mAdjust;

    private int mLoadGeneration;

    public VideoSubtitlePresenter(ISubtitleView view) {
        mView = view;
    }

    public void setSubtitleLoadResultListener(SubtitleLoadResultListener listener) {
        mListener = listener;
    }

    /** Reads the chosen subtitle; nothing loads while subtitles are switched off. */
    public void loadSubtitle(final SubtitleInfo info) {
        if (info == null || !mEnabled) {
            return;
        }
        final int generation = mLoadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(StorageConfigUtil.getPreviewDefaultSaveDir() + info.filePath);
                final boolean readable = file.isFile() && file.canRead() && file.length() > 0;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        if (readable) {
                            mSubtitle = info;
                            mAdjust = info.adjust;
                            mView.showSuccess(R.string.subtitle_load_success);
                        } else {
                            mView.showError(R.string.subtitle_load_failed);
                        }
                        if (mListener != null) {
                            mListener.onLoadResult(readable);
                        }
                    }
                });
            }
        }).start();
    }

    public void setSubtitleEnable(boolean enable) {
        mEnabled = enable;
    }

    public void setAdjust(int adjust) {
        mAdjust = adjust;
        if (mSubtitle != null) {
            mSubtitle.adjust = adjust;
        }
    }

    /** A new video: no subtitle chosen. */
    public void resetSubtitleInfo() {
        mLoadGeneration++;
        mSubtitle = null;
        mAdjust = 0;
    }
}
