package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;

/**
 * An image preview's source over a cursor of cloud files, opened at a given row. The loader owns
 * the cursor: a subclass closes it in destroy.
 */
public abstract class ImageCursorLoader {

    protected final ObjectCursor<CloudFile> cursor;

    /** The row of the cursor the preview shows first. */
    protected final int position;

    protected ImageCursorLoader(ObjectCursor<CloudFile> cursor, int position) {
        this.cursor = cursor;
        this.position = position;
    }

    /**
     * Releases the cursor; the loader has no data afterwards.
     */
    public abstract void destroy();

    /**
     * Whether the pictures can be read now.
     */
    public abstract boolean isReady();
}
