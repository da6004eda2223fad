/*
 * Runs the link download page against a stub cloud server. setUp starts the server, redirects the
 * app to it and signs in an account, and tearDown stops the server. Each test opens the page
 * through AppHost with a save-folder extra, types a link and presses start. It then reads the
 * page's toasts and the account's cloud_dl list on the server. A valid link, with its surrounding
 * spaces trimmed, becomes one task with that URL and folder, and the page closes. An empty link or
 * a mailto link gives a toast, keeps the page open and adds no task.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.AppHost;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline download from a link (the personal page's offline entry): the link becomes a cloud
 * download task of the account, saved in the folder the page was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlLinkScreenTest {

    private static final String BDUSS = "url-link-bduss";

    private CloudServer mServer;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test and stopped in tearDown, so the emptiness check on
        // cloud_dl in the second test sees only that test's actions.
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "tester");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlLinkActivity.class)
                .putExtra("com.baidu.netdisk.extra.SAVE_PATH", "/我的资源");
        return AppHost.startAndFollow(intent);
    }

    /**
     * Polls up to 200 times at 50 ms each, about ten seconds. Each round idles the main looper so
     * that work posted back to the main thread can run and show its toast. If the expected toast
     * never arrives, the final assert fails and reports the last toast seen.
     */
    private static void waitFor(Activity activity, String toast) throws InterruptedException {
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkBecomesACloudDownloadTaskInTheGivenFolder() throws InterruptedException {
        Activity page = open();
        assertEquals("保存到：/我的资源", ((TextView) AppHost.findView(page, "url_link_save_path")).getText().toString());

        ((EditText) AppHost.findView(page, "url_link_input")).setText("  https://files.example/movie.mp4 ");
        // The typed link has leading and trailing spaces. The source_url assertion below expects
        // them trimmed before the task is created.
        AppHost.findView(page, "url_link_start").performClick();

        waitFor(page, "已添加离线下载任务");
        assertTrue(page.isFinishing());
        List<Map<String, Object>> tasks = mAccount.list("cloud_dl");
        assertEquals(1, tasks.size());
        assertEquals("https://files.example/movie.mp4", String.valueOf(tasks.get(0).get("source_url")));
        assertEquals("/我的资源", String.valueOf(tasks.get(0).get("save_path")));
    }

    @Test
    public void emptyAndUnknownLinksAreRefusedOnThePage() {
        Activity page = open();
        AppHost.findView(page, "url_link_start").performClick();
        // The refusals are asserted straight after each click, with no looper idling or waiting,
        // so the page rejects these links itself and the server receives no task.
        assertEquals("请输入下载链接", ShadowToast.getTextOfLatestToast());

        ((EditText) AppHost.findView(page, "url_link_input")).setText("mailto:someone");
        AppHost.findView(page, "url_link_start").performClick();
        assertEquals("不支持的链接", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(mAccount.list("cloud_dl").isEmpty());
    }
}
