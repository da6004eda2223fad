/*
 * Supplies the host's implementation for each service interface the runtime asks for, with one
 * static getter per interface, plus the Application object. Every getter first checks the shared
 * static hf_hotfixPatch. When that field is set and HotFixPatchPerformer.find matches the getter's
 * own key string, the getter returns perform's result, cast to its return type, instead of running
 * its own body. Otherwise it falls back to a fixed default: either a freshly constructed
 * implementation or whatever a provider's getInstance returns. The getters share no state besides
 * that field and need no particular call order.
 */
package com.baidu.swan.apps.ioc;

import android.app.Application;

import com.baidu.pyramid.annotation.Autowired;
import com.baidu.pyramid.annotation.Inject;
import com.baidu.searchbox.common.runtime.AppContextHolder;
import com.baidu.swan.apps.adaptation.implementation.BlinkImpl;
import com.baidu.swan.apps.adaptation.implementation.CloudRequestImpl;
import com.baidu.swan.apps.adaptation.implementation.DefaultSwanAppBgMusicPlayer;
import com.baidu.swan.apps.adaptation.implementation.DefaultChooseMediaCompress;
import com.baidu.swan.apps.adaptation.implementation.DefaultDocument;
import com.baidu.swan.apps.adaptation.implementation.FavorDBDataSyncManagerImpl;
import com.baidu.swan.apps.adaptation.implementation.FeedbackImpl;
import com.baidu.swan.apps.adaptation.implementation.HistoryImpl;
import com.baidu.swan.apps.adaptation.implementation.LifecycleImpl;
import com.baidu.swan.apps.adaptation.implementation.MenuExtensionImpl;
import com.baidu.swan.apps.adaptation.implementation.PageHistoryImpl;
import com.baidu.swan.apps.adaptation.implementation.PreloadImpl;
import com.baidu.swan.apps.adaptation.implementation.BoxPrivateBehaviorImpl;
import com.baidu.swan.apps.adaptation.implementation.PushIdImpl;
import com.baidu.swan.apps.adaptation.implementation.ResourceReleaseImpl;
import com.baidu.swan.apps.adaptation.implementation.RuntimeConfigImpl;
import com.baidu.swan.apps.adaptation.implementation.SoManagerImpl;
import com.baidu.swan.apps.adaptation.implementation.UbcImpl;
import com.baidu.swan.apps.adaptation.implementation.VrVideoPlayerImpl;
import com.baidu.swan.apps.adaptation.implementation.GameCenterImpl;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAbTest;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAccount;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAdDownload;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppAuthDialogBuilder;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBgMusicPlayer;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBlink;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppBoxPrivateBehavior;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppChooseAddress;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppChooseMediaCompress;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCloudRequest;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppCookie;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppDocument;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppFavorDBDataSyncManager;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppFeedback;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHistory;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppImage;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppInlineWidget;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLaunchState;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppLifecycle;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppNotifyStatus;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppOpenStat;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPageHistory;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPreload;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPushId;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppResourceRelease;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppRuntimeConfig;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppSoManager;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppUBC;
import com.baidu.swan.apps.adaptation.interfaces.ISwanAppVrVideoPlayer;
import com.baidu.swan.apps.adaptation.interfaces.ISwanGameAd;
import com.baidu.swan.apps.adaptation.interfaces.ISwanGameCenter;
import com.baidu.swan.apps.adaptation.interfaces.ISwanSailor;
import com.baidu.swan.apps.adaptation.interfaces.NightModeBase;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppChooseInvoice;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppExtension;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppLive;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppLocation;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppMap;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppPkgLoadStatus;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppScanCode;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppSocialShare;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppVideoPlayer;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppZidManager;
import com.baidu.swan.apps.setting.oauth.AuthDialogBuilderImpl;
import com.baidu.swan.bdprivate.account.AccountProvider;
import com.baidu.swan.bdprivate.address.ChooseAddressProvider;
import com.baidu.swan.bdprivate.cookie.CookieImpl;
import com.baidu.swan.bdprivate.invoice.ChooseInvoiceProvider;
import com.baidu.swan.facade.init.launch.LaunchStateImpl;
import com.baidu.swan.facade.requred.openstat.OpenStatProvider;
import com.baidu.swan.facade.requred.webview.AbTestImpl;
import com.baidu.swan.facade.requred.webview.SailorImpl;
import com.baidu.swan.facade.zid.ZidManagerProvider;
import com.baidu.swan.impl.config.ConfigProvider;
import com.baidu.swan.impl.core.CoreProvider;
import com.baidu.swan.impl.image.loader.ImageProvider;
import com.baidu.swan.impl.scan.ScanCodeProvider;
import com.baidu.swan.impl.share.SocialShareProvider;
import com.baidu.swan.location.LocationProvider;
import com.baidu.swan.map.MapProvider;
import com.baidu.swan.menu.ISwanAppMenuExtension;
import com.baidu.swan.videoplayer.inline.widget.InlineWidgetImpl;
import com.baidu.swan.videoplayer.media.live.LiveProvider;
import com.baidu.swan.videoplayer.media.video.player.VideoPlayerImpl;
import com.bralatec.hotfix.base.IPatchInfo;
import com.bralatec.hotfix.patch.HotFixPatchPerformer;

