/*
 * Decides which dynamic plugins to fetch and starts their downloads, reporting outcomes through
 * IDownloadPluginListener.onFinish as (id, 0, 0) for success or (id, 1, code) for failure.
 * downloadAllPlugins and downloadPluginById both feed into downloadIfNeeded, which filters out
 * disabled plugins and those isPluginDownloaded rejects. The remaining plugins go to
 * addDownloadTask, which checks network and URL and hands them to a Processor. When the
 * processor's onTaskStart delivers a task id, status 104 is stored and a PluginDownloadWorker
 * starts. cancelDownload and isDownloadStopped share the stored status 105, and the other methods
 * manage per-plugin directories under DynamicPluginConstant.PLUGIN_PATH.
 */
package com.baidu.netdisk.dynamic.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.dynamic.DynamicPluginConstant;
import com.baidu.netdisk.dynamic.PluginDisableUtils;
import com.baidu.netdisk.dynamic.base.exception.LocalDBException;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.dynamic.base.storage.db.DynamicPluginContract;
import com.baidu.netdisk.dynamic.base.storage.db.PluginDatabase;
import com.baidu.netdisk.dynamic.base.transfer.download.DownloadProcessorFactory;
import com.baidu.netdisk.dynamic.base.transfer.download.PluginTransferListener;
import com.baidu.netdisk.dynamic.base.transfer.download.PluginDownloadTask;
import com.baidu.netdisk.dynamic.base.transfer.download.PluginDownloadWorker;
import com.baidu.netdisk.dynamic.base.transfer.download.DownloadStatusUpdater;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.helper.TransferDialogHelper;
import com.baidu.netdisk.transfer.base.OnProcessListener;
import com.baidu.netdisk.transfer.base.Processor;
import com.baidu.netdisk.transfer.base.TransferErrorInfo;
import com.baidu.netdisk.transfer.transmitter.TransmitterTask;
import com.baidu.netdisk.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 插件downloader
 * 搜索关键字：DP DBG
 */
public class PluginDownloader {

    // sub downloader接口，允许针对特定插件进行特殊处理
    public interface SubDownloader {
        boolean isSupported();
        /**
         * Consulted by downloadAllPlugins only in Wi-Fi-only mode; returning false skips the
         * plugin and records false in the auto-download statistics.
         */
        boolean shouldAutoDownload(DynamicPlugin plugin);
    }

    /**
     * 提供自动化下载插件方法。
     * 根据插件信息判断是否需要自动下载
     *
     * @param requestDownloadPluginListener 下载回调监听.
     * @param isSatisfySpace                为true时仅在wifi下下载需要自动下载的插件
     */
    public final void downloadAllPlugins(
            IDownloadPluginListener requestDownloadPluginListener, boolean isSatisfySpace) {
        Logger2.d("PluginDownloader", " DP DBG performDownloadAllPlugins");
        // With isSatisfySpace true, the whole batch is skipped when not on Wi-Fi, and no listener
        // is called.
        if (isSatisfySpace && !NetworkUtils2.isWifi(BaseApplication.getContext())) {
            return;
        }
        PluginVersionController controller = new PluginVersionController();
        List<DynamicPlugin> toDownloadPlugins = controller.getPluginsByStatus();
        // A null list ends the call silently; the listener is never told.
        if (toDownloadPlugins == null) {
            return;
        }
        // 按优先级从高到低排序
        Collections.sort(toDownloadPlugins, new Comparator<DynamicPlugin>() {
            @Override
            public int compare(DynamicPlugin plugin, DynamicPlugin otherPlugin) {
                // A null plugin or missing extInfo counts as priority 0. The result is other minus
                // this, so higher priority sorts first: for priorities 3 and 1, compare gives 1 -
                // 3 = -2, which places the priority-3 plugin ahead.
                int priority = plugin != null && plugin.extInfo != null ? plugin.extInfo.priority : 0;
                return (otherPlugin != null && otherPlugin.extInfo != null ? otherPlugin.extInfo.priority : 0) - priority;
            }
        });
        for (DynamicPlugin toDownloadPlugin : toDownloadPlugins) {
            Logger2.d("PluginDownloader", "  DP DBG priority downloadAllPlugins toDownloadPlugin:" + toDownloadPlugin.id);
            // In Wi-Fi-only mode a plugin needs a sub downloader that agrees to auto-download, and
            // a plugin without one is skipped and counted as false. Otherwise every plugin in the
            // list goes through downloadIfNeeded.
            if (isSatisfySpace) {
                SubDownloader subDownloader = toDownloadPlugin.getDownloader();
                if (subDownloader != null && subDownloader.shouldAutoDownload(toDownloadPlugin)) { // 如果需要自动下载
                    downloadIfNeeded(toDownloadPlugin, requestDownloadPluginListener);
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("dynamic_plugin_auto_download", toDownloadPlugin.id, String.valueOf(true));
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("dynamic_plugin_auto_download", toDownloadPlugin.id, String.valueOf(false));
                }
            } else {
                downloadIfNeeded(toDownloadPlugin, requestDownloadPluginListener);
            }
        }
    }

