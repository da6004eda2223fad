/*
 * Applies and tracks hot-fix patches through HotFixPatchLoader. install copies the downloaded file
 * into a tag-named folder and patches the app. It records the outcome in the static
 * patchInfoCache, keyed by plugin id and version, which isInstalled and isMissing read back. Patch
 * info comes from that cache or is loaded from the plugin's tempFilePath, so tempFilePath and
 * extInfo.packageName must be set before installing or checking versions. checkRequirements
 * rejects blocked channels and, when the plugin asks for it, patches whose base version does not
 * match the running app.
 */
package com.baidu.netdisk.dynamic.hotfix;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.versionupdate.VersionUpdateUtils;
import com.bralatec.hotfix.patch.HotFixPatchLoader;
import com.bralatec.hotfix.patch.HotFixPatchLoader.PatchInfo;
import com.bralatec.hotfix.patch.utils.Logger;

import java.io.File;
import java.util.Hashtable;

public class HotFixPluginExecutor implements PluginExecutor.SubExecutor {

    /**
     * This cache is shared by all instances and kept only in memory, so a new process starts with
     * no plugin marked as patched. cachePatchInfo creates it lazily.
     */
    public static Hashtable<String, PatchInfo> patchInfoCache;

    @Override
    public boolean install(DynamicPlugin plugin, String sourceFile) {
        // A missing plugin, source file, extInfo or packageName makes install fail without
        // touching files or the cache.
        if (plugin == null || TextUtils.isEmpty(sourceFile) || plugin.extInfo == null
                || TextUtils.isEmpty(plugin.extInfo.packageName)) {
            return false;
        }

        String destFile = getPatchFilePath(plugin);
        boolean succ;
        // An existing file at the destination is reused rather than copied over.
        if (!new File(destFile).exists()) {
            FileUtils.FileNameUtils.copyFile(sourceFile, destFile);
        }
        HotFixPatchLoader exe = new HotFixPatchLoader();

        // getPatchInfo2 may load and cache the info here, so the patched flag set by markPatched
        // lands on that same cached object.
        succ = exe.patch(BaseApplication.getContext().getApplicationContext(), destFile, plugin.extInfo.packageName, getPatchInfo2(plugin));

        if (succ) {
            markPatched(plugin);
        } else {
            // Dropping the entry forces the next lookup to reload patch info from the file.
            removePatchInfo(plugin);
        }
        return succ;
    }

    @Override
    public boolean isInstallable(DynamicPlugin plugin) {
        if (plugin == null || plugin.extInfo == null
                || TextUtils.isEmpty(plugin.extInfo.packageName)) {
            return false;
        }

        String destFile = getPatchFilePath(plugin);
        HotFixPatchLoader exe = new HotFixPatchLoader();

        exe.disPatch(BaseApplication.getContext().getApplicationContext(), destFile, plugin.extInfo.packageName, getPatchInfo2(plugin));
        removePatchInfo(plugin);

        return FileUtils.FileNameUtils.delete(destFile);
    }

    @Override
    public boolean shouldAutoInstall(DynamicPlugin plugin) {
        return plugin != null && plugin.extInfo != null && plugin.extInfo.autoInstall;
    }

    @Override
    public int checkRequirements(DynamicPlugin plugin) {
        if (plugin != null && plugin.extInfo != null && plugin.extInfo.disableChannels != null
                && plugin.extInfo.disableChannels.contains(AppConstants.channelId)) {
            // 渠道不允许安装
            return 1208;
        }

        // Versions are compared only when extInfo.checkHotfixVersion is set.
        if (plugin != null && plugin.extInfo != null
                && plugin.extInfo.packageName != null && plugin.extInfo.checkHotfixVersion) {

            // Either mismatch returns 1209 after dropping the cache entry, so the plugin is then
            // no longer reported as installed.
            if (!isVersionCodeMatch(plugin) || !isVersionNameMatch(plugin)) {
                // 版本号不匹配, 此插件暂不可用
                removePatchInfo(plugin);
                return 1209;
            }
        }

        return 0;
    }

    @Override
    public boolean isMissing(DynamicPlugin plugin) {
        return !isInstalled(plugin);
    }

    @Override
    public boolean isInstalled(DynamicPlugin plugin) {
        // Installed means a cached PatchInfo whose patched flag is true; a patch file on disk
        // alone does not count.
        return isPatched(plugin);
    }

    private boolean isVersionCodeMatch(DynamicPlugin info) {
        int baseCode = VersionUpdateUtils.getVersionCode();
        // The patch's base version carries two more digits than the app version code, and integer
        // division drops them. For example, 123405 / 100 = 1234 matches version code 1234, and so
        // would 123499.
        return baseCode == getBaseVersion2(info) / 100;
    }

    private boolean isVersionNameMatch(DynamicPlugin info) {
        String baseVerName = AppConstants.baseVersionName;
        String newVerName = getBaseVersionName2(info);

        // An empty or null name from the patch never matches, even if baseVersionName is also
        // empty.
        return !TextUtils.isEmpty(newVerName) && newVerName.equals(baseVerName);
    }

