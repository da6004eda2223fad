/*
 * Mirrors the server's plugin/list answer into the local plugin table. Both entry points queue a
 * run of sync on one single-thread executor, so syncs never overlap and run in submission order.
 * sync fetches the online list and matches it with the local rows by id. It builds one update
 * operation per plugin, applies them all in one batch and then removes stale plugins. The
 * whole-list entry can start downloads afterwards and reports a boolean; the single-plugin entry
 * reports 0 or 1 with the plugin id.
 */
package com.baidu.netdisk.dynamic.base.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.dynamic.DynamicPluginConstant;
import com.baidu.netdisk.dynamic.base.ISyncOnlinePluginResultReceiver;
import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.PluginVersionController;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.dynamic.base.model.PluginExtInfo;
import com.baidu.netdisk.dynamic.base.storage.db.PluginDatabase;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 同步服务端插件列表（plugin/list）到插件表：新插件与有新版本的插件置为可下载，服务端已下线的插件置为待清理并清理。
 * 同步在后台线程依次执行。
 */
public final class PluginSyncService {

    private static final String TAG = "PluginSyncService";

    /** ResultReceiver的结果：0成功，1失败；数据中带插件id */
    public static final String EXTRA_PLUGIN_ID = "com.baidu.netdisk.dynamic.EXTRA_PLUGIN_ID";

    /**
     * With a single worker, a later sync starts only after the earlier one has applied its
     * operations, so the two never compare against the same old rows.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private PluginSyncService() {
    }

    /**
     * @param downloadAfterSync 同步后下载需要自动下载的插件（仅wifi）
     */
    public static void startSyncOnlinePlugins(final boolean downloadAfterSync, final Context context,
                                              @Nullable final ISyncOnlinePluginResultReceiver receiver) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = sync(context, null);
                if (success && downloadAfterSync) {
                    // Downloads start only after a successful sync, and only when the caller asked
                    // for them.
                    new PluginDownloader().downloadAllPlugins(null, true);
                }
                if (receiver != null) {
                    // The callback runs on the executor's thread, not on the caller's.
                    receiver.onSyncFinished(success);
                }
            }
        });
    }

    public static void startSyncPlugin(final Context context, final String pluginId,
                                       @Nullable final ResultReceiver receiver) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = sync(context, pluginId);
                if (receiver != null) {
                    Bundle data = new Bundle();
                    data.putString(EXTRA_PLUGIN_ID, pluginId);
                    // The plugin id travels in the data bundle, so one receiver can tell several
                    // single-plugin syncs apart.
                    receiver.send(success ? 0 : 1, data);
                }
            }
        });
    }

    /**
     * @param onlyPluginId 只同步该插件，null同步全部
     */
    private static boolean sync(Context context, @Nullable String onlyPluginId) {
        PluginDatabase database = new PluginDatabase();
        try {
            // The fetch comes first; if it throws, the catch returns false before any local row is
            // touched.
            List<DynamicPlugin> onlinePlugins = fetchOnlinePlugins();
            HashMap<String, DynamicPlugin> localPlugins = new HashMap<String, DynamicPlugin>();
            // Each online match is removed from this map, so whatever remains after the loop
            // exists locally but not in the server list.
            for (DynamicPlugin local : database.getAllPlugins()) {
                localPlugins.put(local.id, local);
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (DynamicPlugin online : onlinePlugins) {
                // Entries without an id are skipped. When onlyPluginId is set, every other plugin
                // is skipped too and keeps its local row as it is.
                if (online.id == null || (onlyPluginId != null && !onlyPluginId.equals(online.id))) {
                    continue;
                }
                online.extInfo = PluginExtInfo.parseExtInfo(online.strExtInfo);
                DynamicPlugin local = localPlugins.remove(online.id);
                PluginVersionController.SubVersionController controller = online.getVersionController();
                // An update is needed when the plugin is new locally, was marked stale, or is
                // newer. A sub-controller decides when the plugin has one; otherwise plain
                // versions compare, so local 3 against online 4 gives true and 4 against 4 gives
                // false.
                boolean needsUpdate = local == null || local.localState == DynamicPluginConstant.LOCAL_STATE_STALE
                        || (controller != null ? controller.needsUpdate(local, online) : online.version > local.version);
                if (needsUpdate) {
                    online.localState = DynamicPluginConstant.LOCAL_STATE_SYNCED;
                    online.tempFileRes = 1;
                } else {
                    // 版本未变：保留本地的下载、安装信息，只更新服务端信息
                    online.localState = local.localState;
                    online.tempFilePath = local.tempFilePath;
                    online.tempFileRes = local.tempFileRes;
                    online.installPath = local.installPath;
                }
                // Every matched plugin yields an update operation, changed or not, so the
                // server-side fields are rewritten each time.
                operations.add(database.buildUpdateOperation(online));
            }
            // Leftover local plugins are marked stale rather than deleted. In a single-plugin sync
            // the map still holds the filtered-out plugins, and the id check keeps them from being
            // marked stale.
            for (DynamicPlugin stale : localPlugins.values()) {
                if (onlyPluginId == null || onlyPluginId.equals(stale.id)) {
                    stale.localState = DynamicPluginConstant.LOCAL_STATE_STALE;
                    operations.add(database.buildUpdateOperation(stale));
                }
            }
            // An exception anywhere earlier means no operation is applied at all.
            database.applyOperations(context, operations);
            new PluginVersionController().removeStalePlugins();
            return true;
        } catch (Exception e) {
            // Any failure, whether network, JSON or database, is logged and becomes false for the
            // caller.
            Logger2.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    private static List<DynamicPlugin> fetchOnlinePlugins() throws Exception {
        RequestParams params = new RequestParams();
        params.add("version", AppConstants.APP_VERSION);
        params.add("channel", AppConstants.channelId);
        HttpRequest request = new HttpRequest(NetworkConfig.getBaseUrl() + "plugin/list", HttpRequest.GET);
        request.setParams(params);
        request.setAccount(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        JSONObject answer = new JSONObject(NetworkClient.execute(request).getContent());
        // A missing errno counts as 0; a nonzero value throws, which sync reports as a failure.
        if (answer.optInt("errno", 0) != 0) {
            throw new IllegalStateException("plugin/list errno " + answer.optInt("errno"));
        }
        // A missing list becomes the text null through String.valueOf, and Gson parses that to
        // null. The next line turns it into an empty list, so in a full sync every local plugin is
        // then marked stale.
        List<DynamicPlugin> plugins = new Gson().fromJson(String.valueOf(answer.optJSONArray("list")),
                new TypeToken<List<DynamicPlugin>>() { }.getType());
        return plugins == null ? new ArrayList<DynamicPlugin>() : plugins;
    }
}
