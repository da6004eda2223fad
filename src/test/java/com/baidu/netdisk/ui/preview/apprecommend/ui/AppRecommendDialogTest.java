/*
 * Tests the chooser that appears when no app on the device views a file's type. Local files are
 * written into the cache directory, and viewers are faked by registering resolve entries with the
 * shadow package manager. The stub cloud server answers the recommendation requests: an app is
 * published to it, and the recommendation service then fetches it. The first test follows a text
 * file from the helper's error, to an empty chooser, to a chooser listing the installed reader.
 * The second follows a server-recommended app through the mobile data question to a downloaded
 * installer.
 */
package com.baidu.netdisk.ui.preview.apprecommend.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisk.preview.apprecommend.service.AppRecommendService;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendDialogTest {

    @After
    public void forgetKeptChoices() {
        // Removing these keys after each test stops a recommendation list kept by one test from
        // being read by the next.
        for (String key : new String[]{"app_recommend_list", "app_recommend_list_time", "app_recommend_selected_txt"}) {
            ConfigPreferences.getInstance().remove(key);
        }
    }

    /**
     * Writes the five bytes of hello to a file of this name in the cache directory and returns it.
     * FileOutputStream truncates, so an earlier file of the same name is overwritten. The tests
     * vary only the name's extension.
     */
    private static File localFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * The shadow matches a view intent by its action, data and type, so only this file's uri with
     * this type finds the reader; any other file or type still finds no app. The label and this
     * app's application info give the chooser something to show for the entry.
     */
    private static void installViewer(File file, String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.reader";
        info.activityInfo.name = "com.example.reader.ViewActivity";
        info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.nonLocalizedLabel = "Reader";
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);
    }

    @Test
    public void aFileNoAppOpensGoesToTheChooserWhichOpensItWithTheAppPicked() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        final File file = localFile("notes.txt");
        // A one-slot array lets the anonymous listener hand the reported error back to the test.
        final AppRecommendHelper.OpenFileError[] error = new AppRecommendHelper.OpenFileError[1];

        // no app on the device views text: the helper says so
        new AppRecommendHelper().openLocalFile(app, file, new IAppRecommendOpenFileListener() {
            @Override
            public void onOpenFileError(AppRecommendHelper.OpenFileError e) {
                error[0] = e;
            }

            @Override
            public void onOpenFileFinish() {
            }

            @Override
            public void onOpenNovel(String fsid, String filePath) {
            }
        });
        // The assertion follows the call directly with no waiting, so the error must be reported
        // before openLocalFile returns.
        assertEquals(AppRecommendHelper.OpenFileError.APP_ERROR, error[0]);

        AppRecommendDialog.startActivityByFilePath(app, file.getAbsolutePath(), 0);
        Activity chooser = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        // No viewer is registered yet, so the chooser shows its empty view.
        assertEquals(View.VISIBLE, AppHost.findView(chooser, "app_recommend_empty").getVisibility());
        // This chooser is finished before a second one is started for the same file.
        chooser.finish();

        // once a viewer is installed, the chooser lists it and a tap opens the file with it
        installViewer(file, "text/plain");
        AppRecommendDialog.startActivityByFilePath(app, file.getAbsolutePath(), 0);
        chooser = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        ListView list = (ListView) AppHost.findView(chooser, "app_recommend_list");
        // Exactly one entry: the reader registered just above.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        // The started intent names the reader's activity and carries the file's uri; this is how
        // the tap hands the file to the picked app.
        assertEquals("com.example.reader.ViewActivity", opened.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), opened.getData());
        // Picking an app also closes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void anAppTheServerRecommendsIsOfferedAndOnMobileDataItsInstallerLoadsAfterAsking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // After redirectApp, the base url from NetworkConfig below reaches this server.
        CloudServer server = CloudServer.start().redirectApp();
        try {
            // Publishes an app for the xyz extension whose installer content is the three bytes
            // APK, sent Base64 in the query. NO_WRAP keeps line breaks out of the encoded text,
            // and so out of the url.
            HttpURLConnection publish = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl()
                    + "apprecommend/publish?pkg_name=com.example.viewer&name=Viewer&extensions=xyz&content="
                    + Base64.encodeToString("APK".getBytes("UTF-8"), Base64.NO_WRAP)).openConnection();
            assertEquals(200, publish.getResponseCode());
            // Capacity one is enough for the receiver's single result, which poll waits for below.
            final ArrayBlockingQueue<Integer> fetched = new ArrayBlockingQueue<Integer>(1);
            // With a null handler, onReceiveResult runs on whatever thread sends the result; the
            // queue carries it to the test thread.
            AppRecommendService.start(app, true, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
                    fetched.add(resultCode);
                }
            });
            // poll waits up to 10 seconds and gives null on timeout, which also fails this
            // equality.
            assertEquals(Integer.valueOf(1), fetched.poll(10, TimeUnit.SECONDS));
            // Mobile data is the active network, so picking the recommended app has to ask before
            // downloading.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                            0, true, NetworkInfo.State.CONNECTED));

            AppRecommendDialog.startActivityByFilePath(app, localFile("plan.xyz").getAbsolutePath(), 0);
            Activity chooser = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
            ListView list = (ListView) AppHost.findView(chooser, "app_recommend_list");
            // The only recommendation for xyz comes first: the published name Viewer followed by a
            // suffix in the item's text.
            assertEquals("Viewer（下载安装）", list.getAdapter().getItem(0).toString());
            shadowOf(list).performItemClick(0);
            // not on Wi-Fi: the download waits for the user's yes
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
            assertEquals("已开始下载安装包", ShadowToast.getTextOfLatestToast());
            assertTrue(chooser.isFinishing());

            // The installer is expected in the public downloads folder, named after the package
            // with an .apk ending.
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "com.example.viewer.apk");
            // The download finishes off the test thread, so this polls at most 100 times every 100
            // ms, about ten seconds. If the file never appears, readAllBytes fails.
            for (int i = 0; i < 100 && !apk.isFile(); i++) {
                Thread.sleep(100);
            }
            // The three bytes match the content published at the start.
            assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
