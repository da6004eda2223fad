package com.baidu.netdisk.preview.image;

import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.android.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures one image preview pages through. A subclass names how many rows its source has
 * (getCount) and turns row i into a picture (addItem, which may skip rows that are no picture).
 * load() reads the rows from the opened position to the end, then the rows before it, so the
 * opened picture's index in the list is the number of pictures found before it.
 */
public abstract class ImagePreviewSession {

    protected final List<ImagePreviewBean> list = new ArrayList<ImagePreviewBean>();

    protected final ItemFactory itemFactory = new ItemFactory();

    /** The row the user opened. */
    protected final int position;

    private int forwardPos = -1;

    private int backwardPos = -1;

    private int currentIndex;

    private boolean loaded;

    protected ImagePreviewSession(int position) {
        this.position = position;
    }

    /**
     * Loads only the rows from forward to backward (both included); -1 leaves that side open.
     */
    public void setPositions(int forward, int backward) {
        forwardPos = forward;
        backwardPos = backward;
    }

    /**
     * Turns row i into a picture and adds it at the head or the tail of the list; returns
     * photoCount plus one when a picture was added, photoCount otherwise.
     */
    protected abstract int addItem(int i, int photoCount, boolean head);

    /** The number of rows of the source. */
    protected abstract int getCount();

    /**
     * Reads the source once and returns the pictures.
     */
    public List<ImagePreviewBean> load() {
        if (loaded) {
            return list;
        }
        loaded = true;
        int count = getCount();
        if (count <= 0) {
            return list;
        }
        int first = forwardPos >= 0 ? Math.min(forwardPos, count - 1) : 0;
        int last = backwardPos >= 0 ? Math.min(backwardPos, count - 1) : count - 1;
        int start = Math.max(first, Math.min(position, last));
        int after = 0;
        for (int i = start; i <= last; i++) {
            after = addItem(i, after, false);
        }
        int before = 0;
        for (int i = start - 1; i >= first; i--) {
            before = addItem(i, before, true);
        }
        // The opened row may be no picture: then the next picture after it is shown, or the
        // last one before it when none follows.
        currentIndex = after > 0 ? before : Math.max(0, before - 1);
        return list;
    }

    /** The index in the list of the picture the user opened. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean canLoadMore() {
        return false;
    }

    public void destroy() {
        synchronized (list) {
            list.clear();
        }
    }

    /**
     * Builds the pictures: a local file, or a cloud file (shown from its local copy when it has
     * one and the session allows local files).
     */
    public static class ItemFactory {

        public ImagePreviewBean create(String fileName, File file) {
            return new ImagePreviewBean(3, fileName, file.getAbsolutePath(), null);
        }

        public ImagePreviewBean create(CloudFile file, boolean allowLocal) {
            if (allowLocal && !TextUtils.isEmpty(file.localUrl) && new File(file.localUrl).exists()) {
                return new ImagePreviewBean(3, file.getFileName(), file.localUrl, file);
            }
            String name = file.getFileName();
            if (TextUtils.isEmpty(name)) {
                name = FileUtils.FileNameUtils.getFileName(file.getFilePath());
            }
            return new ImagePreviewBean(1, name, file.getFilePath(), file);
        }
    }
}
