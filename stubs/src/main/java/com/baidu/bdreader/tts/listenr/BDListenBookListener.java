/*
 * Stands in for the reading engine's listen-to-book mode (com.baidu.bdreader.tts.listenr): what the
 * app asks of the mode that is on.
 */
package com.baidu.bdreader.tts.listenr;

import com.baidu.bdreader.manager.ICallback;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

public interface BDListenBookListener {

    void exitListenMode();

    /** After a chapter switch: listening starts at the chapter's beginning. */
    void setDefaultValue();

    /** The reading speed changed (1 the normal one); callback may be null. */
    void onSpeedChange(float speed, ICallback callback);

    /** The voice changed; callback may be null. */
    void onVoiceChange(ConfigManager.Speaker speaker, ICallback callback);
}
