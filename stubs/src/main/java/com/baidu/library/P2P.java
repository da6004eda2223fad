/*
 * Stands in for the P2P download SDK's entry point (com.baidu.library.P2P, a native engine that no
 * registry serves). No engine runs here: it has no parameters set (so no local server port), only
 * records where the app put a downloaded engine library, and answers with its own version. Nothing
 * is downloaded through it; the app's own downloader does the work.
 */
package com.baidu.library;

public final class P2P {

    private static final String VERSION = "0.0.0-standin";

    private static final P2P INSTANCE = new P2P();

    private String mSoPath;

    private String mSoMd5;

    private boolean mLogOn;

    private P2P() {
    }

    public static P2P getInstance() {
        return INSTANCE;
    }

    /**
     * The value of an engine parameter (a com.baidu.library.Key): none is set without an engine,
     * so always "".
     */
    public <K extends Enum<K>> String getParameter(K key) {
        return "";
    }

    /** Records where the app put a downloaded engine library and its md5. */
    public synchronized void setAppDownloadedSoPath(String path, String md5) {
        mSoPath = path;
        mSoMd5 = md5;
    }

    public String getVersion() {
        return VERSION;
    }

    public String nativeGetVersion() {
        return VERSION;
    }

    /** Switches the engine's own logging on or off. */
    public synchronized void logOn() {
        mLogOn = true;
    }

    public synchronized void logOff() {
        mLogOn = false;
    }
}
