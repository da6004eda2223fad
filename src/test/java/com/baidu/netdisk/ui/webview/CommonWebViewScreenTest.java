package com.baidu.netdisk.ui.webview;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.ui.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's common web page as its callers open it (CommonWebViewActivity.startActivity): the page
 * loads, and the page's bridge calls reach its own actions (copy text, open a native page).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewScreenTest {

    @Test
    public void theOpenedPageLoadsAndItsBridgeCallsAreAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        CommonWebViewActivity.startActivity(app, "https://pan.example/act/page");
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CommonWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = ((BaseWebViewFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment")).getWebView();
        assertEquals("https://pan.example/act/page", shadowOf(web).getLastLoadedUrl());

        String call = "bdwpin://WPJS_ui_clipboard/copyText/cb_1?params=" + Uri.encode("{\"text\":\"hello\"}");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // the copied text outlives the test (README): leave none
        ClipboardTextUtils.clearClipboard(app);

        // the page opens the member centre (WPJS_page_forward, page "usercenter")
        String forward = "bdwpin://WPJS_page_forward/open/cb_2?params=" + Uri.encode("{\"page\":\"usercenter\"}");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, forward));
        Intent vip = shadowOf(page).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());

        // the page asks for the trial speed-up (page "advertisevideopage"): the incentive check offers
        // no scene of the stand-in server, so the page hears code 0
        String trial = "bdwpin://WPJS_page_forward/open/cb_3?params=" + Uri.encode("{\"page\":\"advertisevideopage\"}");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, trial));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb_3") && answer.replace("\\", "").contains("\"code\":0"));
    }
}
