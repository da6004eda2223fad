/*
 * Serves the config module through ISwanConfig. Most methods return host values (debug flag,
 * service URL, identifiers, versions, cookie manager) read live from SwanAppServices and the
 * version helpers, while the four on* callbacks turn pushed JSON into downloads. Package JSON is
 * parsed by PmsJsonParser into a PmsPkgModel and extension JSON into a PmsExtModel. A model that
 * parses and passes checkValid goes to downloadPackage or downloadExtension, and any other input
 * is dropped silently. Both download paths pick a game or core update callback from the model's
 * category, prepare it, register a PmsDownloadTask in WAIT status on it, and then start the
 * PmsDownloader call with that callback.
 */
package com.baidu.swan.apps.ioc.impl;

import android.util.Log;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.searchbox.base.runtime.AppRuntime;
import com.baidu.searchbox.http.cookie.CookieManager;
import com.baidu.swan.apps.SwanAppGlobals;
import com.baidu.swan.apps.SwanAppVersion;
import com.baidu.swan.apps.core.pms.SwanCorePkgUpdateCallback;
import com.baidu.swan.apps.core.pms.PmsUpdateTask;
import com.baidu.swan.apps.extcore.ExtCoreVersions;
import com.baidu.swan.apps.ioc.SwanAppServices;
import com.baidu.swan.apps.swancore.SwanCoreVersions;
import com.baidu.swan.apps.util.VersionUtils;
import com.baidu.swan.config.ISwanConfig;
import com.baidu.swan.config.core.SwanConfigCore;
import com.baidu.swan.games.gamecore.pms.SwanGamePkgUpdateCallback;
import com.baidu.swan.pms.common.PmsDownloadTask;
import com.baidu.swan.pms.common.PmsJsonParser;
import com.baidu.swan.pms.model.PMSPkgStatus;
import com.baidu.swan.pms.model.PmsExtModel;
import com.baidu.swan.pms.model.PmsPkgModel;
import com.baidu.swan.pms.network.download.PmsDownloader;
import com.baidu.swan.uuid.UuidManager;

import org.json.JSONObject;

/**
 * The implementation for PMS host configuration
 */
@Service
@Singleton
public class SwanConfigImpl implements ISwanConfig {

    private static int cachedVersion = -1;

    @Override
    public boolean isDebug() {
        return SwanAppGlobals.DEBUG;
    }

    @Override
    public String getPmsUrl() {
        return SwanAppServices.getAppConfig().getPmsUrl();
    }

    @Override
    public String getZid() {
        return SwanAppServices.getZidManager().getZid(AppRuntime.getAppContext());
    }

    @Override
    public String getUUID() {
        return UuidManager.getInstance(AppRuntime.getAppContext()).getUUID();
    }

    @Override
    public String getHostName() {
        return SwanAppServices.getHostInfo().getHostName();
    }

    @Override
    public String getVersionName() {
        return VersionUtils.getVersionName();
    }

    @Override
    public String getSwanAppVersion() {
        return SwanAppVersion.getVersion();
    }

    @Override
    public String getSwanCoreVersion() {
        // Slot 0 selects the current core version; getSwanCoreNextVersion below asks for slot 1.
        return SwanCoreVersions.getSwanCoreVersionName(0);
    }

    @Override
    public String getSwanCoreNextVersion() {
        return SwanCoreVersions.getSwanCoreVersionName(1);
    }

    @Override
    public void onPkgUpdate(JSONObject jsonObject) {
        // Update and preload run the identical path. A null parse result or a model that fails
        // checkValid leads to no download and no reported error.
        PmsPkgModel pkg = PmsJsonParser.parsePkgModel(jsonObject);
        if (pkg != null && pkg.checkValid()) {
            downloadPackage(pkg);
        }
    }

    @Override
    public void onPkgPreload(JSONObject jsonObject) {
        PmsPkgModel pkg = PmsJsonParser.parsePkgModel(jsonObject);
        if (pkg != null && pkg.checkValid()) {
            downloadPackage(pkg);
        }
    }

