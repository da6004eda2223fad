/*
 * Wraps one audio first-ts download as a scheduler task. Each call to execute builds a fresh job
 * from the stored request and runs it.
 */
package com.baidu.netdisk.preload.audio;

import android.support.annotation.NonNull;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.preload.IPreLoadTask;

public class AudioFirstTsDataDownloadTask implements IPreLoadTask {

    private ImageRequest request;

    public AudioFirstTsDataDownloadTask(@NonNull ImageRequest request) {
        this.request = request;
    }

    @Override
    public void execute() {
        try {
            Logger2.d("AudioFirstTsDataDownloadTask", "AudioFirstTsDataDownloadTask");
            Logger2.d("AudioPreloadTag", "AudioFirstTsDataDownloadTask");
            new AudioFirstTsDataDownloadJob(request).executeJob();
        } catch (Exception e) {
            Logger2.e("AudioFirstTsDataDownloadTask", e.getMessage(), e);
        }
    }
}
