package com.baidu.inote;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the note module's own channels with a Flutter view's plugin registry: the basic
 * channel (NetdiskBasicChannelPlugin) and the note channel (NoteChannelManager). isChannel tells
 * the headless channel activity (true) from the main note screen (false).
 */
public final class NotePluginRegistrant {

    private static final String BASIC_KEY = "com.baidu.inote.NetdiskBasicChannelPlugin";

    private static final String NOTE_KEY = "com.baidu.inote.NoteChannelManager";

    private NotePluginRegistrant() {
    }

    public static void registerWith(PluginRegistry registry, boolean isChannel) {
        // A registry takes each key once; a second call for the same view changes nothing.
        if (registry.hasPlugin(BASIC_KEY)) {
            return;
        }
        NetdiskBasicChannelPlugin.registerWith(registry.registrarFor(BASIC_KEY));
        NoteChannelManager.getInstance().register(registry.registrarFor(NOTE_KEY), isChannel);
    }
}
