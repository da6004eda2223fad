package com.baidu.netdisk.ui.aiapps.wps;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.router.ShadowRouteClassScan;

import org.junit.After;
import org.junit.Test;
import android.webkit.WebView;
import com.baidu.netdisk.ui.webview.BaseWebViewFragment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WPS preview of a cloud document opens by its route; its menu offers share (print only when
 * the server turns it on), and share opens the file share panel with the preview's channels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRouteClassScan.class)
public class WPSWebViewActivityTest {

    @After
    public void tearDown() {
        // the next test's app starts ARouter afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
    }

    @Test
    public void theMenuSharesTheOpenDocument() {
        CloudFile file = new CloudFile("plan.docx", 0, 2048L, "/docs/plan.docx", "0123", "11");
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "11.0";
        ARouter.init(app);
        // the route the app's pages open the preview by; the preview of a file carries the file
        ARouter.getInstance().build("/netdisk/native/WPSWebViewActivity")
                .withString("url", WPSPreviewUtils.getPreviewUrl(WPSPreviewUtils.WPSType.DOC, file.path)).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra(WPSWebViewActivity.EXTRA_FILE, file);
        assertEquals(WPSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        WPSWebViewActivity activity = Robolectric.buildActivity(WPSWebViewActivity.class, intent).setup().get();

        View menu = activity.findViewById(R.id.titlebar_right_menu_img);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.menu_print).getVisibility());

        sheet.findViewById(R.id.menu_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, panel);
        // SMS, mail, copy link, other apps, WeChat, Moments, QQ, Qzone, Weibo
        assertEquals(9, ((GridView) panel.findViewById(R.id.share_dialog_grid)).getAdapter().getCount());

        // the page closes the document (WPJS_system_file): nothing left to share or print
        WebView web = ((BaseWebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BaseWebViewFragment")).getWebView();
        web.loadUrl(intent.getStringExtra("url"));
        assertEquals(View.VISIBLE, menu.getVisibility());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdwpin://WPJS_system_file/closeFile/cb_1?params=%7B%7D");
        assertEquals(View.GONE, menu.getVisibility());
    }
}