    @Override
    public void onExtUpdate(JSONObject jsonObject) {
        // Extension events mirror the package events, but they parse a PmsExtModel and go to
        // downloadExtension.
        PmsExtModel ext = PmsJsonParser.parseExtModel(jsonObject);
        if (ext != null && ext.checkValid()) {
            downloadExtension(ext);
        }
    }

    @Override
    public void onExtPreload(JSONObject jsonObject) {
        PmsExtModel ext = PmsJsonParser.parseExtModel(jsonObject);
        if (ext != null && ext.checkValid()) {
            downloadExtension(ext);
        }
    }

    @Override
    public String getExtCoreVersion() {
        return ExtCoreVersions.getExtCoreVersionName(0);
    }

    @Override
    public String getExtCoreNextVersion() {
        return ExtCoreVersions.getExtCoreVersionName(1);
    }

    @Override
    public CookieManager getCookieManager() {
        return SwanAppServices.getCookieService().getCookieManager();
    }

    private void downloadPackage(PmsPkgModel model) {
        // Guards direct calls, because the on* callers already drop null models before calling
        // here.
        if (model == null) {
            return;
        }
        PmsUpdateTask updateTask;
        // Category 1 gets the game callback. Every other value, including 0 or an unknown
        // category, falls through to the core callback.
        if (model.category == 1) {
            updateTask = createGameUpdateCallback();
        } else {
            updateTask = createCoreUpdateCallback();
        }
        // The callback is prepared and given the WAIT-status task before it is handed to
        // downloadPkg, so the task is registered before the download starts.
        updateTask.prepare();
        PmsDownloadTask task = new PmsDownloadTask();
        task.setPkgModel(model, PMSPkgStatus.WAIT);
        updateTask.addTask(task);
        PmsDownloader.downloadPkg(model, updateTask);
    }

    private void downloadExtension(PmsExtModel extModel) {
        if (extModel == null) {
            return;
        }
        PmsUpdateTask updateTask;
        if (extModel.category == 1) {
            updateTask = createGameUpdateCallback();
        } else {
            updateTask = createCoreUpdateCallback();
        }
        // Uses the same order as for packages: prepare the callback, add the waiting task, then
        // call downloadExt.
        updateTask.prepare();
        PmsDownloadTask task = new PmsDownloadTask();
        task.setExtModel(extModel, PMSPkgStatus.WAIT);
        updateTask.addTask(task);
        PmsDownloader.downloadExt(extModel, updateTask);
    }

    /**
     * 创建一个Core类型的更新任务
     *
     * @return SwanCorePkgUpdateCallback
     */
    private SwanCorePkgUpdateCallback createCoreUpdateCallback() {
        // A failed core update sets SwanConfigCore's last update time to zero. A successful update
        // only logs in debug builds, so it changes no state.
        return new SwanCorePkgUpdateCallback() {
            @Override
            protected void onUpdateFailed() {
                if (SwanAppGlobals.DEBUG) {
                    Log.e("SwanConfigImpl", "onUpdateFailed");
                }
                SwanConfigCore.setLastUpdateTime(0L);
            }

            @Override
            protected void onUpdateSuccess() {
                if (SwanAppGlobals.DEBUG) {
                    Log.e("SwanConfigImpl", "onUpdateSuccess");
                }
            }
        };
    }

    /**
     * 创建一个Game类型的更新任务
     *
     * @return SwanGamePkgUpdateCallback
     */
    private SwanGamePkgUpdateCallback createGameUpdateCallback() {
        // Behaves like the core callback, but is built on the game base class that is chosen for
        // models of category 1.
        return new SwanGamePkgUpdateCallback() {
            @Override
            protected void onUpdateFailed() {
                if (SwanAppGlobals.DEBUG) {
                    Log.e("SwanConfigImpl", "onUpdateFailed");
                }
                SwanConfigCore.setLastUpdateTime(0L);
            }

            @Override
            protected void onUpdateSuccess() {
                if (SwanAppGlobals.DEBUG) {
                    Log.e("SwanConfigImpl", "onUpdateSuccess");
                }
            }
        };
    }
}
