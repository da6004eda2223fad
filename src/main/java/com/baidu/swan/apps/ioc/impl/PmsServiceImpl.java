/*
 * Supplies the package-management host with the values it asks for through IPMS: the debug flag,
 * the service URL, device and host identifiers, version strings, the app key and the cookie
 * manager. Each value is read on every call from SwanAppServices, the app runtime context or
 * static version helpers, and none is stored in the object. The one method with logic,
 * sendStatistic, builds a JSON record and hands it to UbcManager. No fields are kept, so the
 * methods can be called in any order.
 */
package com.baidu.swan.apps.ioc.impl;

import android.text.TextUtils;

import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.searchbox.base.runtime.AppRuntime;
import com.baidu.searchbox.http.cookie.CookieManager;
import com.baidu.searchbox.process.ipc.util.ProcessUtils;
import com.baidu.swan.apps.SwanAppGlobals;
import com.baidu.swan.apps.SwanAppVersion;
import com.baidu.swan.apps.extcore.ExtCoreVersions;
import com.baidu.swan.apps.ioc.SwanAppServices;
import com.baidu.swan.apps.swancore.SwanCoreVersions;
import com.baidu.swan.apps.util.VersionUtils;
import com.baidu.swan.pms.IPMS;
import com.baidu.swan.ubc.UbcManager;
import com.baidu.swan.uuid.UuidManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation for PMS host
 */
@Service
@Singleton
public class PmsServiceImpl implements IPMS {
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
        // Index 0 is passed here for the current version, while the Next variants below pass 1 to
        // the same helper.
        return SwanCoreVersions.getSwanCoreVersionName(0);
    }

    @Override
    public String getExtCoreVersion() {
        return ExtCoreVersions.getExtCoreVersionName(0);
    }

    @Override
    public String getSwanCoreNextVersion() {
        return SwanCoreVersions.getSwanCoreVersionName(1);
    }

    @Override
    public String getExtCoreNextVersion() {
        return ExtCoreVersions.getExtCoreVersionName(1);
    }

    @Override
    public CookieManager getCookieManager() {
        return SwanAppServices.getCookieService().getCookieManager();
    }

    @Override
    public String getAppKey() {
        return SwanAppServices.getAppInfo().getAppKey();
    }

    @Override
    public void sendStatistic(String from, String type, String page, int value, JSONObject ext) {
        // Builds a record with from, type, an optional page and value, plus an optional ext: page
        // is added only when it is non-empty and ext only when it is non-null. The value is stored
        // as a string, so 3 becomes "3".
        JSONObject content = new JSONObject();
        try {
            content.put("from", from);
            content.put("type", type);
            if (!TextUtils.isEmpty(page)) {
                content.put("page", page);
            }
            content.put("value", String.valueOf(value));
            if (ext != null) {
                content.put("ext", ext);
            }
            // Sent under a fixed event id; if any put throws JSONException, nothing is sent and
            // only the stack trace is printed.
            UbcManager.onEvent("874", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getProcessName() {
        return ProcessUtils.getCurProcessName();
    }
}
