/*
 * Lists one row per audio file of the external media library, newest first, through
 * P2PShareMediaQuery; the shared list page loads, selects and sends those rows.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

/**
 * Sends the phone's audio files to a nearby device.
 */
public class P2PShareAudioFragment extends P2PShareListFragment {

    public static P2PShareAudioFragment newInstance() {
        return new P2PShareAudioFragment();
    }

    @Override
    protected List<Entry> loadEntries(Context context) {
        return P2PShareMediaQuery.files(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
    }
}
