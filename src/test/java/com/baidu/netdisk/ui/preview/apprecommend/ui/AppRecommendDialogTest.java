package com.baidu.netdisk.ui.preview.apprecommend.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenFileListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendDialogTest {

    private static File localFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        return file;
    }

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
        assertEquals(AppRecommendHelper.OpenFileError.APP_ERROR, error[0]);

        AppRecommendDialog.startActivityByFilePath(app, file.getAbsolutePath(), 0);
        Activity chooser = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, AppHost.findView(chooser, "app_recommend_empty").getVisibility());
        chooser.finish();

        // once a viewer is installed, the chooser lists it and a tap opens the file with it
        installViewer(file, "text/plain");
        AppRecommendDialog.startActivityByFilePath(app, file.getAbsolutePath(), 0);
        chooser = AppHost.startAndFollow(shadowOf(app).getNextStartedActivity());
        ListView list = (ListView) AppHost.findView(chooser, "app_recommend_list");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.example.reader.ViewActivity", opened.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), opened.getData());
        assertTrue(chooser.isFinishing());
    }
}
