package com.baidu.netdisk.preload.media;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the media preload downloads: a named job whose work is {@link #performExecute()}, with
 * the HTTP and file helpers the downloads share.
 */
public abstract class PreloadJob {

    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private static final int READ_TIMEOUT = 30 * 1000;

    private static final int BUFFER_SIZE = 8 * 1024;

    protected final String mJobTag;

    public PreloadJob(String jobTag) {
        mJobTag = jobTag;
    }

    protected abstract void performExecute() throws Exception;

    /**
     * Runs the job on the calling thread; a failure is logged and ends the job.
     */
    public void execute() {
        try {
            performExecute();
        } catch (Exception e) {
            Log.w(mJobTag, "preload failed", e);
        }
    }

    /**
     * Runs the job on the calling thread; a failure reaches the caller.
     */
    public void executeJob() throws Exception {
        performExecute();
    }

    /**
     * Opens a GET connection to the url, or null for an empty or malformed url. With
     * {@code isRange} only part of the resource is asked for: {@code length} bytes from
     * {@code offset} (the whole rest when length is 0), as an m3u8 byte range gives them.
     */
    protected HttpURLConnection openConnection(String url, boolean isRange, int offset, int length) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL target;
        try {
            target = new URL(url);
        } catch (java.net.MalformedURLException e) {
            Log.w(mJobTag, "bad url " + url);
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestMethod("GET");
        connection.setInstanceFollowRedirects(true);
        if (isRange) {
            String end = length > 0 ? String.valueOf((long) offset + length - 1) : "";
            connection.setRequestProperty("Range", "bytes=" + offset + "-" + end);
        }
        return connection;
    }

    /**
     * Writes the whole stream into the (temporary) m3u8 file, replacing what it held.
     */
    protected void transferTempM3u8Data(RandomAccessFile file, InputStream in) throws IOException {
        copy(file, in);
    }

    /**
     * Writes the whole stream into the cache block file, replacing what it held.
     */
    protected void writeBlock(RandomAccessFile file, InputStream in) throws IOException {
        copy(file, in);
    }

    private static void copy(RandomAccessFile file, InputStream in) throws IOException {
        file.seek(0);
        byte[] buffer = new byte[BUFFER_SIZE];
        long written = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            file.write(buffer, 0, read);
            written += read;
        }
        file.setLength(written);
    }
}
