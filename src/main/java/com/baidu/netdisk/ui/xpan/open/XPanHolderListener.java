package com.baidu.netdisk.ui.xpan.open;

/**
 * Told when the work started from an {@link XPanHolderActivity} is over, so the holder can close.
 */
public interface XPanHolderListener {

    void done();
}
