package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.payment.wallet.WalletProxy;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPayProduct;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionResult;
import com.baidu.netdisk.ui.webview.hybrid.action.IHybridCommonAction;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * A screen with a title bar over a web page fragment (put into R.id.content by initFragment). The
 * page's title becomes the screen's title unless the intent gives one ("extra_title"); back steps
 * through the page's history before it closes the screen.
 */
public abstract class BaseWebViewActivity extends BaseActivity implements IBaseView, ITitleChangeCallBack,
        IHybridCommonAction, ICommonTitleBarClickListener {

    static final String EXTRA_TITLE = "extra_title";

    protected BaseWebViewFragment mFragment;

    /**
     * Builds mFragment and adds it to R.id.content.
     */
    protected abstract void initFragment();

    /**
     * The JS bridge actions the page may call: by default it may open pages, close itself and
     * buy a product (through buyProduct); screens with more actions override this.
     */
    protected IActionManager getActionManager() {
        return new HybridActionManager.Builder()
                .setPageForwardAction(new HybridActionForward(this))
                .setPageCloseAction(new FileActionHandler(this))
                .setSystemBuyAction(new HybridActionPayProduct(this, this))
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setTopTitleBarClickListener(this);
        titleBar.setMiddleTitle(getPageTitle());
        mTitleBar = titleBar;
    }

    /**
     * The title the intent gives, or "" when the page's own title is shown.
     */
    protected String getPageTitle() {
        String title = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TITLE);
        return title == null ? "" : title;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onTitleChange(String url, String title) {
        if (!TextUtils.isEmpty(getPageTitle()) || TextUtils.isEmpty(title) || isFinishing()) {
            return;
        }
        // A page without a title reports its address; that is not shown.
        if (url != null && url.contains(title)) {
            return;
        }
        if (mTitleBar instanceof CommonTitleBar) {
            ((CommonTitleBar) mTitleBar).setMiddleTitle(title);
        }
    }

    @Override
    public void onBackButtonClicked() {
        if (mFragment == null || !mFragment.goBack()) {
            finish();
        }
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    @Override
    public void onBackPressed() {
        onBackButtonClicked();
    }

    /**
     * Pays an order a page places (payment parameters as the page sends them) and tells the page
     * how it went: 1 paid, 2 not paid, 3 still being confirmed.
     */
    @Override
    public void buyProduct(String payParams, final IActionResult result) {
        new WalletProxy().pay(this, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1 && resultData != null && resultData.getBoolean("PAY_RESULT_IS_SUCCESS", false)) {
                    result.onPayResult(1);
                } else if (resultCode == 3) {
                    result.onPayResult(3);
                } else {
                    result.onPayResult(2);
                }
            }
        }, payParams, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null && requestCode == WebFileHandler.REQUEST_CHOOSE_FILE) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
