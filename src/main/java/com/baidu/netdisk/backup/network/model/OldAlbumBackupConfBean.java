package com.baidu.netdisk.backup.network.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The backed-up files of the device (records of the photo or video backup table), cut into
 * lists of at most LIST_SIZE for the server's backup configuration.
 */
public class OldAlbumBackupConfBean {

    static final int LIST_SIZE = 500;

    /** null until built. */
    public List[] lists;

    public OldAlbumBackupConfBean buildPhotos(List records) {
        return build(records);
    }

    public OldAlbumBackupConfBean buildVideos(List records) {
        return build(records);
    }

    @SuppressWarnings("unchecked")
    private OldAlbumBackupConfBean build(List records) {
        List<List> parts = new ArrayList<List>();
        if (records != null) {
            for (int i = 0; i < records.size(); i += LIST_SIZE) {
                parts.add(new ArrayList(records.subList(i, Math.min(records.size(), i + LIST_SIZE))));
            }
        }
        lists = parts.toArray(new List[parts.size()]);
        return this;
    }
}
