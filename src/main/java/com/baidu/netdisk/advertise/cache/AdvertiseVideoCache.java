/*
 * Builds the paths of pre-fetched advert videos under the app's private files directory and
 * deletes the ones that have grown old. Each address maps to a file named from its MD5 hex, so the
 * same address always finds the same file, and clearExpiredVideos judges age only by each file's
 * last-modified time.
 */
package com.baidu.netdisk.advertise.cache;

import com.baidu.netdisk.BaseApplication;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Video adverts fetched ahead, one file per video address, kept for a week.
 */
public final class AdvertiseVideoCache {

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the L keeps the product in long arithmetic.
     */
    static final long EXPIRE_MS = 7L * 24 * 60 * 60 * 1000;

    private AdvertiseVideoCache() {
    }

    public static File getVideoDir() {
        return new File(BaseApplication.getContext().getFilesDir(), "advertise_videos");
    }

    public static File getVideoFile(String url) {
        return new File(getVideoDir(), name(url));
    }

    /**
     * Deletes the videos fetched more than a week ago.
     */
    public static void clearExpiredVideos() {
        File[] files = getVideoDir().listFiles();
        // listFiles returns null when the directory does not exist yet or cannot be read, so there
        // is nothing to clear.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Age counts from the last write, and the test is strict: a file exactly EXPIRE_MS old
            // is kept.
            if (file.isFile() && now - file.lastModified() > EXPIRE_MS) {
                file.delete();
            }
        }
    }

    private static String name(String url) {
        try {
            // String.valueOf turns a null address into "null", so null still gets a stable name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255 and %02x pads it, so 16 digest bytes
                // give 32 hex characters before ".mp4".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.append(".mp4").toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the string's hash in hex, up to 8 characters.
            return Integer.toHexString(String.valueOf(url).hashCode()) + ".mp4";
        }
    }
}
