/*
 * Lists one row per video file of the external media library, newest first, through
 * P2PShareMediaQuery; the shared list page loads, selects and sends those rows.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

/**
 * Sends the phone's videos to a nearby device.
 */
public class P2PShareVideoFragment extends P2PShareListFragment {

    public static P2PShareVideoFragment newInstance() {
        return new P2PShareVideoFragment();
    }

    @Override
    protected List<Entry> loadEntries(Context context) {
        return P2PShareMediaQuery.files(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }
}
