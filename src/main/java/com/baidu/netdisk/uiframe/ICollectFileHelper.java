package com.baidu.netdisk.uiframe;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.List;

/**
 * Adds files to and removes them from the user's collection.
 */
public interface ICollectFileHelper {

    void addToCollection(List<CloudFile> records);

    void cancelCollection(List<CloudFile> records);
}
