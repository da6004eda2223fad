/*
 * Shows a WPS document page in a web view fragment, with a title bar whose right menu offers
 * sharing and, when enabled, printing of the current cloud file. That file can come from the
 * launch intent, from the JS system-file action's open callback, or from an activity result. It is
 * dropped when the page title changes to a non-WPS URL. Every change to it goes through
 * refreshMenu, so the menu is visible only while a file is held. A routed url is copied into the
 * "extra_url" extra before super.onCreate.
 */
package com.baidu.netdisk.ui.aiapps.wps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.main.caller.ShareConstantFacade;
import com.baidu.netdisk.main.caller.ShareCreateFacade;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.aiapps.AiAppsSelectDialog;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.webview.BaseWebViewActivity;
import com.baidu.netdisk.ui.webview.BaseWebChromeClient;
import com.baidu.netdisk.ui.webview.CookieSyncer;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseAction;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionWPSSystemFile;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.ui.webview.WebViewClientFactory;
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisk.ui.widget.titlebar.TitleBarView;
import com.baidu.swan.launcher.SwanLauncher;
import com.baidu.swan.init.entry.SwanAppInitEntry;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 使用WPS打开文档展示界面<br/>
 */
@Route(path = "/netdisk/native/WPSWebViewActivity")
@Instrumented
public class WPSWebViewActivity extends BaseWebViewActivity implements View.OnClickListener {

    private static final String TAG = "WPSWebViewActivity";
    public static final String EXTRA_FILE = "extra_file";

    /**
     * ARouter.inject in onCreate fills this when the screen is opened by route. If it is
     * non-empty, it replaces the "extra_url" intent extra.
     */
    @Autowired(name="url")
    public String mRouterUrl;

    public static void startActivity(Context context, String url) {
        startActivity(context, url, null);
    }

