/*
 * Checks which screen opening a cloud file leads to, and which account's table is read when a
 * picture is opened by its id. The first test runs the same openFile call twice: once with no
 * activity resolving a view of the pdf type, and once after one is registered on the shadow
 * package manager. The second test inserts a row through the content provider for one account,
 * opens it by id, and follows the started intent to the image pager. Robolectric's shadows record
 * each start instead of running it, so the tests read the recorded intents.
 */
package com.baidu.netdisk.ui.preview;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.preview.apprecommend.ui.AppRecommendDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenFileHelperTest {

    @Test
    public void aCloudFileGoesToTheOpenDialogOnlyWhenAnAppOnTheDeviceViewsItsType() {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the pdf extension to its type in this runtime, so that a name like book.pdf yields
        // application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        CloudFile file = new CloudFile("book.pdf", 0, 100, "/docs/book.pdf", "m1", "7");

        // no app on the device views it: the recommended apps are offered
        new OpenFileHelper().openFile(file, app);
        assertEquals(AppRecommendDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.example.pdf";
        viewer.activityInfo.name = "com.example.pdf.ViewActivity";
        // Registers a viewer for a view intent of the pdf type; the second openFile call is then
        // expected to find an app and go to the open dialog instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("file:///file.pdf"), "application/pdf"), viewer);

        new OpenFileHelper().openFile(file, app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OpenFileDialog.class.getName(), started.getComponent().getClassName());
        // The dialog gets the file's remote path and its size as extras; the size is 100, the
        // third constructor argument.
        assertEquals("/docs/book.pdf", started.getStringExtra("remote_path"));
        assertEquals(100L, started.getLongExtra("size", 0));
    }

    @Test
    public void aPictureOpenedByItsIdIsTheSignedInAccounts() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with 1 << 20 blocks, of which 1 << 19 (524288) are free and available,
        // so half the card counts as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Registers the file provider under its authority, so the insert below and the lookup by
        // id reach a real table.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        // The bduss given to signIn also builds the files uri below, so the row lands in the
        // signed-in account's table.
        ServiceHost.signIn("open-bduss", "8", "viewer");
        ContentValues row = new ContentValues();
        row.put("fid", 5);
        row.put("server_path", "/pictures/p.jpg");
        row.put("file_name", "p.jpg");
        row.put("parent_path", "/pictures");
        row.put("isdir", 0);
        row.put("file_category", 3);
        app.getContentResolver().insert(CloudFileContract.CloudFileUris2.buildFilesUri("open-bduss"), row);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // 5 is the fid of the row inserted above; the call must report success.
        assertTrue(new OpenFileHelper().openNetDiskFile(list, 5, null));
        // another account's file is looked up while the picture opens
        new CloudFileDbHelper("other-bduss").getFileByPath(app, "/pictures/p.jpg");
        Activity pager = AppHost.startAndFollow(shadowOf(list).getNextStartedActivity());
        // A title of p.jpg with 1/1 shows that the pager holds exactly this one row. The lookup
        // under other-bduss therefore did not change which account's files were read.
        assertEquals("p.jpg（1/1）", ((TextView) AppHost.findView(pager, "image_pager_title")).getText().toString());
        // Finished here because this class has no teardown.
        pager.finish();
    }
}
