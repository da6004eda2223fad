/*
 * Installs and launches dynamic plugins, delegating plugin-specific work to the SubExecutor each
 * DynamicPlugin supplies. autoInstall and installById load the plugin from PluginDatabase and
 * reach installChecked. installChecked runs a fixed chain of checks (usability, disabled flag,
 * installed state, temp file, MD5, requirements) before calling install. executePlugin uses the
 * same lookup and delegates to checkExecuteError and execute. Results go to the listener's
 * onFinish as (id, 0, 0) for success or (id, 1, code) for failure.
 */
package com.baidu.netdisk.dynamic.base;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.dynamic.PluginDisableUtils;
import com.baidu.netdisk.dynamic.base.exception.LocalDBException;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.dynamic.base.storage.db.PluginDatabase;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.digest.FileDigest;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.File;

/**
 * Executor功能：
 * 1.校验文件
 * 2.拷贝文件到指定路径
 * 3.执行sub feature
 * <p/>
 * DP  --->Dynamic Plugin
 * 搜索关键字：DP DBG
 */
public class PluginExecutor {

    /**
     * 提供自动化安装已下载的插件的方法
     * 通过插件信息判断下载完成的插件是否需要自动安装
     *
     * @param pluginId                        插件ID
     * @param requestInstallPluginListener 回调方法.
     */
    public void autoInstall(String pluginId, IInstallPluginListener
            requestInstallPluginListener) {
        // 1202 means no row for this id and 1201 a database failure. When the plugin has no sub
        // executor, or its executor declines auto-install, no listener callback is made and only
        // the statistics record false.
        PluginDatabase pluginDatabase = new PluginDatabase();
        try {
            DynamicPlugin dynamicPlugin = pluginDatabase.queryPlugin(pluginId);
            if (dynamicPlugin == null) {
                if (requestInstallPluginListener != null) {
                    requestInstallPluginListener.onFinish(pluginId,
                            1, 1202);
                }
            } else {
                Logger2.d("PluginExecutor",
                        " DP DBG priority autoInstallByPluginId:" + pluginId);

                SubExecutor subExecutor = dynamicPlugin.getExecutor();
                if (subExecutor != null && subExecutor.shouldAutoInstall
                        (dynamicPlugin)) {
                    // 执行安装
                    installChecked(pluginId, dynamicPlugin,
                            requestInstallPluginListener);
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("dynamic_plugin_auto_install", pluginId, String.valueOf(true));
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .updateCount("dynamic_plugin_auto_install", pluginId, String.valueOf(false));
                }
            }
        } catch (LocalDBException e) {
            if (requestInstallPluginListener != null) {
                requestInstallPluginListener.onFinish(pluginId,
                        1, 1201);
            }
        }
    }

    /**
     * 调用者需要主动告知插件id，方便内部查询query
     *
     * @param pluginId
     * @param requestInstallPluginListener 回调对象.
     */
    public void installById(String pluginId,
                            IInstallPluginListener requestInstallPluginListener) {
        PluginDatabase pluginDatabase = new PluginDatabase();
        try {
            // Same lookup and error codes as autoInstall, but the install checks run whatever
            // shouldAutoInstall would say.
            DynamicPlugin dynamicPlugin = pluginDatabase.queryPlugin(pluginId);
            if (dynamicPlugin == null) {
                if (requestInstallPluginListener != null) {
                    requestInstallPluginListener.onFinish(pluginId,
                            1, 1202);
                }
            } else {
                installPlugin(pluginId, dynamicPlugin,requestInstallPluginListener);
            }
        } catch (LocalDBException e) {
            if (requestInstallPluginListener != null) {
                requestInstallPluginListener.onFinish(pluginId,
                        1, 1201);
            }
        }
    }

    /**
     * Public entry for callers that already hold the DynamicPlugin; it skips the database lookup
     * and goes straight to the checks.
     */
    public void installPlugin(String pluginId,
                              @NonNull DynamicPlugin plugin,
                              IInstallPluginListener requestInstallPluginListener) {
        installChecked(pluginId,plugin, requestInstallPluginListener);
    }


