/*
 * Opens the web page named by `EXTRA_URL` inside a WebView fragment. `initFragment` refuses to
 * start without that address. Otherwise it wires a hybrid controller (fed by `getActionManager`),
 * a chrome client and a cookie-syncing URL loader into the fragment. It passes the intent extras
 * as the fragment's arguments and adds the fragment to `R.id.content`. The page can drive the
 * title bar's right button through `controlRightBtn`. Back walks the fragment's history before
 * closing the screen.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.webview.BaseWebChromeClient;
import com.baidu.netdisk.ui.webview.BaseWebViewActivity;
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader;
import com.baidu.netdisk.ui.webview.CookieSyncer;
import com.baidu.netdisk.ui.webview.HybridWebViewController;
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction;
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiShare;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiTitle;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.ITitleBarAction;

/**
 * A web page opened from the app: a rich text message of a chat, a banner, a help or member page.
 * The page's title shows in the title bar; back goes through the page's history first.
 */
public class RichMediaActivity extends BaseWebViewActivity implements ITitleBarAction {

    private static final String TAG = "RichMediaActivity";

    /** The address of the page. */
    public static final String EXTRA_URL = "extra_url";

    /**
     * The intent that opens this page, or null without an address.
     */
    public static Intent getStartIntent(Context context, String url) {
        // Returning null keeps callers from launching a page that `initFragment` would close at
        // once.
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return new Intent(context, RichMediaActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void initFragment() {
        // Returning before the fragment is built leaves `mFragment` null. `onBackButtonClicked`
        // checks for that and simply finishes.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))) {
            Logger2.w(TAG, "no page address");
            finish();
            return;
        }
        // `getActionManager` builds a new manager on every call, so this controller gets its own
        // set of action handlers.
        HybridWebViewController controller = new HybridWebViewController(this, this, getActionManager());
        controller.setActivity(this);
        mFragment = new WebViewFragmentBuilder()
                .setWebViewClient(controller)
                .setWebChromeClient(new BaseWebChromeClient())
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(getApplicationContext())))
                .build();
        // The whole extras bundle becomes the fragment's arguments, so `EXTRA_URL` and any other
        // extras reach the fragment under the same keys.
        mFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, mFragment, "BaseWebViewFragment");
        // The add still goes through if the activity's state was already saved. The transaction
        // may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected IActionManager getActionManager() {
        // Each handler is handed this activity. The title action is also passed this activity as
        // the `ITitleBarAction` that receives `controlRightBtn`.
        return new HybridActionManager.Builder()
                .setUiTitleAction(new HybridActionUiTitle(this, this))
                .setPageForwardAction(new HybridActionForward(this))
                .setUiShareAction(new HybridActionUiShare(this))
                .setDeviceClientAction(new BaseViewAction(this))
                .setUiClipboardAction(new HybridActionClipboard(this))
                .setPageCloseAction(new FileActionHandler(this))
                .build();
    }

    /**
     * The page shows or hides the title bar's right button (its text or image).
     */
    @Override
    public void controlRightBtn(int textId, int imgId, String status, String imgUrl) {
        // This can be called before the title bar exists; the call is then ignored.
        if (mTitleBar == null) {
            return;
        }
        // Only the exact string "show" shows the button; any other status, null included, hides
        // it. Text wins over image: `textId` 5 with `imgId` 7 sets the label only. Hiding leaves
        // the label or drawable in place and only changes visibility.
        boolean show = "show".equals(status);
        if (show && textId != 0) {
            mTitleBar.setRightLabel(textId);
        } else if (show && imgId != 0) {
            mTitleBar.setRightButtonDrawable(getResources().getDrawable(imgId));
        }
        mTitleBar.setRightLayoutVisible(show);
    }

    @Override
    public void onBackButtonClicked() {
        // The screen closes only when there is no fragment or `goBack` reports false. Otherwise
        // back stays inside the page.
        if (mFragment == null || !mFragment.goBack()) {
            finish();
        }
    }
}
