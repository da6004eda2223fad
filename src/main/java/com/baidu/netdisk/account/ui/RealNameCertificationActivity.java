/*
 * Shows a real-name certification web page in a web view fragment and closes itself once the page
 * reports navigation to FORWARD_URL. onCreate records a show event and sets up the title bar, and
 * initView builds the fragment and passes it FORWARD_URL, with common parameters added, as its
 * extra_url argument. The fragment gets a cookie-syncing URL loader and a web view client that
 * reports to mTitleChangeCallBack. That callback, not the activity's own onTitleChange, watches
 * navigation and finishes the activity. Callers open the screen through the static launcher.
 */
package com.baidu.netdisk.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.webview.BaseWebViewFragment;
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader;
import com.baidu.netdisk.ui.webview.CookieSyncer;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class RealNameCertificationActivity extends BaseActivity implements ITitleChangeCallBack, ICommonTitleBarClickListener {

    private static final String TAG = "RealNameCertificationActivity";

    private BaseWebViewFragment mFragment;

    /**
     * Computed once, when the class loads, from the server base URL at that moment; the auto-close
     * check compares against this bare value.
     */
    public static final String FORWARD_URL =  NetworkConfig.getServerUrl() + "auth/emptyna";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // A window feature has to be requested before the window's content is set, so this call
        // comes ahead of super.onCreate; the visible title comes from the CommonTitleBar set up in
        // initTitle instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("real_name_certification_show");
        initTitle();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_ban_appeal;
    }

    /**
     * Keeps a title bar that may already exist and creates one only when none does; then it sets
     * the title text and routes the title bar's button clicks to this activity.
     */
    private void initTitle() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setMiddleTitle(R.string.real_name_certification_title);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    protected void initView() {
        initFragment();
    }

    @Override
    public void onTitleChange(String url , String title) {
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {

    }

    /**
     * The fragment's web view client is wired to mTitleChangeCallBack, which is an instance field
     * initialised at construction and so is already set when this runs.
     */
    public void initFragment() {
        mFragment =  new WebViewFragmentBuilder()
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(getApplicationContext())))
                .setWebViewClient(new HybridWebViewController(this, mTitleChangeCallBack, null))
                .build();
        Bundle arguments = new Bundle(1);
        arguments.putString("extra_url", NetworkConfig.addCommonParams(FORWARD_URL));
        // A failure in setArguments is only logged, and the fragment is still added, but without
        // its URL argument.
        try{
            mFragment.setArguments(arguments);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, mFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the add can then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A null or finishing caller is ignored. A requestCode above zero starts the screen for a
     * result so the caller gets onActivityResult when it closes; zero or a negative code starts it
     * plainly.
     */
    public static void startRealNameCertificationActivity(Activity context, int requestCode) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, RealNameCertificationActivity.class);
        if(requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);;
        }
    }

    /**
     * 页面跳转到FORWARD_URL时关闭当前页
     */
    private ITitleChangeCallBack mTitleChangeCallBack = new ITitleChangeCallBack() {
        @Override
        public void onTitleChange(String url, String title) {
            Logger2.d(TAG, " RNC DBG onTitleChange url:" + url);
            // The match is exact against the bare FORWARD_URL, so a URL with extra query
            // parameters does not close the screen; the isFinishing check stops a second finish
            // and a duplicate auto-close event if the page reports the same URL again.
            if (url.equals(FORWARD_URL) && !isFinishing()) {
                RealNameCertificationActivity.this.finish();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("real_name_certification_auto_close");
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
