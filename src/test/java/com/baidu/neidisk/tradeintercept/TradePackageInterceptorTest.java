/*
 * Lays out offline packages under the files folder as offline_h5/<id>/<version>, each with a
 * manifest.json. It then reads them back through OfflinePackageHelper.getPackageMap and serves
 * requests with a TradePackageInterceptor built from the chosen package's path and manifest. The
 * two helpers write text as UTF-8 and read a response stream back as UTF-8, so the Chinese page
 * text round-trips unchanged.
 */
package com.baidu.neidisk.tradeintercept;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.baidu.neidisk.model.TradeManifestItem;
import com.baidu.netdisk.wap.offlinepackage.OfflinePackageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * An offline H5 package installed on the phone answers the web page's requests from its files:
 * the package's manifest (read through OfflinePackageHelper) maps addresses to files.
 */
@RunWith(RobolectricTestRunner.class)
public class TradePackageInterceptorTest {

    /**
     * Creates any missing parent folders so nested package paths can be written. The stream is
     * closed even if the write throws.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Drains the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
     * collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void theInstalledPackageAnswersTheAddressesOfItsManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is package id 1, version 7. The manifest's file entries are paths relative to this
        // folder.
        File version = new File(app.getFilesDir(), "offline_h5/1/7");
        write(new File(version, "manifest.json"), "{\"files\":["
                + "{\"file\":\"book/index.html\",\"url\":\"/novel/home\"},"
                + "{\"file\":\"js/app.js\",\"url\":\"/static/app.js\"}]}");
        write(new File(version, "book/index.html"), "<html>书城</html>");
        write(new File(version, "js/app.js"), "var a = 1;");
        // An older version 3 with an empty file list sits beside it, so the map must pick version
        // 7 over it.
        write(new File(app.getFilesDir(), "offline_h5/1/3/manifest.json"), "{\"files\":[]}");

        OfflinePackageHelper.OfflinePackage pkg = OfflinePackageHelper.getPackageMap().get("1");
        assertEquals("the newest version is used", 7, pkg.getVersion());
        TradeManifestItem manifest = pkg.getManifestItem();
        assertNotNull(manifest);
        TradePackageInterceptor interceptor = new TradePackageInterceptor(app, pkg.getPackagePath(), manifest);
        WebView view = new WebView(app);

        // The query string does not stop the match: "/novel/home?from=shelf" is answered from
        // book/index.html with the mime type text/html.
        WebResourceResponse page = interceptor.shouldInterceptRequest(view, "https://mall.example/novel/home?from=shelf");
        assertEquals("text/html", page.getMimeType());
        assertEquals("<html>书城</html>", read(page.getData()));
        WebResourceResponse script = interceptor.shouldInterceptRequest(view, "https://mall.example/static/app.js");
        assertEquals("var a = 1;", read(script.getData()));
        // An address with no manifest entry gets null rather than a response.
        assertNull("other addresses go to the network",
                interceptor.shouldInterceptRequest(view, "https://mall.example/api/list"));
    }

    @Test
    public void aPackageWithoutAReadableManifestHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With an unparsable manifest, the package still appears in the map under id 2, but its
        // manifest item is null.
        write(new File(app.getFilesDir(), "offline_h5/2/1/manifest.json"), "not json");
        assertNull(OfflinePackageHelper.getPackageMap().get("2").getManifestItem());
    }
}