    private int getBaseVersion2(DynamicPlugin info) {
        HotFixPatchLoader exe = new HotFixPatchLoader();
        // extInfo is read without a null check. Its only caller, checkRequirements, confirms
        // extInfo exists first.
        return exe.getBaseVersion(BaseApplication.getContext().getApplicationContext(), info.tempFilePath, info.extInfo.packageName, getPatchInfo2(info));
    }

    private String getBaseVersionName2(DynamicPlugin info) {
        HotFixPatchLoader exe = new HotFixPatchLoader();
        return exe.getBaseVersionName(BaseApplication.getContext().getApplicationContext(), info.tempFilePath, info.extInfo.packageName, getPatchInfo2(info));
    }

    private String getPatchTag(DynamicPlugin plugin) {
        HotFixPatchLoader exe = new HotFixPatchLoader();
        return exe.getTag(BaseApplication.getContext().getApplicationContext(), plugin.tempFilePath, plugin.extInfo.packageName, getPatchInfo2(plugin));
    }

    /**
     * Both the tag and the file name derive from tempFilePath, so the same downloaded file always
     * maps to the same destination.
     */
    private String getPatchFilePath(DynamicPlugin info) {
        String filesDir = BaseApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
        // 路径如 filesDir/hotfix_patch/<tag>/<文件名>
        return filesDir + File.separator + "hotfix_patch" +
                File.separator + this.getPatchTag(info) +
                File.separator + FileUtils.FileNameUtils.getFileName(info.tempFilePath);
    }

    @Override
    public String getInstallPath(DynamicPlugin plugin) {
        // Hot-fix patches are located by getPatchFilePath instead, and this returns null.
        return null;
    }

    @Override
    public boolean needsMd5Check() {
        return true;
    }

    @Override
    public boolean supportsExecute() {
        return false;
    }

    private String getPluginKey(DynamicPlugin plugin) {
        // For example, id "a" at version 5 gives "a-5", so each version of a plugin has its own
        // cache entry.
        return plugin.id + "-" + plugin.version;
    }

    private void markPatched(DynamicPlugin plugin) {
        if (plugin == null) {
            return;
        }
        PatchInfo info = getPatchInfo2(plugin);
        // If no info is available, nothing is flagged and isPatched stays false.
        if (info != null) {
            info.patched = true;
        }
        Logger.log("HotFixPathPerformer", " HFP DBG setHasPatchedPluginInfo :" + getPluginKey(plugin) + " patchInfo:" + info);
    }

    private boolean isPatched(DynamicPlugin plugin) {
        if (plugin == null) {
            return false;
        }
        String key = getPluginKey(plugin);
        // Each check guards the next: a null cache, an absent key or a null value all give false.
        boolean result = patchInfoCache != null && patchInfoCache.containsKey(key) && patchInfoCache.get(key) != null
                 && patchInfoCache.get(key).patched;
        Logger.log("HotFixPathPerformer", " HFP DBG hasPatchedPluginInfo :" + key + " result:" + result);
        return result;
    }

    private PatchInfo getPatchInfo2(DynamicPlugin plugin) {
        if (plugin == null) {
            return null;
        }
        String key = getPluginKey(plugin);
        PatchInfo info = patchInfoCache != null && patchInfoCache.containsKey(key) ?
                patchInfoCache.get(key) : null;
        // A missing or null cache entry triggers a reload when extInfo exists. The loaded result
        // is cached only if it is not null.
        if (info == null && plugin.extInfo != null) {
            HotFixPatchLoader exe = new HotFixPatchLoader();

            // The loader is passed null patch info because none is known yet.
            info = exe.getPatchInfo(BaseApplication.getContext().getApplicationContext(), plugin.tempFilePath, plugin.extInfo.packageName, null);
            if (info != null) {
                // Hashtable rejects null values, so only a non-null result is stored.
                cachePatchInfo(plugin, info);
            }
        }
        Logger.log("HotFixPathPerformer", " HFP DBG getPatchedPluginInfo :" + key + " result:" + info);
        return info;
    }

    private void cachePatchInfo(DynamicPlugin plugin, PatchInfo info) {
        if (plugin == null) {
            return;
        }
        String key = getPluginKey(plugin);
        if (patchInfoCache == null) {
            patchInfoCache = new Hashtable <String, PatchInfo>();
        }
        Logger.log("HotFixPathPerformer", " HFP DBG putPatchedPlugins :" + key);
        patchInfoCache.put(key, info);
    }

    private void removePatchInfo(DynamicPlugin plugin) {
        if (plugin == null) {
            return;
        }
        String key = getPluginKey(plugin);
        if (patchInfoCache != null) {
            // Removing a key that is absent has no effect.
            patchInfoCache.remove(key);
        }
        Logger.log("HotFixPathPerformer", " HFP DBG removePatchedPlugins :" + key);
    }

    @Override
    public boolean execute(Activity activity, Intent params, DynamicPlugin plugin, boolean finishActivity){
        return true;
    }


    @Override
    public boolean isDeprecated(DynamicPlugin plugin) {
        return false;
    }

    @Override
    public int checkExecuteError(DynamicPlugin plugin) {
        return 0;
    }
}
