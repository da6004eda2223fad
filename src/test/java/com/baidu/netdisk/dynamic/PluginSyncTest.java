package com.baidu.netdisk.dynamic;

import android.app.Application;
import android.util.Base64;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisk.dynamic.base.IInstallPluginListener;
import com.baidu.netdisk.dynamic.base.ISyncOnlinePluginResultReceiver;
import com.baidu.netdisk.dynamic.base.PluginDownloader;
import com.baidu.netdisk.dynamic.base.PluginExecutor;
import com.baidu.netdisk.dynamic.base.PluginVersionController;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Dynamic plugins: a plugin published on the platform is synced into the plugin table, downloaded
 * and installed (an offline H5 package is unzipped into the app's files).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginSyncTest {

    private CloudServer mServer;
    private final BlockingQueue<String> mResults = new ArrayBlockingQueue<String>(4);

    @Before
    public void setUp() throws Exception {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void publish(String id, int type, int version, byte[] content) throws Exception {
        String form = "id=" + id + "&type=" + type + "&version=" + version + "&extinfo="
                + URLEncoder.encode("{\"auto_download\":true}", "UTF-8")
                + "&content=" + URLEncoder.encode(Base64.encodeToString(content, Base64.NO_WRAP), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl() + "plugin/publish").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void aPublishedOfflinePackageIsSyncedDownloadedAndInstalled() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<html>mall</html>".getBytes("UTF-8"));
        out.close();
        publish("h5mall", 7, 3, zip.toByteArray());

        new PluginVersionController().syncOnlinePlugins(RuntimeEnvironment.getApplication(), false,
                new ISyncOnlinePluginResultReceiver() {
                    @Override
                    public void onSyncFinished(boolean success) {
                        mResults.add("sync " + success);
                    }
                });
        assertEquals("sync true", mResults.poll(10, TimeUnit.SECONDS));
        assertTrue(new PluginVersionController().isPluginIdUsable("h5mall"));

        new PluginDownloader().downloadPluginById("h5mall", new IDownloadPluginListener() {
            @Override
            public void onFinish(String pluginId, int result, int errorCode) {
                mResults.add("download " + result + " " + errorCode);
            }
        });
        assertEquals("download 0 0", mResults.poll(10, TimeUnit.SECONDS));

        new PluginExecutor().installById("h5mall", new IInstallPluginListener() {
            @Override
            public void onFinish(String pluginId, int result, int errorCode) {
                mResults.add("install " + result + " " + errorCode);
            }
        });
        assertEquals("install 0 0", mResults.poll(10, TimeUnit.SECONDS));
        File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline_h5/h5mall/3/index.html");
        assertTrue(index.getPath(), index.exists());
    }
}
