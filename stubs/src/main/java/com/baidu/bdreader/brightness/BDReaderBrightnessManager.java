/*
 * Stands in for the outside reading engine (com.baidu.bdreader): whether the reader shows its night
 * colours.
 */
package com.baidu.bdreader.brightness;

public final class BDReaderBrightnessManager {

    private static final BDReaderBrightnessManager INSTANCE = new BDReaderBrightnessManager();

    private volatile boolean mNightMode;

    private BDReaderBrightnessManager() {
    }

    public static BDReaderBrightnessManager instance() {
        return INSTANCE;
    }

    public void setNightMode(boolean night) {
        mNightMode = night;
    }

    public boolean isNightMode() {
        return mNightMode;
    }
}
