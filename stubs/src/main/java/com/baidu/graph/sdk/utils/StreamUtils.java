// Stand-in for the vendor image-search SDK's stream helper (com.baidu.graph.sdk.utils.StreamUtils):
// reads a whole stream as UTF-8 text.
package com.baidu.graph.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * The stream's bytes as UTF-8 text (the stream is read to its end, not closed); null for a
     * null stream or one that can't be read.
     */
    public static String streamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
