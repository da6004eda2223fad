package com.baidu.netdisk.ui.preview;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.preview.apprecommend.ui.AppRecommendDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenFileHelperTest {

    @Test
    public void aCloudFileGoesToTheOpenDialogOnlyWhenAnAppOnTheDeviceViewsItsType() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        CloudFile file = new CloudFile("book.pdf", 0, 100, "/docs/book.pdf", "m1", "7");

        // no app on the device views it: the recommended apps are offered
        new OpenFileHelper().openFile(file, app);
        assertEquals(AppRecommendDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.pdf";
        viewer.activityInfo.name = "com.example.pdf.ViewActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file:///file.pdf"), "application/pdf"), viewer);

        new OpenFileHelper().openFile(file, app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OpenFileDialog.class.getName(), started.getComponent().getClassName());
        assertEquals("/docs/book.pdf", started.getStringExtra("remote_path"));
        assertEquals(100L, started.getLongExtra("size", 0));
    }
}
