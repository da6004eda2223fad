package com.baidu.netdisk.localfile.model;

import java.io.Serializable;

/**
 * A picked file, named by its path; lists of these travel between screens as Serializable extras.
 */
public class FileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mFilePath;

    public FileItem(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
