/*
 * Opens a folder with directory type 1 through ImageApiCaller.startPropertyAlbumActivityForResult,
 * then polls the album activity's views until its one photo's day title appears. The server is
 * started inside the test and stopped in finally, so it stops even when an assertion fails.
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageProvider;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ServiceHost;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An album folder (directory type 1) opened from a file list outside the Home and Files tabs
 * (NetdiskFilePresenter.startPropertyAlbum goes through ImageApiCaller): the normal album screen
 * shows the folder's photos under their day.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertyAlbumScreenTest {

    @Test
    public void aNormalAlbumFolderShowsItsPhotosByDay() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        try {
            ServiceHost.signIn(server, "bduss-property-album", null);
            Robolectric.setupContentProvider(CloudImageProvider.class, CloudImageContract.CONTENT_AUTHORITY);
            // The photo's parent_path equals the folder's path, "/trip", which is what ties the
            // photo to the folder.
            ContentValues photo = new ContentValues();
            photo.put("fs_id", 81L);
            photo.put("server_path", "/trip/a.jpg");
            photo.put("parent_path", "/trip");
            photo.put("file_category", 3);
            photo.put("year", 2024);
            photo.put("month", 6);
            photo.put("day", 2);
            photo.put("date_taken", 1717300000L);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(CloudImageContract.CloudImageUris.buildUri("bduss-property-album"), photo);
            // The folder's id "80" differs from the photo's fs_id 81; the two are linked only by
            // path.
            CloudFile folder = new CloudFile("trip", 1, 0, "/trip", null, "80");
            folder.setDirectoryType(1);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();

            // 103 is the request code, passed through unchanged.
            ImageApiCaller.startPropertyAlbumActivityForResult(host, folder, 103);
            Activity album = AppHost.follow(host);

            assertTrue(album instanceof PropertyAlbumActivity);
            String shown = "";
            // Up to 200 rounds of 50 ms. AppHost.describe turns the window's view tree into text,
            // and the loop stops as soon as the day title built from the row's year, month and day
            // shows up.
            for (int i = 0; i < 200 && !shown.contains("2024年6月2日"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                shown = AppHost.describe(album.getWindow().getDecorView());
            }
            // The whole description is the failure message, so a failure shows what was on screen.
            assertTrue(shown, shown.contains("2024年6月2日"));
        } finally {
            server.stop();
        }
    }
}
