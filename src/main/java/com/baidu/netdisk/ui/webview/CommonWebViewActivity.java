/*
 * Activity that shows a web page under a title bar. It is opened either directly with a URL extra
 * or through the router path with a url parameter. onCreate injects the router parameter and
 * copies it, decoded, into the extra_url intent extra before the base activity is created.
 * initFragment then builds a web view fragment wired to a HybridWebViewController, which receives
 * the action manager from getActionManager, and passes all intent extras to the fragment as
 * arguments. The back button first lets the fragment navigate back and finishes the activity only
 * when it cannot.
 */
package com.baidu.netdisk.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.webview.hybrid.action.AccountActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.DialogActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionInterfaceProxy;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPayProduct;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPermission;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPreLoad;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiShare;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiTitle;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.ITitleBarAction;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 打开带有Title的网页的公用页面
 */
@Route(path = "/netdisk/native/CommonWebViewActivity")
@Instrumented
public class CommonWebViewActivity extends BaseWebViewActivity implements ITitleRightBtnChange, ITitleBarAction {

    private static final String TAG = "CommonWebViewActivity";

    @Autowired(name = "url")
    public String mRouterUrl;

    /**
     * 以另外一个新task来启动本Activity
     *
     * @param context  调用方上下文
     * @param linkUrl  请求URL
     */
    public static void startActivity(final Context context, final String linkUrl) {
        final Bundle bundle = new Bundle();
        bundle.putString("extra_url", linkUrl);

        final Intent starter = new Intent(context, CommonWebViewActivity.class);
        starter.putExtras(bundle);
        // NEW_TASK lets callers start the activity from a context that is not an activity, such as
        // the application context.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // 注入router相关的变量
        ARouter.getInstance().inject(this);
        // When the router supplied a url, it overrides any extra_url already in the intent.
        // Uri.decode turns percent escapes back into characters, so a parameter of a%20b becomes a
        // b.
        if (!TextUtils.isEmpty(mRouterUrl)) {
            getIntent().putExtra("extra_url", Uri.decode(mRouterUrl));
        }
        // Runs after the extra is written, so the base onCreate and the fragment arguments built
        // from these extras both see the router url.
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initFragment() {
        HybridWebViewController controller = new HybridWebViewController(this, this, getActionManager());
        controller.setActivity(this);

        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(controller).setWebChromeClient(new BaseWebChromeClient())
                .setFileActionHandler(new WebFileHandler(this))
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(getApplicationContext())))
                .build();
        // setArguments can throw if the fragment state was already saved; the error is only
        // logged, and the fragment is still added without arguments.
        try {
            mFragment.setArguments(getIntent().getExtras());
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, mFragment, "BaseWebViewFragment");
        // Lets the add go through even after the activity state has been saved, though such a
        // transaction is not kept in that saved state.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onBackButtonClicked() {
        // Ignores the press until initFragment has created the fragment.
        if (mFragment == null) {
            return;
        }
        if (!mFragment.goBack()) {
            finish();
        }
    }

    @Override
    protected IActionManager getActionManager() {
        // Builds a new manager on every call. The preload and interface-preload actions each look
        // up web_data_pre_pull_service separately.
        return new HybridActionManager.Builder()
                .setUiTitleAction(new HybridActionUiTitle(this, this))
                .setPageForwardAction(new HybridActionForward(this))
                .setUiShareAction(new HybridActionUiShare(this))
                .setDeviceClientAction(new BaseViewAction(this))
                .setUiClipboardAction(new HybridActionClipboard(this))
                .setSystemBuyAction(new HybridActionPayProduct(this, this))
                .setPageCloseAction(new FileActionHandler(this))
                .setEnvPermissionAction(new HybridActionPermission(this))
                .setThirdAppAction(new AccountActionHandler(this))
                .setAbilityTaskAction(new DialogActionHandler(this))
                .setPreloadInfoAction(new HybridActionPreLoad(this, getService("web_data_pre_pull_service")))
                .setInterfacePreloadAction(new HybridActionInterfaceProxy(this, getService("web_data_pre_pull_service")))
                .build();
    }

    @Override
    public void changeTitleRightBtn(boolean visible) {
        // Shows or hides the right layout and its tag together; nothing happens before the title
        // bar exists.
        if (mTitleBar != null) {
            mTitleBar.setRightLayoutVisible(visible);
            mTitleBar.setRightButtonTagVisible(visible);
        }

    }

    @Override
    public void controlRightBtn(int textId, int imgId, String status, String imgUrl) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The trace markers bracket the super call so the instrumentation covers the focus change.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
