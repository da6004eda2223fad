/*
 * Tests HybridWebViewController on a bare NetDiskWebView inside a plain FragmentActivity, with no
 * web page fragment. The action manager handed to the controller returns a real
 * HybridActionClipboard only for WPJS_ui_clipboard, and null for any other name. It allows a URL
 * only when NetworkConfig.isTrustedUrl accepts it. Each test first loads a page URL, so the cases
 * differ by the loaded page's host. The test then passes a URL to shouldOverrideUrlLoading and
 * checks the clipboard, the evaluated answer or the return value.
 */
package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridAction;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard;
import com.baidu.netdisk.ui.webview.hybrid.action.IActionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS bridge of the web pages: a page of the app's servers calls an action and is answered; a
 * page of another host reaches no action; ordinary links stay in the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridBridgeTest {

    private Activity mActivity;
    private NetDiskWebView mWebView;
    private HybridWebViewController mController;

    @Before
    public void setUp() {
        // BaseApplication.mContext is set by hand because @Config runs these tests under a plain
        // Application, not the app's own.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view only has to supply the activity that the clipboard action works with.
        IBaseView view = new IBaseView() {
            @Override
            public Activity getActivity() {
                return mActivity;
            }
        };
        final HybridActionClipboard clipboard = new HybridActionClipboard(view);
        IActionManager manager = new IActionManager() {
            @Override
            public HybridAction getAction(String actionName) {
                return "WPJS_ui_clipboard".equals(actionName) ? clipboard : null;
            }

            @Override
            public boolean isAllowedUrl(String url) {
                return NetworkConfig.isTrustedUrl(url);
            }
        };
        mController = new HybridWebViewController(mActivity, null, manager);
        mWebView = new NetDiskWebView(mActivity);
    }

    private String clipboard() {
        ClipboardManager manager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing has been copied, so a refused call reads as null instead of
        // throwing.
        return manager.hasPrimaryClip() ? String.valueOf(manager.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    /**
     * The text goes into the JSON without escaping, so it must not contain quotes or backslashes.
     */
    private static String copyCall(String text) {
        return "bdwpin://WPJS_ui_clipboard/copyText/cb_1?params=" + Uri.encode("{\"text\":\"" + text + "\"}");
    }

    @Test
    public void aPageOfTheAppsServersCallsAnActionAndIsAnswered() {
        mWebView.loadUrl("https://pan.example/act/page");
        // The call is consumed, the text is copied, and the answer to cb_1 is evaluated back in
        // the WebView.
        assertTrue(mController.shouldOverrideUrlLoading(mWebView, copyCall("hello")));
        assertEquals("hello", clipboard());
        String answer = shadowOf(mWebView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb_1"));
    }

    @Test
    public void aPageOfAnotherHostReachesNoAction() {
        mWebView.loadUrl("https://elsewhere.test/page");
        // The bridge URL is still consumed and returns true, yet the clipboard must not receive
        // the text.
        assertTrue(mController.shouldOverrideUrlLoading(mWebView, copyCall("stolen")));
        assertFalse("stolen".equals(clipboard()));
    }

    @Test
    public void webLinksStayInThePage() {
        mWebView.loadUrl("https://pan.example/act/page");
        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(mController.shouldOverrideUrlLoading(mWebView, "https://pan.example/act/next"));
    }
}
