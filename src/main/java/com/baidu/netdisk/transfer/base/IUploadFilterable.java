package com.baidu.netdisk.transfer.base;

import android.content.Context;

import java.util.List;

/**
 * Picks the files of an upload that can go (readable files) and tells the user what happens to
 * them.
 */
public interface IUploadFilterable {

    List<String> filter(Context context, List<String> localPaths);
}
