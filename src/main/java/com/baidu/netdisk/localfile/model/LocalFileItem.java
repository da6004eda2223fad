package com.baidu.netdisk.localfile.model;

/**
 * A local file or folder chosen in a local list, named by its path.
 */
public class LocalFileItem extends FileItem {

    private static final long serialVersionUID = 1L;

    public LocalFileItem(String filePath) {
        super(filePath);
    }
}
