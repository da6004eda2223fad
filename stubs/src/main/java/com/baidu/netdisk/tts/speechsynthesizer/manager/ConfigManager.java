/*
 * Stands in for the speech engine's settings of the outside TTS module (com.baidu.netdisk.tts):
 * the on/off switch of listening to books, and where the text model and each voice model are
 * downloaded from (the server config "NOVEL_CONFIG" sets them through TTSInitJob), and the sleep
 * timer of listening (-5 none, -10 the end of the chapter, else minutes), and the reading speed.
 */
package com.baidu.netdisk.tts.speechsynthesizer.manager;

public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean mEnableNovelTTS;

    private volatile TimerItem mCurrentTimer = new TimerItem(-5);

    private volatile SpeedItem mCurrentSpeed = SpeedItem.SECOND_GEAR;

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

    public SpeedItem getCurrentSpeed() {
        return mCurrentSpeed;
    }

    public void setCurrentSpeed(SpeedItem speed) {
        mCurrentSpeed = speed;
    }

    /** The reading speeds offered, as times the normal one. */
    public enum SpeedItem {
        FIRST_GEAR(0.7f, "0.7倍速", "0.7x"),
        SECOND_GEAR(1f, "正常语速", "1.0x"),
        THIRD_GEAR(1.25f, "1.25倍速", "1.25x"),
        FOURTH_GEAR(1.5f, "1.5倍速", "1.5x"),
        FIFTH_GEAR(2f, "2倍速", "2.0x");

        private final float mValue;
        private final String mDes;
        private final String mDesOther;

        SpeedItem(float value, String des, String desOther) {
            mValue = value;
            mDes = des;
            mDesOther = desOther;
        }

        public float getValue() {
            return mValue;
        }

        /** The speed's name. */
        public String getDes() {
            return mDes;
        }

        /** The short label the listen panel shows. */
        public String getDesOther() {
            return mDesOther;
        }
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
