/*
 * Reports advertise downloads that start inside a web page. As a WebView DownloadListener, it
 * hands each download to ExternalDownloadHelper and then records a statistics event.
 * onDownloadStart first lets the helper look for an existing task for the same url in the current
 * account's download table. Only when none is found does it start a new download and call
 * reportDownloadStatistics, whose event key is chosen by the activity type given at construction.
 */
package com.baidu.netdisk.ui.advertise;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.DownloadListener;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetApiParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.util.ExternalDownloadHelper;

import java.util.Collection;

/**
 * 广告下载监听者。
 * 用于统计广告下载量
 */
final class AdvertiseDownloadListener implements DownloadListener {

    private final Context mContext;
    private final String adId;
    private final Collection<String> trackingKeys;
    /**
     * Chooses the statistics key: 2, 3 and 4 each record an event, and any other value records
     * nothing.
     */
    private final int mActivityType;
    /**
     * Read only for type 4, where it becomes the event's second field; it may be null.
     */
    private final String sourceTag;

    /**
     * @param adId      广告Id
     * @param activityType 用于选择统计的key
     */
    AdvertiseDownloadListener(@NonNull Context context,
                              @NonNull String adId,
                              @NonNull Collection<String> trackingKeys,
                              int activityType, @Nullable String sourceTag) {
        this.mContext = context;
        this.adId = adId;
        this.trackingKeys = trackingKeys;
        this.mActivityType = activityType;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // Taken from the Content-Disposition header; it names the new download and is the last
        // field of every event.
        String fileName = NetApiParams.getFileName(contentDisposition);
        ExternalDownloadHelper downloadHelper = new ExternalDownloadHelper();
        // An existing task for this url ends the call here, so no second download starts and no
        // event is recorded.
        if(downloadHelper
                .tryDownloadExisting(mContext, url, contentLength,
                        TransferContract.DownloadTasks.buildUri(
                                AccountUtils.getInstance().getBduss()))){
            return;
        }
        downloadHelper.startDownload(url, contentLength, fileName);

        // 统计
        reportDownloadStatistics(fileName);
    }

    /**
     * Runs only after startDownload, so an event stands for a download actually started by this
     * listener.
     */
    private void reportDownloadStatistics(String fileName) {
        switch (mActivityType) {
            case 2: // 启动页
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("splash_advertise_download",
                                adId, fileName);
                break;
            case 3:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("cloud_discovery_banner_download",
                                adId, fileName);
                break;
            // Type 4 alone adds the fixed banner label and the source tag before the id and file
            // name.
            case 4:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("dsp_discovery_banner_download",
                                "android-discovery-banner", sourceTag,
                                adId, fileName);
                break;
            default:
                // do nothing
        }
    }


}
