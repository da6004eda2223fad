package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

/**
 * One picture of the image pager: its name, the address the pager loads it from (a local path, a
 * network url or the cloud path whose thumbnail is shown) and, for a cloud picture, its file.
 * The type tells where the picture lives: 1 a cloud file, 2 a network url, 3 a local file.
 */
public class ImagePreviewBean {

    private final int type;

    private final String fileName;

    private String resourceUrl;

    private final CloudFile file;

    public ImagePreviewBean(int type, String fileName, String resourceUrl, CloudFile file) {
        this.type = type;
        this.fileName = fileName;
        this.resourceUrl = resourceUrl;
        this.file = file;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public CloudFile getFile() {
        return file;
    }
}
