/*
 * Stands in for the speech engine's settings of the outside TTS module (com.baidu.netdisk.tts):
 * the on/off switch of listening to books, and where the text model and each voice model are
 * downloaded from (the server config "NOVEL_CONFIG" sets them through TTSInitJob), and the sleep
 * timer of listening (-5 none, -10 the end of the chapter, else minutes).
 */
package com.baidu.netdisk.tts.speechsynthesizer.manager;

public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean mEnableNovelTTS;

    private volatile TimerItem mCurrentTimer = new TimerItem(-5);

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setEnableNovelTTS(boolean enable) {
        mEnableNovelTTS = enable;
    }

    public TimerItem getCurrentTimer() {
        return mCurrentTimer;
    }

    public void setCurrentTimer(int value) {
        mCurrentTimer = new TimerItem(value);
    }

    /** A sleep timer setting. */
    public static final class TimerItem {
        private final int mValue;

        TimerItem(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /** The text front-end model every voice needs. */
    public enum TxtModle {
        TXT_MODLE;

        private volatile String mName;
        private volatile String mLine;

        public void setTextModelName(String name) {
            mName = name;
        }

        public String getTextModelName() {
            return mName;
        }

        /** The download URL of the model. */
        public void setTxtModleLine(String url) {
            mLine = url;
        }

        public String getTxtModleLine() {
            return mLine;
        }
    }

    /** The voices a book can be read with. */
    public enum Speaker {
        MAGNETIC_MALE, KONGFU_BOY, MAGNETIC_WOMAN, CITY_GIRL, CHILD;

        private volatile String mRealName;
        private volatile String mOnlineUrl;

        /** The file name of the voice model. */
        public void setModleRealName(String name) {
            mRealName = name;
        }

        public String getModleRealName() {
            return mRealName;
        }

        /** The download URL of the voice model. */
        public void setOnlineUrl(String url) {
            mOnlineUrl = url;
        }

        public String getOnlineUrl() {
            return mOnlineUrl;
        }
    }
}
