/*
 * Tracks which plugins need syncing, which are stale and which are usable, using the local plugin
 * database and the built-in list DynamicPluginConstant.INSIDE_PLUGINS. Both sync entry points
 * first run refreshLocalVersions, which writes built-in plugins with localState 1 into the
 * database, and only then start PluginSyncService, so the service reads the refreshed rows.
 * removeStalePlugins tears down rows with localState 5, and the usability checks match localState
 * and state against the USABLE_LOCAL_STATES and USABLE_STATES arrays. Each method builds its own
 * PluginDatabase, and database errors are logged rather than thrown.
 */
package com.baidu.netdisk.dynamic.base;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.dynamic.DynamicPluginConstant;
import com.baidu.netdisk.dynamic.base.exception.LocalDBException;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.dynamic.base.service.PluginSyncService;
import com.baidu.netdisk.dynamic.base.storage.db.PluginDatabase;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 版本差异控制
 */
public class PluginVersionController {
    /**
     * 按插件类型提供的版本控制
     */
    public interface SubVersionController {

        /**
         * 该动态库的版本和服务端的版本
         * 是否需要更新。
         * @param localDynamicPlugin 本地动态组件
         * @param onlineDynamicPlugin 服务器动态组件
         * @return  true代表需要更行该组件，否则反之
         */
        boolean needsUpdate(DynamicPlugin localDynamicPlugin,
                            DynamicPlugin onlineDynamicPlugin);

        /**
         * removeStalePlugins calls this with the whole list it queried for localState 5, once for
         * each deleted plugin whose type has a controller, so the list can still hold plugins that
         * were skipped or are not yet deleted.
         */
        void onPluginsUpdated(ArrayList<DynamicPlugin> plugins);
    }

    /**
     * 从服务器刷新动态插件的最新版本入口
     * @param forceUpdate true代表强制更新
     * @param outReceiver 同步插件列表的回调接口
     */
    public final void syncOnlinePlugins(Context context, boolean forceUpdate,
                                        ISyncOnlinePluginResultReceiver outReceiver) {
        // 此方法将版本信息至于更新状态，这样后续会同步数据
        refreshLocalVersions(context, forceUpdate);
        // 启动在线插件同步
        PluginSyncService.startSyncOnlinePlugins(false, context, outReceiver);
    }

    /**
     * 同步指定pluginId对应的插件
     *
     * @param context 上下文
     * @param pluginId       即将同步的插件id
     * @param syncPluginsResultReceiver 同步结果的回调
     */
    public void syncPlugin(Context context, String pluginId,
                           ResultReceiver syncPluginsResultReceiver) {
        // 设置同步插件状态
        refreshLocalVersions(context, false);

        // 启动同步线程
        PluginSyncService.startSyncPlugin(context, pluginId,
                                              syncPluginsResultReceiver);

    }

    /**
     * 刷新本地插件版本信息:磁盘中的动态组件信息DynamicPlugin
     * 会和内存中的DynamicPluginConstant.INSIDE_PLUGINS进行比较
     *
     */
    private void refreshLocalVersions(Context context, boolean forceUpdate) {
        // 非强制且当前应用版本已同步过内置插件时跳过
        if(!forceUpdate && ConfigStore.getInstance().getString("key_last_sync_inside_plugin_app_verison", "").equals(AppConstants.APP_VERSION)) {
            // With forceUpdate false and a stored value equal to the running app version, the
            // database is left as is, but the caller still starts the sync service.
            return;
        }

        PluginDatabase database = new PluginDatabase();
        try {
            // 更新属性为需要更新
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The persisted rows are read once, so every built-in plugin is compared against the
            // same snapshot and not against rows this loop is about to change.
            List<DynamicPlugin> localPlugins = database.getAllPlugins();
            //比较内部预制的 组件版本是否 高于 本地插件信息presistedDynamicPlugin
            for (DynamicPlugin insideInnerDynamicPlugin : DynamicPluginConstant.INSIDE_PLUGINS) {
                boolean needSync = true; // 是否需要同步
                //本地磁盘中已经持久化的插件信息与内置的android插件版本比较
                insideInnerDynamicPlugin.strExtInfo = insideInnerDynamicPlugin.buildStrExtInfo();
                for (DynamicPlugin presistedDynamicPlugin : localPlugins) {
                    // Example: built-in version 3 against persisted version 5 gives needSync
                    // false; against persisted 3 (equal) or when no row has the id, needSync stays
                    // true and the built-in entry is written.
                    if (insideInnerDynamicPlugin.id
                            .equals(presistedDynamicPlugin.id)) {
                        // 本地已持久化的版本更高，无需更新
                        if (insideInnerDynamicPlugin.version < presistedDynamicPlugin.version) {
                            needSync = false;
                        }
                        // Only the first row with a matching id is compared; any later row with
                        // the same id is ignored.
                        break;
                    }
                }
                // 需要同步时，更新本地插件信息表
                if(needSync) {
                    // The state is set on the shared built-in instance, so getPluginById later
                    // returns the object with localState 1.
                    insideInnerDynamicPlugin.localState = 1;
                    operations.add(database.buildUpdateOperation(insideInnerDynamicPlugin));
                }
            }
            // 更新为需要更新
            database.applyOperations(context,operations);
        } catch (LocalDBException localExp) {
            // A failure in reading, building or applying means none of the collected operations
            // are guaranteed to be stored.
            Logger2.e("VersionController", localExp.getMessage(), localExp);
        }
    }

