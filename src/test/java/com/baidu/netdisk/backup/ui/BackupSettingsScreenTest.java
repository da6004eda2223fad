/*
 * Checks that the photo and video backup settings screen merges the media library's photo and
 * video buckets into one album list and preselects the camera album. MediaStoreProvider answers
 * queries on the "media" authority from two static lists: it uses the video list when the uri path
 * contains "video" and filters by bucket id when asked. AudioBackupScreenTest reuses it for audio.
 * setUp starts the cloud server, saves a matching account and empties both lists; the test fills
 * them, turns on photo backup and polls until both loads have merged.
 */
package com.baidu.netdisk.backup.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.host.AppHost;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo and video backup settings with the photo backup on: the local albums of the media
 * library are listed once each (an album with photos and videos is one row), and the camera album
 * is chosen for backup from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupSettingsScreenTest {

    /** The media library: its photos and videos as {bucket id, album name, path}. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows are {bucket id, album name, path}. The lists are static so a test can fill them
         * before the provider answers, and they are shared across test classes, so each test must
         * clear them.
         */
        public static final List<String[]> PHOTOS = new ArrayList<String[]>();
        public static final List<String[]> VIDEOS = new ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any uri whose path lacks "video", audio included, is answered from PHOTOS.
            for (String[] file : uri.getPath().contains("video") ? VIDEOS : PHOTOS) {
                // an album's own files (selection "bucket_id=? ...")
                if (selection != null && selection.startsWith("bucket_id=?") && !file[0].equals(args[0])) {
                    continue;
                }
                // Columns other than the three known names stay null, so each row has exactly the
                // projection's shape.
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if ("bucket_id".equals(projection[i])) {
                        row[i] = file[0];
                    } else if ("bucket_display_name".equals(projection[i])) {
                        row[i] = file[1];
                    } else if ("_data".equals(projection[i])) {
                        row[i] = file[2];
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // After redirectApp, NetworkConfig.getBaseUrl points at server.url(), as NetworkLayerTest
        // checks.
        server = CloudServer.start().redirectApp();
        // The server account and the saved AuthBean share the same bduss, so the screen's requests
        // are made for that account.
        server.store().account("bduss-settings");
        AuthBean auth = new AuthBean();
        auth.bduss = "bduss-settings";
        auth.bduid = "8";
        AccountUtils.getInstance().saveAuthBean(auth);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.PHOTOS.clear();
        MediaStoreProvider.VIDEOS.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachLocalAlbumIsListedOnceAndTheCameraIsChosen() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // The paths are built from Robolectric's external storage root, so they compare equal to
        // the BUCKET_PATH the adapter reports.
        String camera = new File(new File(root, Environment.DIRECTORY_DCIM), "Camera").getAbsolutePath();
        String weixin = new File(new File(root, Environment.DIRECTORY_PICTURES), "WeiXin").getAbsolutePath();
        // Bucket 1, Camera, gets two photos and one video, and bucket 2, WeiXin, gets one photo:
        // the merged list should have 2 rows, with Camera counting 2 + 1 = 3 and WeiXin 1.
        MediaStoreProvider.PHOTOS.add(new String[] {"1", "Camera", camera + "/a.jpg"});
        MediaStoreProvider.PHOTOS.add(new String[] {"1", "Camera", camera + "/b.jpg"});
        MediaStoreProvider.PHOTOS.add(new String[] {"2", "WeiXin", weixin + "/c.jpg"});
        MediaStoreProvider.VIDEOS.add(new String[] {"1", "Camera", camera + "/v.mp4"});
        // the albums are listed while a backup is switched on
        new AlbumBackupChecker().setPhotoBackupEnabled(true);

        CommonBackupSettingActivity activity = Robolectric.buildActivity(CommonBackupSettingActivity.class)
                .setup().get();
        ListView list = (ListView) AppHost.findView(activity, "album_back_up_list");
        BucketsListAdapter adapter = (BucketsListAdapter) ((HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        // the photo and the video albums load in the background, each merged in when it comes
        for (int i = 0; i < 100 && !bothLoaded(adapter); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, adapter.getCount());
        Cursor albums = adapter.getCursor();
        albums.moveToFirst();
        assertEquals(camera, albums.getString(albums.getColumnIndex("BUCKET_PATH")));
        assertEquals(3, albums.getInt(albums.getColumnIndex("_count")));
        albums.moveToNext();
        assertEquals(weixin, albums.getString(albums.getColumnIndex("BUCKET_PATH")));
        assertEquals(1, albums.getInt(albums.getColumnIndex("_count")));

        // Only the camera album starts selected, and the selected item's path is the camera path.
        assertEquals(1, adapter.getSelectedCount());
        assertEquals(camera, adapter.getSelectedItems().valueAt(0).getPath());
    }

    private static boolean bothLoaded(BucketsListAdapter adapter) {
        // Before the video bucket merges, Camera counts only 2, so two rows with a first count of
        // 3 mean that both loads have arrived.
        Cursor albums = adapter.getCursor();
        return albums != null && albums.getCount() == 2 && albums.moveToFirst()
                && albums.getInt(albums.getColumnIndex("_count")) == 3;
    }
}
