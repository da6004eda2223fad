/*
 * Stands in for the reading engine's listen-to-book factory (com.baidu.bdreader.tts.listenr.imp):
 * hands out the listen mode, which here drives the stand-in player (PlayerController).
 */
package com.baidu.bdreader.tts.listenr.imp;

import com.baidu.bdreader.manager.ICallback;
import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.listenr.BDListenBookListener;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

public final class ListenBookFactory {

    private static final BDListenBookListener LISTENER = new BDListenBookListener() {
        @Override
        public void exitListenMode() {
            PlayerController.getInstance().saveProcess();
            PlayerController.getInstance().stop();
        }

        @Override
        public void setDefaultValue() {
            PlayerController.getInstance().saveProcess();
        }

        /** The speed is kept for the next listening. */
        @Override
        public void onSpeedChange(float speed, ICallback callback) {
            BDReaderPreferenceHelper.getInstance().putString("bdreader_listen_speed", String.valueOf(speed));
            if (callback != null) {
                callback.onSuccess(0, speed);
            }
        }

        /** The voice is kept for the next listening. */
        @Override
        public void onVoiceChange(ConfigManager.Speaker speaker, ICallback callback) {
            BDReaderPreferenceHelper.getInstance().putString("bdreader_listen_voice", speaker.name());
            if (callback != null) {
                callback.onSuccess(0, speaker);
            }
        }
    };

    private ListenBookFactory() {
    }

    public static BDListenBookListener getBdListenBookListener() {
        return LISTENER;
    }
}
