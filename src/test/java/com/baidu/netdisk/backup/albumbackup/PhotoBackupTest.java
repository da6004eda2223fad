/*
 * Runs PhotoBackupServiceInfo and VideoBackupServiceInfo against a CloudServer account.
 * MediaStoreProvider is registered under the media authority and lists the files cameraPhoto
 * writes under DCIM/Camera. setUp saves an AuthBean for the account, empties the shared photo and
 * video lists and turns Wi-Fi on. Each test sets the AlbumBackupChecker switches, runs an engine
 * and polls its state until idle. It then checks the account's /相册备份/Camera folder and
 * PhotoBackupProviderHelper's backed-up paths. The last test instead builds and binds
 * NetdiskService and lets a content-change notification start the backup.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.IMediaBackupManageable;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupProviderHelper;
import com.baidu.netdisk.service.NetdiskService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo backup engine (as NetdiskService runs it) against the stand-in server: the camera
 * photos not backed up yet go up to the album backup folder, once; the switch and the Wi-Fi rule
 * stay in force.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {

    private static final String BDUSS = "bduss-backup";

    /** The media library: the photos it lists. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static and shared across tests, so setUp clears both lists; cameraPhoto appends to
         * PHOTOS.
         */
        static final List<File> PHOTOS = new ArrayList<File>();
        static final List<File> VIDEOS = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Chooses a list by URI path: images gives PHOTOS, video gives VIDEOS, and anything
            // else gives an empty cursor.
            List<File> files = uri.getPath().contains("images") ? PHOTOS
                    : uri.getPath().contains("video") ? VIDEOS : new ArrayList<File>();
            for (File file : files) {
                // MatrixCursor needs each row to match the projection's length, so the query must
                // ask for two columns: the path, then the modification time in seconds (e.g.
                // 12,345 ms gives 12).
                cursor.addRow(new Object[] {file.getAbsolutePath(), file.lastModified() / 1000});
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

    private Account account;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        // Only the server account is made here; the app learns the user from the AuthBean saved
        // below.
        account = server.store().account(BDUSS);
        AuthBean auth = new AuthBean();
        auth.bduss = BDUSS;
        auth.bduid = "7";
        AccountUtils.getInstance().saveAuthBean(auth);
        // Registered under media, the authority of the platform's MediaStore URIs.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.PHOTOS.clear();
        MediaStoreProvider.VIDEOS.clear();
        // Wi-Fi is on by default; the mobile-network test switches it off.
        setWifi(true);
    }

    @After
    public void tearDown() {
        // Only the video switch is reset here; each photo test sets the photo switch itself.
        new AlbumBackupChecker().setVideoBackupEnabled(false);
        server.stop();
    }

    private static void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network whose type is either Wi-Fi or mobile, which is what the engine's
        // network rule is tested against.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static File cameraPhoto(String name, String content) throws Exception {
        // Files go under external storage's DCIM/Camera, and the tests expect them in the Camera
        // folder of the backup.
        File camera = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File photo = new File(camera, name);
        FileOutputStream out = new FileOutputStream(photo);
        out.write(content.getBytes("UTF-8"));
        out.close();
        // Listed as a photo; the video test moves the file to VIDEOS.
        MediaStoreProvider.PHOTOS.add(photo);
        return photo;
    }

    /** Runs the engine once and waits for the run to end. */
    private static void runBackup(PhotoBackupServiceInfo engine) throws Exception {
        engine.startBackup(true);
        // Polls every 50 ms for up to 200 tries, about ten seconds, then asserts the engine is
        // idle, so a run that hangs fails here.
        for (int i = 0; i < 200 && engine.getBackupState() != IMediaBackupManageable.STATE_IDLE; i++) {
            Thread.sleep(50);
        }
        assertEquals(IMediaBackupManageable.STATE_IDLE, engine.getBackupState());
    }

    @Test
    public void cameraPhotosGoUpOnce() throws Exception {
        File photo = cameraPhoto("a.jpg", "a photo");
        new AlbumBackupChecker().setPhotoBackupEnabled(true);
        PhotoBackupServiceInfo engine = new PhotoBackupServiceInfo();

        runBackup(engine);
        CloudFile uploaded = account.get("/相册备份/Camera/a.jpg");
        assertNotNull(uploaded);
        assertEquals(photo.length(), uploaded.size());
        // The bytes the server stores under the file's md5 must equal the photo's text.
        assertArrayEquals("a photo".getBytes("UTF-8"), server.store().content((String) uploaded.toJson().get("md5")));
        // The local record of backed-up paths now includes the photo.
        assertTrue(new PhotoBackupProviderHelper(BDUSS).getBackedUpPaths().contains(photo.getAbsolutePath()));

        // a second run finds nothing new: no second copy
        runBackup(engine);
        assertNull(account.get("/相册备份/Camera/a(1).jpg"));
    }

    /** The video engine backs a camera video up the same way, under its own switch. */
    @Test
    public void cameraVideosGoUpWithTheVideoSwitch() throws Exception {
        File video = cameraPhoto("v.mp4", "a video");
        // cameraPhoto lists every file as a photo, so the video is moved to VIDEOS, where only the
        // video engine's query finds it.
        MediaStoreProvider.PHOTOS.remove(video);
        MediaStoreProvider.VIDEOS.add(video);
        new AlbumBackupChecker().setVideoBackupEnabled(true);
        VideoBackupServiceInfo engine = new VideoBackupServiceInfo();
        // Polls like runBackup but without its idle assertion; the file check below decides the
        // test.
        engine.startBackup(true);
        for (int i = 0; i < 200 && engine.getBackupState() != IMediaBackupManageable.STATE_IDLE; i++) {
            Thread.sleep(50);
        }
        CloudFile uploaded = account.get("/相册备份/Camera/v.mp4");
        assertNotNull(uploaded);
        assertEquals(video.length(), uploaded.size());
    }

    @Test
    public void nothingGoesUpWhileTheSwitchIsOff() throws Exception {
        cameraPhoto("b.jpg", "another photo");
        new AlbumBackupChecker().setPhotoBackupEnabled(false);
        runBackup(new PhotoBackupServiceInfo());
        assertNull(account.get("/相册备份/Camera/b.jpg"));
    }

    /** A run the server refuses (the account is full) still tells its listener that it ended. */
    @Test
    public void aRunTheServerRefusesStillEnds() throws Exception {
        cameraPhoto("d.jpg", "a fourth photo");
        new AlbumBackupChecker().setPhotoBackupEnabled(true);
        // A quota of zero makes the server refuse the upload.
        account.setQuota(0);
        final List<String> told = new ArrayList<String>();
        PhotoBackupServiceInfo engine = new PhotoBackupServiceInfo();
        engine.setBackupListener(new IBackupListener() {
            @Override
            public void onBackupPrepare() {
                told.add("prepare");
            }

            @Override
            public void onBackupStart(int totalCount) {
                told.add("start");
            }

            @Override
            public void onAdded(int newItems, int failItems, int totalItems) {
            }

            @Override
            public void onBackupTaskChanged(int totalCount) {
            }

            @Override
            public void onBackupComplete(int failCount) {
                told.add("complete");
            }
        });
        runBackup(engine);
        // Runs pending main-looper tasks, so any listener calls posted there have arrived before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly prepare, then complete: onBackupStart is not called in a refused run.
        assertEquals("[prepare, complete]", told.toString());
        assertNull(account.get("/相册备份/Camera/d.jpg"));
    }

    @Test
    public void theMobileNetworkIsNotUsedUnlessAllowed() throws Exception {
        cameraPhoto("c.jpg", "a third photo");
        new AlbumBackupChecker().setPhotoBackupEnabled(true);
        setWifi(false);
        runBackup(new PhotoBackupServiceInfo());
        // On the mobile network no path is recorded and no file reaches the server.
        assertFalse(new PhotoBackupProviderHelper(BDUSS).getBackedUpPaths().iterator().hasNext());
        assertNull(account.get("/相册备份/Camera/c.jpg"));
    }

    /** With the switch on, NetdiskService (its AlbumObserverManager and engines) backs a new camera photo up by itself. */
    @Test
    public void theAppsServiceBacksANewCameraPhotoUpByItself() throws Exception {
        new AlbumBackupChecker().setPhotoBackupEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate only; the service is not started with a command.
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();
        try {
            // Binding NetdiskService's component to this instance's binder lets code that binds
            // the service reach it.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetdiskService.class),
                    service.get().onBind(new Intent(app, NetdiskService.class)));
            cameraPhoto("d.jpg", "a new photo");
            // The notification on the photo URI is what should trigger the backup; the test never
            // calls an engine.
            app.getContentResolver().notifyChange(PhotoBackupQuery.PhotoData.URI, null);
            // Each try advances the main looper by 500 ms of fake time and sleeps 50 ms of real
            // time for worker threads, for up to 200 tries.
            for (int i = 0; i < 200 && account.get("/相册备份/Camera/d.jpg") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            assertNotNull(account.get("/相册备份/Camera/d.jpg"));
        } finally {
            // Destroyed in finally, so a failed wait still stops the service.
            service.destroy();
        }
    }
}