    /**
     * 根据插件的pluginId获取对应的插件
     *
     * @param pluginId 插件的id
     * @return pluginId对应的插件
     */
    @Nullable
    public DynamicPlugin getPluginById(String pluginId) {
        // Only the built-in list is searched, never the database; a null or empty id returns null.
        for (DynamicPlugin dynamicPlugin : DynamicPluginConstant.INSIDE_PLUGINS) {
            if (!TextUtils.isEmpty(pluginId) && dynamicPlugin != null && pluginId.equals(dynamicPlugin.id)) {
                return dynamicPlugin;
            }
        }
        return null;
    }

    /**
     * 清理本地状态为5的插件
     */
    public void removeStalePlugins() {
        PluginDatabase database = new PluginDatabase();
        try {
            // 获取需要删除的插件列表
            ArrayList<DynamicPlugin> plugins = database.queryPlugins(
                    new int[] { 5 }, null);
            // A plugin whose type yields no executor (type 1 or an unmapped type) is left in the
            // database untouched.
            for (DynamicPlugin plugin : plugins) {
                PluginExecutor.SubExecutor subExecutor = plugin.getExecutor();
                if (subExecutor != null) {
                    // 判断执行器中是否已经持有
                    if (subExecutor.isExecuting(plugin)) {
                        // A plugin its executor still reports as running is left in place for this
                        // pass.
                        continue;
                    }
                    // 数据库中预先处理删除
                    database.prepareDeletePlugin(plugin.id);
                    // 通知该组件删除逻辑
                    subExecutor.onDelete(plugin);
                    // 删除插件文件夹
                    PluginDownloader pluginDownloader =
                            new PluginDownloader();
                    // The directory goes before the row. If any step throws, the generic catch
                    // ends the whole loop, the row of that plugin stays, and later plugins are not
                    // processed.
                    pluginDownloader.deletePluginDirectory(plugin.id);
                    // 从数据库中删除
                    database.deletePlugin(plugin.id);
                    SubVersionController controller = plugin.getVersionController();
                    if (controller != null) {
                        controller.onPluginsUpdated(plugins);
                    }
                }
            }
        } catch (LocalDBException localExp) {
            Logger2.e("VersionController", localExp.getMessage(), localExp);
        } catch (Exception exp) {
            // Any non-database exception from an executor, downloader or controller stops the loop
            // in the same way as a database error.
            Logger2.e("VersionController", exp.getMessage(), exp);
        }
    }

    /**
     * 判断该插件是否可用
     *
     * @param dynamicPlugin DynamicPlugin
     * @return 插件是否可用
     */
    public boolean isPluginUsable(@NonNull DynamicPlugin dynamicPlugin) {
        // Both flags must be true. Example: a localState listed in USABLE_LOCAL_STATES but a state
        // not in USABLE_STATES gives false.
        boolean isUsableState = false;
        boolean isUsable = false;

        for (int curState : DynamicPluginConstant.USABLE_LOCAL_STATES) {
            if (curState == dynamicPlugin.localState) {
                isUsableState = true;
                break;
            }
        }

        for (int pluginState : DynamicPluginConstant.USABLE_STATES) {
            if (pluginState == dynamicPlugin.state) {
                isUsable = true;
                break;
            }
        }

        return isUsableState && isUsable;
    }

    /**
     * 判断该插件是否可用
     *
     * @param pluginId 插件id
     * @return 该ID的插件是否可用
     */
    public boolean isPluginIdUsable(String pluginId) {
        PluginDatabase database = new PluginDatabase();
        DynamicPlugin dynamicPlugin = null;
        try {
            // The result stays null both when no row exists and when the query fails, and either
            // case yields false.
            dynamicPlugin = database.queryPlugin(pluginId);
        } catch (LocalDBException localExp) {
            Logger2.e("VersionController", localExp.getMessage(), localExp);
        }
        if(dynamicPlugin != null) {
            return this.isPluginUsable(dynamicPlugin);
        }
        return false;
    }

    /**
     * 根据本地状态获取对应状态的插件列表
     *
     * @return 插件列表
     */
    public List<DynamicPlugin> getPluginsByStatus() {
        PluginDatabase database = new PluginDatabase();
        try {
            // This applies the same two state filters as isPluginUsable, but in the query. On a
            // database error it returns null rather than an empty list, so callers must check for
            // null.
            return database.queryPlugins(DynamicPluginConstant.USABLE_LOCAL_STATES,
                    DynamicPluginConstant.USABLE_STATES);
        } catch (LocalDBException localExp) {
            Logger2.e("VersionController", localExp.getMessage(), localExp);
        }
        return null;
    }
}
