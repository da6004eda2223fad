package com.baidu.netdisk.ui.cloudfile.transfer;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.List;

/**
 * The files of the file list chosen to download, with the download type (original or smooth).
 */
public class CloudFileTransferParams extends NetdiskTaskGenerator {

    public CloudFileTransferParams(List<CloudFile> files, int type) {
        super(files, type);
    }
}