    /**
     * 插件合法性校验，校验通过后安装插件
     *
     * @param pluginId                       插件ID
     * @param plugin                         插件信息
     * @param requestInstallPluginListener 安装回调监听
     */
    private void installChecked(String pluginId, @NonNull DynamicPlugin plugin, IInstallPluginListener requestInstallPluginListener) {
        // 1. plugin合法性判断
        PluginVersionController versionController = new PluginVersionController();
        // Check order matters: an unusable version reports 1203 before the disabled check (1210)
        // is reached, and both run before any file access.
        boolean pluginUsable = versionController.isPluginUsable(plugin);
        if (!pluginUsable) {
            if (requestInstallPluginListener != null) {
                requestInstallPluginListener.onFinish(pluginId,
                        1, 1203);
            }
            return;
        }
        /** 判断是否为disable功能 */
        if (PluginDisableUtils.isDisabledPlugin(plugin.id)) {
            if (requestInstallPluginListener != null)
                requestInstallPluginListener.onFinish(plugin.id, 1, 1210);
            return;
        }
        // Without a sub executor the method ends with no callback at all.
        SubExecutor subExecutor = plugin.getExecutor();
        if (subExecutor != null) {
            // An installed, non-missing plugin reports success without reinstalling. For the shown
            // executors isMissing is the negation of isInstalled, so this branch is taken whenever
            // the install file exists.
            if (subExecutor.isInstalled(plugin)) {
                // 如果已经安装，则需要判断是否是missing状态
                if (!subExecutor.isMissing(plugin)) {
                    if (requestInstallPluginListener != null) {
                        requestInstallPluginListener.onFinish(pluginId, 0, 0);
                    }
                    return;
                }
            }
            // 校验下载文件是否存在
            String fileName = plugin.tempFilePath;
            // An empty temp path fails with 1205 before any file check.
            if (TextUtils.isEmpty(fileName)) {
                if (requestInstallPluginListener != null) {
                    requestInstallPluginListener.onFinish(pluginId,
                            1, 1205);
                }
                return;
            }
            // tempFileRes为2时不检查文件是否存在
            if (plugin.tempFileRes != 2 &&
                    !new File(fileName).exists()) {
                if (requestInstallPluginListener != null)
                    requestInstallPluginListener.onFinish(pluginId, 1,
                            1204);
                return;
            } else {
                //check md5
                boolean isCheckMd5 = subExecutor.needsMd5Check();
                if (isCheckMd5 && plugin.tempFileRes == 1) {
                    String md5 = FileDigest.getFileMd5(fileName);
                    Logger2.d("PluginExecutor", " DP DBG  isCheckMd5 md5:" + md5 + " cfg md5:" + plugin.fileMd5);
                    if (TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(plugin.fileMd5)) {
                        if (requestInstallPluginListener != null)
                            requestInstallPluginListener.onFinish(pluginId, 1,
                                    1206);
                        return;
                    }
                }
                // A non-zero code is passed to the listener unchanged, e.g. 1208 from the shown
                // executors when restrictions contain AppConstants.RESTRICTION_KEY.
                int checkResult = subExecutor.checkRequirements(plugin);
                if (checkResult != 0) {
                    if (requestInstallPluginListener != null)
                        requestInstallPluginListener.onFinish(pluginId, 1, checkResult);
                    return;
                }
                // 校验通过安装插件
                boolean installed = subExecutor.install(plugin, plugin.tempFilePath);
                // A failed install reuses 1204, the same code as a missing temp file.
                if (requestInstallPluginListener != null) {
                    if (installed) {
                        requestInstallPluginListener.onFinish(pluginId, 0, 0);
                    } else {
                        requestInstallPluginListener.onFinish(pluginId, 1, 1204);
                    }
                }
            }
        }
    }