    /**
     * 调用者主动指定插件id。
     * 首先查询插件状态，并判断是否需要启动下载。
     *
     * @param pluginId                      插件id.
     * @param requestDownloadPluginListener 下载回调监听.
     */
    public final void downloadPluginById(String pluginId, IDownloadPluginListener
            requestDownloadPluginListener) {
        PluginDatabase pluginDatabase = new PluginDatabase();
        try {
            // A query failure jumps to the catch and reports 1101, and a missing row reports 1102.
            // Only a found plugin reaches the download checks.
            DynamicPlugin dynamicPlugin = pluginDatabase.queryPlugin
                    (pluginId);
            if (dynamicPlugin != null) {
                downloadIfNeeded(dynamicPlugin, requestDownloadPluginListener);
            } else {
                if (requestDownloadPluginListener != null) {
                    requestDownloadPluginListener.onFinish(pluginId,
                            1, 1102);
                }
            }
        } catch (LocalDBException e) {
            if (requestDownloadPluginListener != null) {
                requestDownloadPluginListener.onFinish(pluginId,
                        1, 1101);
            }
            Logger2.e("PluginDownloader", e.getMessage(), e);
        }
    }

    /**
     * Gatekeeper shared by both public download entry points. A disabled plugin ends with 1108,
     * and when isPluginDownloaded returns false the listener gets success (0, 0) with no transfer
     * at all. Only otherwise is a download task queued.
     */
    private final void downloadIfNeeded(@NonNull DynamicPlugin plugin, IDownloadPluginListener
            iDownloadPluginListener) {
        /** 判断是否为disable功能 */
        if (PluginDisableUtils.isDisabledPlugin(plugin.id)) {
            if (iDownloadPluginListener != null)
                iDownloadPluginListener.onFinish(plugin.id, 1, 1108);
            return;
        }
        // 无需下载时直接回调成功
        if (!isPluginDownloaded(plugin.id)) {
            if (iDownloadPluginListener != null) {
                iDownloadPluginListener.onFinish(plugin.id, 0, 0);
            }
            return;
        }
        addDownloadTask(plugin, iDownloadPluginListener);
    }

    /**
     * 向插件网盘下载队列添加下载任务。
     *
     * @param plugin                 插件信息.
     * @param iDownloadPluginListener 下载回调监听.
     */
    private final void addDownloadTask(final DynamicPlugin plugin, final IDownloadPluginListener
            iDownloadPluginListener) {
        // These checks run before any task exists: no network ends with 1107 and an empty download
        // URL with 1106. If the factory returns a null processor, the call ends with no callback.
        Logger2.d("PluginDownloader", " DP DBG addDownloadTask  downloadable:" + plugin.downloadUrl + " id:" + plugin.id);
        // 1. 判断网络环境
        NetworkChecker checker = new NetworkChecker(BaseApplication.getContext());
        if (!checker.isNetworkAvailable()) {
            // 网络状态异常
            if (iDownloadPluginListener != null) {
                iDownloadPluginListener.onFinish(plugin.id, 1,
                        1107);
            }
            return;
        }
        if (TextUtils.isEmpty(plugin.downloadUrl)) {
            // 插件无下载地址
            if (iDownloadPluginListener != null) {
                iDownloadPluginListener.onFinish(plugin.id, 1,
                        1106);
            }
            return;
        }
        PluginDownloadTask task = new PluginDownloadTask(plugin.id, iDownloadPluginListener);
        Processor processor = new DownloadProcessorFactory(task, iDownloadPluginListener).createProcessor
                (plugin);
        if (processor != null) {
            // All remaining work happens in onTaskStart, which the processor reaches from
            // process(); onTaskError has an empty body.
            processor.setOnProcessListener(new OnProcessListener() {
                @Override
                public void onTaskError(int errorCode, TransferErrorInfo errorInfo) {

                }

                @Override
                public void onTaskStart(int taskId) {
                    Logger2.d("PluginDownloader", " DP DBG addDownloadTask  onItemTaskLoadProcess taskId:" + taskId);

                    // 任务是否创建成功
                    boolean isSuccess = taskId != -1;
                    TransmitterTask.TransmitterTaskBuilder builder = new TransmitterTask.TransmitterTaskBuilder();
                    WifiSettingPolicy wifiRestrictPolicy = new WifiSettingPolicy();

                    // The transmitter task is built as not shared, applies a WifiSettingPolicy,
                    // and reports progress and results to the listener through
                    // PluginTransferListener.
                    TransmitterTask transmitterTask = builder
                            .setShared(false)
                            .setWifiSettingPolicy(wifiRestrictPolicy) // wifi策略
                            .setStatusCallback(new PluginTransferListener(iDownloadPluginListener,
                                    plugin.id))
                            .setRateCalculator(new RateCalculator())
                            .build();

                    // A failed task writes nothing to the database and starts no worker.
                    if (!isSuccess) {
                        // 任务创建失败，通知下载失败
                        if (iDownloadPluginListener != null) {
                            iDownloadPluginListener.onFinish(plugin.id, 1,
                                    1103);
                        }
                        return;
                    }
                    // Status 104 is written here and through DownloadStatusUpdater before the
                    // worker starts. It is also the value cancelDownload passes in its array when
                    // switching a plugin to 105.
                    PluginDatabase database = new PluginDatabase();
                    database.updateDownloadStatus(plugin.id, null, 104, 0);
                    DownloadStatusUpdater updater = new DownloadStatusUpdater();
                    updater.updateStatus(plugin.id, 104);
                    // The worker receives the task id, the plugin's local download directory, the
                    // transmitter task, the URL, and the DownloadTasks content URI with the app's
                    // ContentResolver.
                    PluginDownloadWorker downloader = new PluginDownloadWorker(taskId,
                            TransferDialogHelper.toLocalPath(plugin.getDownloadLocalDir()), 0L, transmitterTask, plugin
                            .downloadUrl, DynamicPluginContract.DownloadTasks.CONTENT_URI, BaseApplication.getContext().getContentResolver());
                    downloader.start();
                }
            });
            // The listener is attached before process() so that the onTaskStart callback is not
            // missed.
            processor.process();
        }
    }

