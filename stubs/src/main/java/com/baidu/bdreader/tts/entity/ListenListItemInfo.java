/*
 * Stands in for the outside reading engine's voice list entry (com.baidu.bdreader.tts): one voice of
 * the listen menu and whether its model is being downloaded.
 */
package com.baidu.bdreader.tts.entity;

import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

public class ListenListItemInfo {

    public final ConfigManager.Speaker mSpeak;

    public boolean isDownloading;

    public ListenListItemInfo(ConfigManager.Speaker speak) {
        mSpeak = speak;
    }
}
