package com.baidu.netdisk.ui.localfile.upload;

/**
 * The bottom bar of the upload picker's album (bucket) list, as the component factory hands it
 * out.
 */
public interface IBucketBottomFragment {
}