    /**
     * A null file is stored as a null extra, so initParams leaves mCloudFile unset and the menu
     * starts hidden. FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context.
     */
    public static void startActivity(Context context, String url, @Nullable CloudFile file) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        Intent intent = new Intent(context, WPSWebViewActivity.class);
        intent.putExtra(EXTRA_FILE, file);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Injection and the extra copy happen before super.onCreate, so the routed url is already
        // in the intent when the base setup runs.
        ARouter.getInstance().inject(this);
        if (!TextUtils.isEmpty(mRouterUrl)) {
            SwanLauncher.prepare("wps_00001");
            getIntent().putExtra("extra_url", mRouterUrl);
        }
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        WebViewFragmentBuilder builder = new WebViewFragmentBuilder();
        // The hybrid client gets its JS actions from getActionManager(), which is built on first
        // use. The chrome client passes received page titles on to updateTitle.
        mFragment = builder.setWebViewClient(new HybridWebViewController(this, this, getActionManager()))
                .setWebChromeClient(new WebTitleChromeClient(this))
                .setWebViewClientFactory(new WebViewClientFactory(getApplicationContext()))
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(getApplicationContext()), true))
                .build();
        // If setArguments throws, the error is only logged and the fragment is still added, but
        // without the intent extras and their url.
        try {
            mFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
        transaction.add(R.id.content, mFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackButtonClicked() {
        if (mFragment == null) {
            return;
        }
        // goBack returning false means there is no web history left, so the back button closes the
        // screen instead.
        if (!mFragment.goBack()) {
            finish();
        }
    }

    /**
     * 使用action来和JS交互
     */
    private IActionManager mActionManager;

    @Override
    protected IActionManager getActionManager() {
        // The manager is built lazily and then reused. Until it exists, onActivityResult skips its
        // file handling.
        if (mActionManager == null) {
            mActionManager = new HybridActionManager.Builder()
                    .setDeviceClientAction(new BaseViewAction(this))
                    .setSystemFileAction(new HybridActionWPSSystemFile(this, mOpenFileListener))
                    .build();
        }
        return mActionManager;
    }

    /**
     * This is a field initializer, so it runs during construction. The listener is therefore set
     * before getActionManager can pass it to the system-file action.
     */
    private HybridActionWPSSystemFile.OpenFileListener mOpenFileListener = new HybridActionWPSSystemFile.OpenFileListener() {
        @Override
        public void onOpenFile(@Nullable CloudFile file) {
            mCloudFile = file;
            refreshMenu();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && mActionManager != null) {
            // The system-file action is looked up by the key "WPJS_system_file".
            final BaseAction baseAction = mActionManager.getAction("WPJS_system_file");
            CloudFile cloudFile = data.getParcelableExtra("com.baidu.netdisk.xpan.EXTRA_FILE");
            // mCloudFile is overwritten even when the result carries no file, so such a result
            // hides the menu.
            mCloudFile = cloudFile;
            refreshMenu();
            // A preview opens only when the action is the WPS system-file type and a file came
            // back. The file path is given to the action before the preview is opened.
            if (baseAction instanceof HybridActionWPSSystemFile && cloudFile != null) {
                ((HybridActionWPSSystemFile) baseAction).setFilePath(cloudFile.getFilePath());
                WPSPreviewUtils.openPreview(this, cloudFile);
            }
        }
    }

    @Override
    public void onTitleChange(String url, String title) {
        Logger2.d(TAG, "onTitleChange title:" + title + " url:" + url);
        // Once the page leaves a WPS URL, the file is dropped so share and print cannot act on a
        // document that is no longer shown.
        if (!WPSPreviewUtils.isWpsUrl(url)) {
            mCloudFile = null;
            refreshMenu();
        }
    }

    public void updateTitle(String title) {
        Logger2.d(TAG, "updateTitle title:" + title);
        // An empty title, or one that starts with "wwo.wps.cn" (a URL showing as the title), falls
        // back to getPageTitle().
        if (!TextUtils.isEmpty(title) && !title.startsWith("wwo.wps.cn")) {
            // The title is set only when the text differs from what is already shown, which skips
            // redundant updates.
            if (!TextUtils.equals(mTitleBar.getMiddleTextView().getText().toString(), title)) {
                mTitleBar.setMiddleTitle(title);
            }
        } else {
            mTitleBar.setMiddleTitle(getPageTitle());
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Only a CloudFile parcel is accepted; anything else leaves mCloudFile as it was.
        Parcelable parcelable = getIntent().getParcelableExtra(EXTRA_FILE);
        if (parcelable instanceof CloudFile) {
            mCloudFile = (CloudFile) parcelable;
        }
    }

    @Override
    protected void initView() {
        mTitleBar = new TitleBarView(this);
        mTitleBar.setMiddleTitle(getPageTitle());
        mTitleBar.setTopTitleBarClickListener(this);
        ((TitleBarView) mTitleBar).setOnBackClickListener(this);
        ((TitleBarView) mTitleBar).setOnMenuClickListener(this);
        // Sets the right menu's visibility from whatever mCloudFile holds at this point.
        refreshMenu();
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);

        // The exit button closes the screen. The menu button opens the bottom sheet and records a
        // click statistic.
        if (v.getId() == R.id.titlebar_right_menu_exit) {
            finish();
        }
        if (v.getId() == R.id.titlebar_right_menu_img) {
            showMenu();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_wps_preview_menu_click");
        }

        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * The file that share and print act on. When it is null, the right menu is hidden.
     */
    private CloudFile mCloudFile;

    private void refreshMenu() {
        // If mTitleBar is not a TitleBarView, including when it is still null, nothing happens.
        if (mTitleBar instanceof TitleBarView) {
            ((TitleBarView) mTitleBar).setRightMenuVisible(mCloudFile != null);
        }
    }

    private void showMenu() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.NetDisk_BottomSheetWps);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wps_menu, null);
        View share = view.findViewById(R.id.menu_share);
        View print = view.findViewById(R.id.menu_print);
        View cancel = view.findViewById(R.id.menu_cancel);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);

                // The dialog is dismissed first for every button, so the cancel button only needs
                // to close the sheet.
                dialog.dismiss();
                if (v.getId() == R.id.menu_share) {
                    shareFile();

                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                if (v.getId() == R.id.menu_print) {
                    printFile();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_wps_preview_print_click");

                }

                XrayTraceInstrument.exitViewOnClick();
            }
        };
        share.setOnClickListener(listener);
        print.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        dialog.setContentView(view);

        // Print is shown only when the config flag "wps_print_show" (default false) is true and
        // SwanAppInitEntry.entranceOK() also returns true.
        boolean isPrintEnable = ConfigPreferences.getPreferences().getBoolean("wps_print_show",false)
                && SwanAppInitEntry.entranceOK();
        print.setVisibility(isPrintEnable ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    private void shareFile() {
        ArrayList<CloudFile> cloudFiles = new ArrayList<>();
        // The share list holds exactly one entry: the current file.
        cloudFiles.add(mCloudFile);
        ShareOption shareDialogOption;
        // The number 1 and the channel chain are passed as they are. setAutoSave(true) and
        // setFileList configure what the share controller below receives.
        shareDialogOption = new ShareOption.Builder(WPSWebViewActivity.this, 1)
                .withCopyLink().withWeChat().setShareToQqZone()
                .withSms().withEmail().withMore()
                .withQq().setShareToSina().withDownload().setFileList(cloudFiles)
                .setAutoSave(true).build();
        ShareCreateFacade.createFileShareController(WPSWebViewActivity.this,
                shareDialogOption, null, ShareConstantFacade.getShareFromDefault()).showShareDialog();
    }

    private void printFile() {
        // Opens the selection screen for the current file with the "sm_print" value.
        AiAppsSelectDialog.startActivity(this, mCloudFile, "sm_print");
    }

    private static class WebTitleChromeClient extends BaseWebChromeClient {
        /**
         * A weak reference keeps the chrome client from holding a finished activity alive. Titles
         * that arrive after the activity has been collected are dropped.
         */
        private final WeakReference<WPSWebViewActivity> activityRef;
        WebTitleChromeClient(WPSWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger2.d(TAG, "onReceivedTitle title:" + title);
            WPSWebViewActivity activity = activityRef.get();
            if (activity!= null) {
                activity.updateTitle(title);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, isFocus);

        // The XrayTrace enter and exit calls only wrap the base behaviour.
        super.onWindowFocusChanged(isFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