    /**
     * 提供方便调用链路，将下载任务停止
     */
    public final void cancelDownload(String pluginId) {
        PluginDatabase pluginDatabase = new PluginDatabase();
        // Writes 105, the status isDownloadStopped tests for, and passes {104}, the status
        // onTaskStart writes when a download begins, as the array argument.
        pluginDatabase.updateDownloadStatus(pluginId, new int[]{104}, 105, 0);
    }

    /**
     * 判断下载任务是否停止
     */
    public final boolean isDownloadStopped(String pluginId) {
        PluginDatabase pluginDatabase = new PluginDatabase();
        // Only status 105, the value cancelDownload writes, counts as stopped; any other stored
        // status gives false.
        int status = pluginDatabase.queryDownloadStatus(pluginId);
        if (status == 105) {
            return true;
        }
        return false;
    }

    /**
     * 判断插件是否需要下载，已安装且文件未丢失时不需要
     */
    public boolean isDownloaded(@NonNull DynamicPlugin plugin) {
        // Returns false when a sub executor reports the plugin as installed and not missing. In
        // every other case, including no sub executor, the result is whether tempFileRes equals 1.
        // Example: an installed plugin whose file is gone falls through, so tempFileRes 1 gives
        // true.
        PluginExecutor.SubExecutor subExecutor = plugin.getExecutor();
        if (subExecutor != null) {
            if (subExecutor.isInstalled(plugin)) {
                // 如果已经安装，则需要判断是否是missing状态
                if (!subExecutor.isMissing(plugin)) {
                    return false;
                }
            }
        }
        return plugin.tempFileRes == 1;
    }

    /**
     * 查询插件信息并判断插件是否需要下载
     */
    public boolean isPluginDownloaded(String pluginId) {
        // A database error is logged and treated like a missing row; both give false, which
        // downloadIfNeeded reports as success.
        PluginDatabase dao = new PluginDatabase();
        DynamicPlugin plugin = null;
        try {
            plugin = dao.queryPlugin(pluginId);
        } catch (LocalDBException e) {
            Logger2.e("PluginDownloader", e.getMessage(), e);
        }
        if (plugin != null) {
            return isDownloaded(plugin);
        }
        return false;
    }

    /**
     * 获取业务插件指定目录，不存在时创建
     *
     * @param pluginId 业务插件的唯一id
     * @return 插件目录路径，以分隔符结尾.
     */
    public String getPluginDirectory(String pluginId) {
        // The returned path ends in a separator, e.g. PLUGIN_PATH/abc/ for id abc, and the
        // directory is created when it does not yet exist.
        String dir = DynamicPluginConstant.PLUGIN_PATH
                + File.separatorChar + pluginId + File.separatorChar;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Uses the same path as getPluginDirectory and removes the whole tree when it exists.
     */
    public void deletePluginDirectory(String pluginId) {
        String dir = DynamicPluginConstant.PLUGIN_PATH
                + File.separatorChar + pluginId + File.separatorChar;
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file.exists()) {
                deleteRecursively(file);
            }
        }
    }

    /**
     * Deletes depth first, so each directory is already empty when delete() runs on it; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

}