    /**
     * @param pluginId                      插件ID
     * @param requestExecutePluginListener 执行回调监听
     * @param activity
     * @param intent
     * @param inTaskCenter
     */
    public void executePlugin(Activity activity,
                              Intent intent,
                              String pluginId,
                              IExecutePluginListener requestExecutePluginListener,
                              boolean inTaskCenter) {
        PluginDatabase pluginDatabase = new PluginDatabase();
        try {
            // 1302 means no row for this id and 1301 a database failure.
            DynamicPlugin dynamicPlugin = pluginDatabase.queryPlugin(pluginId);
            if (dynamicPlugin == null) {
                if (requestExecutePluginListener != null) {
                    requestExecutePluginListener.onFinish(pluginId,
                            1, 1302);
                }
            } else {
                SubExecutor subExecutor = dynamicPlugin.getExecutor();
                // Executors that return false from supportsExecute, as the three shown ones do,
                // end with 1303; neither checkExecuteError nor execute is called.
                if (subExecutor != null && subExecutor.supportsExecute()) {
                    // 检测plugin是否可以被执行
                    int checkResult = subExecutor.checkExecuteError(dynamicPlugin);
                    if (checkResult != 0) {
                        if (requestExecutePluginListener != null) {
                            requestExecutePluginListener.onFinish(pluginId,
                                    1, checkResult);
                        }
                        return;
                    }
                    // A false result from execute is reported as 1304.
                    if (subExecutor.execute(activity, intent, dynamicPlugin, inTaskCenter)) {
                        if (requestExecutePluginListener != null) {
                            requestExecutePluginListener.onFinish(pluginId, 0,
                                    0);
                        }
                    } else {
                        if (requestExecutePluginListener != null) {
                            requestExecutePluginListener.onFinish(pluginId, 1,
                                    1304);
                        }
                    }
                } else { // 无执行器或插件不支持执行
                    if (requestExecutePluginListener != null) {
                        requestExecutePluginListener.onFinish(pluginId, 1,
                                1303);
                    }
                }
            }
        } catch (LocalDBException e) {
            if (requestExecutePluginListener != null) {
                requestExecutePluginListener.onFinish(pluginId,
                        1, 1301);
            }
        }
    }

    // sub executor接口，允许针对特定插件进行特殊处理
    public interface SubExecutor {
        boolean isInstallable(DynamicPlugin plugin);

        /**
         * 判断插件是否过期
         */
        boolean isDeprecated(DynamicPlugin plugin);

        /**
         * 检测安装条件，返回非0错误码表示不满足
         */
        int checkRequirements(DynamicPlugin plugin);

        /**
         * 检测执行错误
         */
        int checkExecuteError(DynamicPlugin plugin);

        /**
         * 校验文件是否丢失
         */
        boolean isMissing(DynamicPlugin plugin);

        /**
         * installChecked and PluginDownloader.isDownloaded read this together with isMissing:
         * installed and not missing counts as done.
         */
        boolean isInstalled(DynamicPlugin plugin);

        /**
         * The shown implementations build a path under the app's files directory that includes
         * plugin.version, so each version gets its own file.
         */
        String getInstallPath(DynamicPlugin plugin);

        /**
         * When true, installChecked compares the temp file's MD5 with plugin.fileMd5, but only for
         * tempFileRes 1.
         */
        boolean needsMd5Check();

        /**
         * Consulted only by autoInstall.
         */
        boolean shouldAutoInstall(DynamicPlugin plugin);

        /**
         * 插件是否支持执行
         */
        boolean supportsExecute();

        /**
         * installChecked passes plugin.tempFilePath here; a false result is reported as 1204.
         */
        boolean install(DynamicPlugin plugin, String copyPath);

        /**
         * Called from executePlugin only after supportsExecute is true and checkExecuteError
         * returns 0.
         */
        boolean execute(Activity activity, Intent intent, DynamicPlugin plugin, boolean
                inTaskCenter);

        /**
         * 插件是否正在使用，使用中的插件不清理；插件都在安装时一次用完
         */
        default boolean isExecuting(DynamicPlugin plugin) {
            return false;
        }

        /**
         * 插件被清理前的通知；安装的文件在插件目录之外的由执行器自行删除
         */
        default void onDelete(DynamicPlugin plugin) {
        }
    }
}
