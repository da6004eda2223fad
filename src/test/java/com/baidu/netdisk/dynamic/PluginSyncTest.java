/*
 * Runs the plugin pipeline against a local CloudServer. A zip holding index.html is published over
 * HTTP, PluginVersionController syncs the online list, PluginDownloader fetches the package and
 * PluginExecutor installs it. Each listener result arrives as a string in mResults, and each step
 * takes the next one. One test checks that a whole package ends at version 3 in
 * OfflinePackageHelper's map; the other halves the zip and expects the install to report result 1
 * with error 1204.
 */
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

    /**
     * Holds up to four result strings. add throws if the queue is full, so each test takes results
     * off as it goes.
     */
    private final ArrayBlockingQueue<String> mResults = new ArrayBlockingQueue<String>(4);

    /**
     * One class answers all three listener interfaces. Sync reports as "sync <success>", while
     * download and install report as "<id> <result> <errorCode>".
     */
    private class Results implements ISyncOnlinePluginResultReceiver, IDownloadPluginListener, IInstallPluginListener {
        @Override
        public void onSyncFinished(boolean success) {
            mResults.add("sync " + success);
        }

        @Override
        public void onFinish(String pluginId, int result, int errorCode) {
            // Download and install share this format, for example "h5mall 0 0", as the successful
            // test expects.
            mResults.add(pluginId + " " + result + " " + errorCode);
        }
    }

    private static byte[] zipWithIndex(String html) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Only one entry is written. Closing the stream writes the zip's directory at its end, so
        // the bytes are whole only after close.
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("index.html"));
        out.write(html.getBytes("UTF-8"));
        out.close();
        return zip.toByteArray();
    }

    /** Publishes the package (type 7, version 3) on the stand-in server, then syncs and downloads it. */
    private void publishSyncAndDownload(String id, byte[] content) throws Exception {
        // The content goes as Base64 without line breaks and then URL-encoded, since +, / and =
        // would otherwise alter the query.
        HttpURLConnection publish = (HttpURLConnection) new URL(NetworkConfig.getBaseUrl() + "plugin/publish?id=" + id + "&type=7&version=3&content="
                + URLEncoder.encode(Base64.encodeToString(content, Base64.NO_WRAP), "UTF-8")).openConnection();
        assertEquals(200, publish.getResponseCode());

        new PluginVersionController().syncOnlinePlugins(RuntimeEnvironment.getApplication(), false, new Results());
        // The sync may report from another thread, so this waits up to 10 seconds. A null from a
        // timed-out poll fails the equals.
        assertEquals("sync true", mResults.poll(10, TimeUnit.SECONDS));
        new PluginDownloader().downloadPluginById(id, new Results());
        // Plain poll does not wait, so the download must have reported by the time
        // downloadPluginById returns.
        assertEquals(id + " 0 0", mResults.poll());
    }

    @Test
    public void aPublishedOfflinePackageIsSyncedDownloadedAndInstalled() throws Exception {
        // Set before anything reads the static context.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start().redirectApp();
        try {
            // An empty index.html is enough, since only the installed version is checked.
            publishSyncAndDownload("h5mall", zipWithIndex(""));
            new PluginExecutor().installById("h5mall", new Results());
            assertEquals("h5mall 0 0", mResults.poll());
            // 3 is the version that publishSyncAndDownload published.
            assertEquals(3, OfflinePackageHelper.getPackageMap().get("h5mall").getVersion());
        } finally {
            // Stops the server even when an assert fails, since this class has no @After.
            server.stop();
        }
    }

    /** A package that arrives cut short fails to install instead of counting as installed. */
    @Test
    public void aTruncatedOfflinePackageIsNotInstalled() throws Exception {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start().redirectApp();
        try {
            byte[] zip = zipWithIndex("<html></html>");
            // Keeps only the first half of the bytes, which drops the end of the zip that close
            // wrote.
            publishSyncAndDownload("h5cut", Arrays.copyOf(zip, zip.length / 2));
            new PluginExecutor().installById("h5cut", new Results());
            // The install must report result 1 with error code 1204 rather than the "0 0" of a
            // success.
            assertEquals("h5cut 1 1204", mResults.poll());
        } finally {
            server.stop();
        }
    }
}