/**
 * 提供宿主实现好的 module 入口
 */
@Autowired
public final class SwanAppServiceProvider {
    // 热修复补丁，非空且命中时各方法交由补丁执行
    public static IPatchInfo hf_hotfixPatch;

    public static Application getApplication() {
        // The field is copied into a local for the null test and the find call. The perform call
        // below is handed the static field itself, not this local.
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        // find and perform get the same key string, an empty argument array matching the getter's
        // zero parameters, null and true. Only a true result from find diverts the call. For
        // example, with hf_hotfixPatch null the && short-circuits, find is never called, and
        // control reaches the fallback return.
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "df866c7d2a409e6fdbac686445970383", true)) {
            // The cast is checked at run time. A patch result of some other type throws
            // ClassCastException here, while a null result passes the cast and is returned to the
            // caller as null.
            return (Application) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "df866c7d2a409e6fdbac686445970383", true);
        }
        // Unpatched path: the context held by AppContextHolder.
        return AppContextHolder.getApplication();
    }

    @Inject
    public static ISwanAppSocialShare getSocialShare() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "c8d47565aa863991195925d1fef45e51", true)) {
            return (ISwanAppSocialShare) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "c8d47565aa863991195925d1fef45e51", true);
        }
        // Fallback is SocialShareProvider.getInstance(). Callers receive whatever that provider
        // hands out rather than an object built here.
        return SocialShareProvider.getInstance() ;
    }

    @Inject
    public static ISwanAppResourceRelease getResourceRelease() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "eba4df4055de8360e28ab61cf357b8f7", true)) {
            return (ISwanAppResourceRelease) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "eba4df4055de8360e28ab61cf357b8f7", true);
        }
        // Fallback constructs a new ResourceReleaseImpl on every unpatched call, so two unpatched
        // calls yield two distinct objects. A caller that needs one shared instance must hold on
        // to the first result.
        return new ResourceReleaseImpl();
    }

    /**
     * 小程序的 ABTEST 设定
     */
    @Inject
    public static ISwanAppAbTest getAbTest() {
        // Unpatched, this builds a new AbTestImpl each time. A patch result must implement
        // ISwanAppAbTest or the cast below throws.
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "43347aff5702f07440927e2f14e90812", true)) {
            return (ISwanAppAbTest) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "43347aff5702f07440927e2f14e90812", true);
        }
        return new AbTestImpl();
    }

    /**
     * 小程序的 menu 菜单扩展
     */
    @Inject
    public static ISwanAppMenuExtension getMenuExtension() {
        // The return type is ISwanAppMenuExtension from the menu package, not the adaptation
        // interfaces used by most other getters. The unpatched result is a new MenuExtensionImpl
        // per call.
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "3b6909479b73c7f52aa37ff7faec9c47", true)) {
            return (ISwanAppMenuExtension) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "3b6909479b73c7f52aa37ff7faec9c47", true);
        }
        return new MenuExtensionImpl();
    }

    @Inject
    public static ISwanAppAccount getAccount() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "24e870621aef53650f3881897950c01c", true)) {
            return (ISwanAppAccount) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "24e870621aef53650f3881897950c01c", true);
        }
        // Account access falls back to AccountProvider.getInstance(), the first of the
        // bdprivate-package providers used here.
        return AccountProvider.getInstance();
    }

    @Inject
    public static ISwanAppChooseAddress getChooseAddress() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "6ebd853f8865cdd7803040b5471199e3", true)) {
            return (ISwanAppChooseAddress) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "6ebd853f8865cdd7803040b5471199e3", true);
        }
        // Fallback comes from ChooseAddressProvider.getInstance() in the bdprivate package, like
        // getAccount.
        return ChooseAddressProvider.getInstance();
    }

    @Inject
    public static ISwanAppChooseInvoice getChooseInvoice() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "726051ce0261fc6d377b31d2216902d8", true)) {
            return (ISwanAppChooseInvoice) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "726051ce0261fc6d377b31d2216902d8", true);
        }
        // ISwanAppChooseInvoice is one of the interfaces from the ioc.interfaces package. Its
        // fallback is ChooseInvoiceProvider.getInstance().
        return ChooseInvoiceProvider.getInstance();
    }

    @Inject
    public static ISwanAppScanCode getScanCode() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "aa41ffee5fc9aff69c81a4753ed381c1", true)) {
            return (ISwanAppScanCode) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "aa41ffee5fc9aff69c81a4753ed381c1", true);
        }
        // Scan-code service falls back to ScanCodeProvider.getInstance() rather than a new object.
        return ScanCodeProvider.getInstance();
    }

    @Inject
    public static ISwanAppFeedback getFeedback() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "f427740d1641950ca31edec0a3aa2eb3", true)) {
            return (ISwanAppFeedback) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "f427740d1641950ca31edec0a3aa2eb3", true);
        }
        // Unpatched, each call yields a fresh FeedbackImpl.
        return new FeedbackImpl();
    }

    @Inject
    public static ISwanAppAdDownload getAdDownload() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "bff21e52f155bc654e42e775e107b5c9", true)) {
            return (ISwanAppAdDownload) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "bff21e52f155bc654e42e775e107b5c9", true);
        }
        // The fallback class is nested inside the ISwanAppAdDownload interface itself, so no
        // separate implementation is imported. A new one is built per unpatched call.
        return new ISwanAppAdDownload.DefaultAdDownload();
    }

    @Inject
    public static ISwanAppMap getMap() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "bc7a4fa23913da1f0ea185b124568bb2", true)) {
            return (ISwanAppMap) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "bc7a4fa23913da1f0ea185b124568bb2", true);
        }
        // Map service falls back to MapProvider.getInstance().
        return MapProvider.getInstance();
    }

    @Inject
    public static ISwanAppConfig getConfig() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "c6106ee4ccd4f60d3dbb7620fdf0c7b5", true)) {
            return (ISwanAppConfig) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "c6106ee4ccd4f60d3dbb7620fdf0c7b5", true);
        }
        // Configuration falls back to ConfigProvider.getInstance(). A patch returning a
        // non-ISwanAppConfig object fails at the cast above.
        return ConfigProvider.getInstance();
    }

    @Inject
    public static ISwanAppVideoPlayer getVideoPlayer() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "fc528da5ff7415a5a14f29d9fa1c84db", true)) {
            return (ISwanAppVideoPlayer) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "fc528da5ff7415a5a14f29d9fa1c84db", true);
        }
        // Unlike getLive, which asks a provider, video playback falls back to a new
        // VideoPlayerImpl on every unpatched call.
        return new VideoPlayerImpl();
    }

    @Inject
    public static ISwanAppLive getLive() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "b66db435b979dee6b97751e1ead4b133", true)) {
            return (ISwanAppLive) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "b66db435b979dee6b97751e1ead4b133", true);
        }
        // Live media falls back to LiveProvider.getInstance(), from the same videoplayer module as
        // VideoPlayerImpl.
        return LiveProvider.getInstance();
    }

    @Inject
    public static ISwanAppImage getImage() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "715ad8d121f83768fbab106a4480f5dc", true)) {
            return (ISwanAppImage) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "715ad8d121f83768fbab106a4480f5dc", true);
        }
        // Image loading falls back to ImageProvider.getInstance().
        return ImageProvider.getInstance();
    }

    @Inject
    public static ISwanAppChooseMediaCompress getChooseMediaCompress() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "5421345c5a077f59a04855abe0f79bfa", true)) {
            return (ISwanAppChooseMediaCompress) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "5421345c5a077f59a04855abe0f79bfa", true);
        }
        // Each unpatched call builds a new DefaultChooseMediaCompress.
        return new DefaultChooseMediaCompress();
    }

    @Inject
    public static ISwanAppDocument getDocument() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "4226f5904bbc9005cfdc255769c0db21", true)) {
            return (ISwanAppDocument) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "4226f5904bbc9005cfdc255769c0db21", true);
        }
        // Each unpatched call builds a new DefaultDocument.
        return new DefaultDocument();
    }

    @Inject
    public static ISwanAppLocation getLocation() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "a370704bd3236122fb494458a70e4b5f", true)) {
            return (ISwanAppLocation) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "a370704bd3236122fb494458a70e4b5f", true);
        }
        // Location falls back to LocationProvider.getInstance().
        return LocationProvider.getInstance();
    }

    @Inject
    public static ISwanAppCloudRequest getCloudRequest() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "ec4ba944d1831a2d4a5c091c0ff7c1b0", true)) {
            return (ISwanAppCloudRequest) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "ec4ba944d1831a2d4a5c091c0ff7c1b0", true);
        }
        // Each unpatched call builds a new CloudRequestImpl.
        return new CloudRequestImpl();
    }

    @Inject
    public static ISwanAppHistory getHistory() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "3b65ea74c3a6becddd2312de08a11c36", true)) {
            return (ISwanAppHistory) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "3b65ea74c3a6becddd2312de08a11c36", true);
        }
        // History falls back to a fresh HistoryImpl. getPageHistory further down is a separate
        // getter with its own key and its own PageHistoryImpl.
        return new HistoryImpl();
    }

    @Inject
    public static NightModeBase getSwanAppCore() {
        // The return type here is NightModeBase rather than an ISwanApp interface, so a patch
        // result must be a NightModeBase for the cast to succeed.
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "c95e924ada3cc333086e12bbb3fa6ab5", true)) {
            return (NightModeBase) HotFixPatchPerformer.perform(new Object[0], null,
                    SwanAppServiceProvider.hf_hotfixPatch, "c95e924ada3cc333086e12bbb3fa6ab5", true);
        }
        // Unpatched result is CoreProvider.getInstance(), returned as NightModeBase.
        return CoreProvider.getInstance();
    }

    @Inject
    public static ISwanAppBlink getBlink() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "f324142b189105662fcf427c1d5f95a5", true)) {
            return (ISwanAppBlink) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "f324142b189105662fcf427c1d5f95a5", true);
        }
        // Each unpatched call builds a new BlinkImpl.
        return new BlinkImpl();
    }

    @Inject
    public static ISwanAppCookie getCookie() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "dc25e6e20fc9bd68d4e568bad389ddb6", true)) {
            return (ISwanAppCookie) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "dc25e6e20fc9bd68d4e568bad389ddb6", true);
        }
        // Cookie handling falls back to a new CookieImpl from the bdprivate package on each call.
        return new CookieImpl();
    }

    @Inject
    public static ISwanAppBgMusicPlayer getBgMusicPlayer() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "999ccadddc3ed13762a7a07d51c8b702", true)) {
            return (ISwanAppBgMusicPlayer) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "999ccadddc3ed13762a7a07d51c8b702", true);
        }
        // Unlike most adaptation defaults here, which are built with new, background music falls
        // back to DefaultSwanAppBgMusicPlayer.getInstance().
        return DefaultSwanAppBgMusicPlayer.getInstance();
    }

    @Inject
    public static ISwanAppPreload getPreload() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "bd01a9235d9411668711d7774574e7b2", true)) {
            return (ISwanAppPreload) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "bd01a9235d9411668711d7774574e7b2", true);
        }
        // Each unpatched call builds a new PreloadImpl.
        return new PreloadImpl();
    }

    @Inject
    public static ISwanAppExtension getExtension() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "120ffc469dd403274087c7ba5c499441", true)) {
            return (ISwanAppExtension) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "120ffc469dd403274087c7ba5c499441", true);
        }
        // The provider is referenced by its fully qualified name because it is not imported. It
        // returns ExtensionProvider.getInstance() when no patch applies.
        return com.baidu.swan.facade.extension.ExtensionProvider.getInstance();
    }

    @Inject
    public static ISwanGameAd getGameAd() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "fd1836317c64f21279400ccb2b772208", true)) {
            return (ISwanGameAd) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "fd1836317c64f21279400ccb2b772208", true);
        }
        // Also fully qualified without an import. Game ads fall back to
        // GameAdProvider.getInstance().
        return com.baidu.swan.facade.requred.game.ad.GameAdProvider.getInstance();
    }

    @Inject
    public static ISwanAppLifecycle getLifecycle() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "867fb2961ffaea608f9e72956e7f3959", true)) {
            return (ISwanAppLifecycle) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "867fb2961ffaea608f9e72956e7f3959", true);
        }
        // Each unpatched call builds a new LifecycleImpl.
        return new LifecycleImpl();
    }

    @Inject
    public static ISwanAppPushId getPushId() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "7fdcbe2007de1f0f052ed555858a3d1f", true)) {
            return (ISwanAppPushId) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "7fdcbe2007de1f0f052ed555858a3d1f", true);
        }
        // Each unpatched call builds a new PushIdImpl.
        return new PushIdImpl();
    }

    @Inject
    public static ISwanAppOpenStat getOpenStat() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "5367ba09492e132f2ce5910b7efe19b2", true)) {
            return (ISwanAppOpenStat) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "5367ba09492e132f2ce5910b7efe19b2", true);
        }
        // Open statistics fall back to OpenStatProvider.getInstance().
        return OpenStatProvider.getInstance();
    }

    @Inject
    public static ISwanAppUBC getUbc() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "721ce08d33e558739b257daadc960cf9", true)) {
            return (ISwanAppUBC) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "721ce08d33e558739b257daadc960cf9", true);
        }
        // Each unpatched call builds a new UbcImpl.
        return new UbcImpl();
    }

    @Inject
    public static ISwanAppPkgLoadStatus getPkgLoadStatus() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "2908ba229959e5ea3545ceeef3b6878b", true)) {
            return (ISwanAppPkgLoadStatus) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "2908ba229959e5ea3545ceeef3b6878b", true);
        }
        // As with getAdDownload, the fallback is a class nested inside the interface. Here it is
        // DefaultPkgLoadStatus, newly built each call.
        return new ISwanAppPkgLoadStatus.DefaultPkgLoadStatus();
    }

    @Inject
    public static ISwanAppNotifyStatus getNotifyStatus() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "605868e74d6308a825cb824fb248d991", true)) {
            return (ISwanAppNotifyStatus) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "605868e74d6308a825cb824fb248d991", true);
        }
        // Fallback is the NoOpNotifyStatus class nested in ISwanAppNotifyStatus, built fresh on
        // each unpatched call.
        return new ISwanAppNotifyStatus.NoOpNotifyStatus();
    }

    @Inject
    public static ISwanAppBoxPrivateBehavior getBoxPrivateBehavior() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "de0cb60b23ff69855c272036b48f9b74", true)) {
            return (ISwanAppBoxPrivateBehavior) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "de0cb60b23ff69855c272036b48f9b74", true);
        }
        // Each unpatched call builds a new BoxPrivateBehaviorImpl.
        return new BoxPrivateBehaviorImpl();
    }

    @Inject
    public static ISwanAppFavorDBDataSyncManager getFavorDBDataSyncManager() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "01618f6c5205f0d4559414541b5613a1", true)) {
            // Same perform call as the other getters, only wrapped differently. The static field
            // and this getter's key are passed in the same argument positions.
            return (ISwanAppFavorDBDataSyncManager) HotFixPatchPerformer.perform(new Object[0], null,
                    SwanAppServiceProvider.hf_hotfixPatch, "01618f6c5205f0d4559414541b5613a1", true);
        }
        // Each unpatched call builds a new FavorDBDataSyncManagerImpl.
        return new FavorDBDataSyncManagerImpl();
    }

    @Inject
    public static ISwanAppRuntimeConfig getRuntimeConfig() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "7b32b0586fafdcf3928d0de159682e73", true)) {
            return (ISwanAppRuntimeConfig) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "7b32b0586fafdcf3928d0de159682e73", true);
        }
        // Each unpatched call builds a new RuntimeConfigImpl.
        return new RuntimeConfigImpl();
    }

    @Inject
    public static ISwanSailor getSailor() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "5dd91e24c4e4f583f7a39b113762daf2", true)) {
            return (ISwanSailor) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "5dd91e24c4e4f583f7a39b113762daf2", true);
        }
        // Alongside AbTestImpl from the same webview package, the fallback is a new SailorImpl per
        // call.
        return new SailorImpl();
    }

    @Inject
    public static ISwanAppInlineWidget getInlineWidget() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "c935386f76a230a580e4345411ab90c6", true)) {
            return (ISwanAppInlineWidget) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "c935386f76a230a580e4345411ab90c6", true);
        }
        // Inline widgets fall back to a new InlineWidgetImpl from the videoplayer module.
        return new InlineWidgetImpl();
    }

    @Inject
    public static ISwanAppPageHistory getPageHistory() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "a21a1bab3547b3344d0d791410b209b1", true)) {
            return (ISwanAppPageHistory) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "a21a1bab3547b3344d0d791410b209b1", true);
        }
        // Page history falls back to a fresh PageHistoryImpl. It has its own key and is distinct
        // from getHistory's HistoryImpl.
        return new PageHistoryImpl();
    }

    @Inject
    public static ISwanAppAuthDialogBuilder getAuthDialogBuilder() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "7a808527c01d6de7c509b8f05506d0dd", true)) {
            return (ISwanAppAuthDialogBuilder) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "7a808527c01d6de7c509b8f05506d0dd", true);
        }
        // Fallback is a new AuthDialogBuilderImpl from the setting.oauth package on each unpatched
        // call.
        return new AuthDialogBuilderImpl();
    }

    @Inject
    public static ISwanAppSoManager getSoManager() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "38b3db96057399112fa40ab35be74929", true)) {
            return (ISwanAppSoManager) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "38b3db96057399112fa40ab35be74929", true);
        }
        // Each unpatched call builds a new SoManagerImpl.
        return new SoManagerImpl();
    }

    @Inject
    public static ISwanAppZidManager getZidManager() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "49b2dd25a070675e87b6131decb70a27", true)) {
            return (ISwanAppZidManager) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "49b2dd25a070675e87b6131decb70a27", true);
        }
        // Falls back to ZidManagerProvider.getInstance(). The interface comes from the
        // ioc.interfaces package.
        return ZidManagerProvider.getInstance();
    }

    @Inject
    public static ISwanAppLaunchState getLaunchState() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "cb31a416d5212183b87416d7569d10c5", true)) {
            return (ISwanAppLaunchState) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "cb31a416d5212183b87416d7569d10c5", true);
        }
        // Each unpatched call builds a new LaunchStateImpl.
        return new LaunchStateImpl();
    }

    @Inject
    public static ISwanAppVrVideoPlayer getVrVideoPlayer() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "210f1172e5c504ac1952bc1feb2478e8", true)) {
            return (ISwanAppVrVideoPlayer) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "210f1172e5c504ac1952bc1feb2478e8", true);
        }
        // Each unpatched call builds a new VrVideoPlayerImpl.
        return new VrVideoPlayerImpl();
    }

    @Inject
    public static ISwanGameCenter getGameCenter() {
        IPatchInfo hf_hotfixPatch = SwanAppServiceProvider.hf_hotfixPatch;
        if (hf_hotfixPatch != null && HotFixPatchPerformer.find(new Object[0], null, hf_hotfixPatch,
                "bcd97fc94f9d0708472bff495456d8f3", true)) {
            return (ISwanGameCenter) HotFixPatchPerformer.perform(new Object[0], null, SwanAppServiceProvider.hf_hotfixPatch,
                    "bcd97fc94f9d0708472bff495456d8f3", true);
        }
        // The last getter follows the same rule as the rest: with no matching patch it returns a
        // new GameCenterImpl, and with a match it returns perform's result cast to
        // ISwanGameCenter.
        return new GameCenterImpl();
    }
}
