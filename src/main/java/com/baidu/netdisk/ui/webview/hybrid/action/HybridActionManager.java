/*
 * Builds a lookup table from the bridge names that web pages send to the handler objects that
 * serve them, and decides which page URLs may use that table. Handlers are supplied through the
 * nested Builder and copied into final fields by the private constructor. The constructor then
 * calls initActions last, so the map exists before any lookup. Only handlers that were set are
 * registered, so a name whose handler was left null is absent and getAction returns null for it.
 * URL permission is a separate check that accepts either a URL the network config trusts or an
 * asset URL.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import com.baidu.netdisk.base.network.NetworkConfig;

import java.util.HashMap;

public class HybridActionManager implements IActionManager {

    /**
     * Keyed by bridge name such as "WPJS_ui_title" and filled only by initActions. That method
     * replaces it with a new map on each call, and because the handler fields are final, a repeat
     * call yields the same entries.
     */
    private HashMap<String, HybridAction> mMap;

    /**
     * Each field holds one handler or null. The field name, the handler type and the bridge key do
     * not always line up; for example pageCloseAction is a FileActionHandler registered under
     * "WPJS_page_close". Check initActions for the key each field is registered under.
     */
    private final HybridActionUiTitle uiTitleAction;
    private final HybridActionForward pageForwardAction;
    private final HybridActionUiShare uiShareAction;
    private final BaseViewAction deviceClientAction;
    private final HybridActionClipboard uiClipboardAction;
    private final HybridActionPayProduct systemBuyAction;
    private final FileActionHandler pageCloseAction;
    private final HybridActionPermission envPermissionAction;
    private final HybridActionWPSSystemFile systemFileAction;
    private final AccountActionHandler thirdAppAction;
    /**
     * Typed as the base HybridAction, so any handler can fill it. It is the only one registered
     * under a key without the "WPJS_" prefix.
     */
    private final HybridAction nativeAction;
    private final DialogActionHandler abilityTaskAction;
    private final HybridActionPreLoad preloadInfoAction;
    private final HybridActionSinglePrivilege singlePrivilegeAction;
    private final HybridActionInterfaceProxy interfacePreloadAction;
    private final HybridActionVerify verifyCodeAction;
    private final HybridActionSystemDownPath systemDownpathAction;
    private final HybridActionDownloadAbility downloadAction;

    private final HybridActionCacheState offlineCacheAction;
    private final HybridActionNovelShelf novelShelfAction;
    private final HybridActionFileOperation fileOperationAction;
    private final HybridActionPlayCore mediaPlayAction;

    /**
     * Collects optional handlers before a manager exists. Every setter stores its argument and
     * returns the same Builder so calls chain. A setter called twice keeps its last value, and a
     * setter never called leaves its handler null, which keeps that bridge name out of the map.
     * Setter order has no effect on the result.
     */
    public static class Builder {
        private HybridActionUiTitle uiTitleAction;
        private HybridActionForward pageForwardAction;
        private HybridActionUiShare uiShareAction;
        private BaseViewAction deviceClientAction;
        private HybridActionClipboard uiClipboardAction;
        private HybridActionPayProduct systemBuyAction;
        private FileActionHandler pageCloseAction;
        private HybridActionPermission envPermissionAction;
        private HybridActionWPSSystemFile systemFileAction;
        private AccountActionHandler thirdAppAction;
        private HybridAction nativeAction;
        private DialogActionHandler abilityTaskAction;
        private HybridActionPreLoad preloadInfoAction;
        private HybridActionSinglePrivilege singlePrivilegeAction;
        private HybridActionInterfaceProxy interfacePreloadAction;
        private HybridActionVerify verifyCodeAction;
        private HybridActionSystemDownPath systemDownpathAction;
        private HybridActionDownloadAbility downloadAction;

        private HybridActionCacheState offlineCacheAction;
        private HybridActionPlayCore mediaPlayAction;
        private HybridActionNovelShelf novelShelfAction;
        private HybridActionFileOperation fileOperationAction;

        public Builder setOfflineCacheAction(HybridActionCacheState offlineCacheAction) {
            this.offlineCacheAction = offlineCacheAction;
            return this;
        }

        public Builder setMediaPlayAction(HybridActionPlayCore mediaPlayAction) {
            this.mediaPlayAction = mediaPlayAction;
            return this;
        }

        public Builder setDownloadAction(HybridActionDownloadAbility downloadAction) {
            this.downloadAction = downloadAction;
            return this;
        }

        public Builder setSystemDownpathAction(HybridActionSystemDownPath systemDownpathAction) {
            this.systemDownpathAction = systemDownpathAction;
            return this;
        }

        public Builder setUiTitleAction(HybridActionUiTitle uiTitleAction) {
            this.uiTitleAction = uiTitleAction;
            return this;
        }

        public Builder setPageForwardAction(HybridActionForward pageForwardAction) {
            this.pageForwardAction = pageForwardAction;
            return this;
        }

        public Builder setUiShareAction(HybridActionUiShare uiShareAction) {
            this.uiShareAction = uiShareAction;
            return this;
        }

        public Builder setDeviceClientAction(BaseViewAction deviceClientAction) {
            this.deviceClientAction = deviceClientAction;
            return this;
        }

        public Builder setUiClipboardAction(HybridActionClipboard uiClipboardAction) {
            this.uiClipboardAction = uiClipboardAction;
            return this;
        }

        public Builder setSystemBuyAction(HybridActionPayProduct systemBuyAction) {
            this.systemBuyAction = systemBuyAction;
            return this;
        }

        public Builder setPageCloseAction(FileActionHandler pageCloseAction) {
            this.pageCloseAction = pageCloseAction;
            return this;
        }

        public Builder setEnvPermissionAction(HybridActionPermission envPermissionAction) {
            this.envPermissionAction = envPermissionAction;
            return this;
        }

        public Builder setSystemFileAction(HybridActionWPSSystemFile systemFileAction) {
            this.systemFileAction = systemFileAction;
            return this;
        }

        public Builder setThirdAppAction(AccountActionHandler thirdAppAction) {
            this.thirdAppAction = thirdAppAction;
            return this;
        }

        /**
         * The only setter taking the base HybridAction type, so any handler can be placed under
         * the "native" key.
         */
        public Builder setNativeAction(HybridAction nativeAction) {
            this.nativeAction = nativeAction;
            return this;
        }

        public Builder setAbilityTaskAction(DialogActionHandler abilityTaskAction) {
            this.abilityTaskAction = abilityTaskAction;
            return this;
        }

        public Builder setPreloadInfoAction(HybridActionPreLoad preloadInfoAction) {
            this.preloadInfoAction = preloadInfoAction;
            return this;
        }

        public Builder setSinglePrivilegeAction(HybridActionSinglePrivilege singlePrivilegeAction) {
            this.singlePrivilegeAction = singlePrivilegeAction;
            return this;
        }

        public Builder setInterfacePreloadAction(HybridActionInterfaceProxy interfacePreloadAction) {
            this.interfacePreloadAction = interfacePreloadAction;
            return this;
        }

        public Builder setVerifyCodeAction(HybridActionVerify verifyCodeAction) {
            this.verifyCodeAction = verifyCodeAction;
            return this;
        }

        /**
         * 小说添加到书架、移出书架的actionHandle
         */
        public Builder setNovelShelfAction(HybridActionNovelShelf novelShelfAction) {
            this.novelShelfAction = novelShelfAction;
            return this;
        }

        public Builder setFileOperationAction(HybridActionFileOperation fileOperationAction) {
            this.fileOperationAction = fileOperationAction;
            return this;
        }

        /**
         * Hands this builder to the private constructor, which copies every value. Setter calls
         * made afterwards therefore do not change a manager already built, and each build call
         * produces a separate manager from the builder's current values.
         */
        public HybridActionManager build() {
            return new HybridActionManager(this);
        }
    }

    /**
     * Creates a fresh map and puts each non-null handler under its fixed bridge name. Skipping
     * nulls means a missing handler is simply absent rather than stored as a null entry. Every key
     * used here is distinct, so no handler overwrites another; for example, with only
     * uiTitleAction and nativeAction set, the map holds exactly "WPJS_ui_title" and "native".
     */
    public void initActions() {

        mMap = new HashMap<>();

        if (uiTitleAction != null) {
            mMap.put("WPJS_ui_title", uiTitleAction);
        }
        if (pageForwardAction != null) {
            mMap.put("WPJS_page_forward", pageForwardAction);
        }
        if (uiShareAction != null) {
            mMap.put("WPJS_ui_share", uiShareAction);
        }
        if (deviceClientAction != null) {
            mMap.put("WPJS_device_client", deviceClientAction);
        }
        if (uiClipboardAction != null) {
            mMap.put("WPJS_ui_clipboard", uiClipboardAction);
        }
        if (systemBuyAction != null) {
            mMap.put("WPJS_system_buy", systemBuyAction);
        }
        if (pageCloseAction != null) {
            mMap.put("WPJS_page_close", pageCloseAction);
        }
        if (envPermissionAction != null) {
            mMap.put("WPJS_env_permission", envPermissionAction);
        }
        if (systemFileAction != null) {
            mMap.put("WPJS_system_file", systemFileAction);
        }
        if (thirdAppAction != null) {
            mMap.put("WPJS_third_app", thirdAppAction);
        }
        // This key lacks the "WPJS_" prefix used by every other entry, so pages must send the
        // plain name "native" to reach this handler.
        if (nativeAction != null) {
            mMap.put("native", nativeAction);
        }
        if (abilityTaskAction != null) {
            mMap.put("WPJS_ability_task", abilityTaskAction);
        }
        if (preloadInfoAction != null) {
            mMap.put("WPJS_preload_info", preloadInfoAction);
        }
        if (singlePrivilegeAction != null) {
            mMap.put("WPJS_single_privilege", singlePrivilegeAction);
        }
        if (interfacePreloadAction != null) {
            mMap.put("WPJS_interfacePreload_info", interfacePreloadAction);
        }
        if (verifyCodeAction != null) {
            mMap.put("WPJS_ability_verifycode", verifyCodeAction);
        }
        if (systemDownpathAction != null) {
            mMap.put("WPJS_system_downpath", systemDownpathAction);
        }
        if (downloadAction != null) {
            mMap.put("WPJS_ability_download", downloadAction);
        }
        if (offlineCacheAction != null) {
            mMap.put("WPJS_offline_cache", offlineCacheAction);
        }

        if (novelShelfAction != null) {
            mMap.put("WPJS_novel_bookshelf", novelShelfAction);
        }
        if (fileOperationAction != null) {
            mMap.put("WPJS_file_operation", fileOperationAction);
        }
        if (mediaPlayAction != null) {
            mMap.put("WPJS_media_play", mediaPlayAction);
        }
    }

    /**
     * Copies every builder field before initActions runs. The order matters because initActions
     * reads these final fields, and calling it any earlier would register nothing for fields not
     * yet assigned.
     */
    private HybridActionManager(final Builder builder) {
        uiTitleAction = builder.uiTitleAction;
        pageForwardAction = builder.pageForwardAction;
        uiShareAction = builder.uiShareAction;
        deviceClientAction = builder.deviceClientAction;
        uiClipboardAction = builder.uiClipboardAction;
        systemBuyAction = builder.systemBuyAction;
        pageCloseAction = builder.pageCloseAction;
        envPermissionAction = builder.envPermissionAction;
        systemFileAction = builder.systemFileAction;
        thirdAppAction = builder.thirdAppAction;
        nativeAction = builder.nativeAction;
        abilityTaskAction = builder.abilityTaskAction;
        preloadInfoAction = builder.preloadInfoAction;
        singlePrivilegeAction = builder.singlePrivilegeAction;
        interfacePreloadAction = builder.interfacePreloadAction;
        verifyCodeAction = builder.verifyCodeAction;
        systemDownpathAction = builder.systemDownpathAction;
        downloadAction = builder.downloadAction;
        offlineCacheAction = builder.offlineCacheAction;

        novelShelfAction = builder.novelShelfAction;
        fileOperationAction = builder.fileOperationAction;
        mediaPlayAction = builder.mediaPlayAction;
        initActions();
    }

    /**
     * Plain map lookup: an unknown name, a handler that was never set, or a null name all give
     * null, so callers must null-check the result before dispatching.
     */
    @Override
    public HybridAction getAction(String actionName) {
        return mMap.get(actionName);
    }

    /**
     * Accepts the URL when either rule passes. The trusted-URL check runs first, and the asset
     * check runs only when that check fails.
     */
    @Override
    public boolean isAllowedUrl(String url) {

        boolean allowed = NetworkConfig.isTrustedUrl(url) || checkAssetUrl(url);

        return allowed;
    }

    /**
     * Second half of isAllowedUrl's rule, delegated entirely to the kernel UrlUtils.isAssetUrl
     * helper.
     */
    private boolean checkAssetUrl(String url) {
        return com.baidu.netdisk.kernel.util.UrlUtils.isAssetUrl(url);
    }

}
