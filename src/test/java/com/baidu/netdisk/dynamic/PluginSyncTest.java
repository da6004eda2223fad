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
import com.baidu.netdisk.wap.offlinepackage.OfflinePackageHelper;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * Dynamic plugins: a plugin published on the platform is synced, downloaded and installed (an
 * offline H5 package lands where the offline pages look for it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginSyncTest {

    private final ArrayBlockingQueue<String> mResults = new ArrayBlockingQueue<String>(4);

    private class Results implements ISyncOnlinePluginResultReceiver, IDownloadPluginListener, IInstallPluginListener {
        @Override
        public void onSyncFinished(boolean success) {
            mResults.add("sync " + success);
        }

        @Override
        public void onFinish(String pluginId, int result, int errorCode) {
            mResults.add(pluginId + " " + result + " " + errorCode);
        }
    }

    @Test
    public void aPublishedOfflinePackageIsSyncedDownloadedAndInstalled() throws Exception {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start().redirectApp();
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            out.putNextEntry(new ZipEntry("index.html"));
            out.close();
            HttpURLConnection publish = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl() + "plugin/publish?id=h5mall&type=7&version=3&content="
                    + URLEncoder.encode(Base64.encodeToString(zip.toByteArray(), Base64.NO_WRAP), "UTF-8")).openConnection();
            assertEquals(200, publish.getResponseCode());

            new PluginVersionController().syncOnlinePlugins(RuntimeEnvironment.getApplication(), false, new Results());
            assertEquals("sync true", mResults.poll(10, TimeUnit.SECONDS));
            new PluginDownloader().downloadPluginById("h5mall", new Results());
            assertEquals("h5mall 0 0", mResults.poll());
            new PluginExecutor().installById("h5mall", new Results());
            assertEquals("h5mall 0 0", mResults.poll());
            assertEquals(3, OfflinePackageHelper.getPackageMap().get("h5mall").getVersion());
        } finally {
            server.stop();
        }
    }

    /** A package that arrives cut short fails to install instead of counting as installed. */
    @Test
    public void aTruncatedOfflinePackageIsNotInstalled() throws Exception {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start().redirectApp();
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes("UTF-8"));
            out.close();
            byte[] cut = Arrays.copyOf(zip.toByteArray(), zip.size() / 2);
            HttpURLConnection publish = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl() + "plugin/publish?id=h5cut&type=7&version=3&content="
                    + URLEncoder.encode(Base64.encodeToString(cut, Base64.NO_WRAP), "UTF-8")).openConnection();
            assertEquals(200, publish.getResponseCode());

            new PluginVersionController().syncOnlinePlugins(RuntimeEnvironment.getApplication(), false, new Results());
            assertEquals("sync true", mResults.poll(10, TimeUnit.SECONDS));
            new PluginDownloader().downloadPluginById("h5cut", new Results());
            assertEquals("h5cut 0 0", mResults.poll());
            new PluginExecutor().installById("h5cut", new Results());
            assertEquals("h5cut 1 1204", mResults.poll());
        } finally {
            server.stop();
        }
    }
}
