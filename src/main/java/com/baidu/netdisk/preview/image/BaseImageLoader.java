package com.baidu.netdisk.preview.image;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;

/**
 * The pictures an image preview reads from a cursor of cloud files, and the row the preview opens
 * at. The loader owns the cursor: a subclass closes it in destroy.
 */
public abstract class BaseImageLoader {

    protected final ObjectCursor<CloudFile> mCursor;

    /** The row of mCursor the preview shows first. */
    protected final int mCurrentPosition;

    protected BaseImageLoader(ObjectCursor<CloudFile> cursor, int currentPosition) {
        mCursor = cursor;
        mCurrentPosition = currentPosition;
    }

    /**
     * Whether the pictures of this loader can be previewed.
     */
    public abstract boolean supportsPreview();

    /**
     * Releases the cursor; the loader has no data afterwards.
     */
    public abstract void destroy();
}
