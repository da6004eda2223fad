package com.baidu.netdisk.ui.localfile.p2pshare;

import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * Base of the local file pages (apps, audio, photos, videos, folders, storage) from which files
 * are sent to a nearby device.
 */
public abstract class P2PShareFileBaseFragment extends BaseFragment {
}
