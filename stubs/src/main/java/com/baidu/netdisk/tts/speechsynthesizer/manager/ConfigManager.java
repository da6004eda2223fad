/*
 * Stands in for the speech engine's settings of the outside TTS module (com.baidu.netdisk.tts):
 * the on/off switch of listening to books, and where the text model and each voice model are
 * downloaded from (the server config "NOVEL_CONFIG" sets them through TTSInitJob), and the sleep
 * timer of listening (-5 none, -10 the end of the chapter, else minutes), the reading speed and the
 * voice read with (its model is kept in the models folder TTSPlayerManager downloads to).
 */
package com.baidu.netdisk.tts.speechsynthesizer.manager;

import com.baidu.netdisk.BaseApplication;

import java.io.File;

public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean mEnableNovelTTS;

    private volatile TimerItem mCurrentTimer = new TimerItem(-5);

    private volatile SpeedItem mCurrentSpeed = SpeedItem.SECOND_GEAR;

    private volatile Speaker mCurrentSpeaker = Speaker.MAGNETIC_MALE;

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

    public Speaker getCurrentSpeaker() {
        return mCurrentSpeaker;
    }

    public void setCurrentSpeaker(Speaker speaker) {
        mCurrentSpeaker = speaker;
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
        MAGNETIC_MALE("磁性男声"), KONGFU_BOY("功夫少年"), MAGNETIC_WOMAN("磁性女声"), CITY_GIRL("都市女孩"), CHILD("童声");

        private final String mName;

        Speaker(String name) {
            mName = name;
        }

        /** The voice's number. */
        public String getId() {
            return String.valueOf(ordinal());
        }

        public String getName() {
            return mName;
        }

        /** Where the voice's model is kept once downloaded. */
        public String getSavePath() {
            String file = mRealName == null || mRealName.isEmpty() ? name() : new File(mRealName).getName();
            return new File(new File(BaseApplication.getContext().getFilesDir(), "tts_models"), file).getPath();
        }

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
