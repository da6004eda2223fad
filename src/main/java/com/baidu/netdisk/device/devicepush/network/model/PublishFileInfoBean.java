package com.baidu.netdisk.device.devicepush.network.model;

/**
 * A file of the drive to publish to a device: its name and its path.
 */
public class PublishFileInfoBean {

    private String fileName;

    private String filePath;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
