/*
 * Serves an image preview from a list of cloud files the caller already holds. The base load()
 * asks getCount for the list size and calls addItem once per index. Each non-null file becomes one
 * picture, shown from its local copy only when allowLocal is set.
 */
package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.List;

/**
 * A preview over a list of cloud files the caller already holds (all of them pictures).
 */
public class CloudFileListSession extends ImagePreviewSession {

    private final List<CloudFile> files;

    private final boolean allowLocal;

    public CloudFileListSession(int position, List<CloudFile> files, boolean allowLocal) {
        super(position);
        this.files = files;
        this.allowLocal = allowLocal;
    }

    @Override
    protected int addItem(int i, int photoCount, boolean head) {
        CloudFile file = files.get(i);
        // A null entry is skipped and the count is returned unchanged, so the pictures after it
        // sit one index lower than their files.
        if (file == null) {
            return photoCount;
        }
        // Locked because destroy clears this same list under the same lock.
        synchronized (list) {
            if (head) {
                list.add(0, itemFactory.create(file, allowLocal));
            } else {
                list.add(itemFactory.create(file, allowLocal));
            }
        }
        return photoCount + 1;
    }

    @Override
    protected int getCount() {
        return files != null ? files.size() : 0;
    }
}
