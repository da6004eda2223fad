package com.baidu.netdisk.ui.localfile.baseui;

import android.os.Bundle;

import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * Base of the local file lists the upload pages show in tabs (videos, pictures, files): each list
 * keeps its adapter in mUploadAdapter and starts or restarts its own loaders when its tab asks.
 *
 * @param <A> the list's adapter
 */
public abstract class UploadFileListBaseFragment<A> extends BaseFragment {

    protected A mUploadAdapter;

    /** Starts the list's loader with the given id. */
    protected abstract void initLoader(int loaderId, Bundle bundle);

    /** Loads the list again, e.g. after the tab changed its filter. */
    protected abstract void restartLoader(int loaderId, Bundle bundle);
}
