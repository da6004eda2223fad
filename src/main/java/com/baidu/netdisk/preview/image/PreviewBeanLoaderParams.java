package com.baidu.netdisk.preview.image;

import android.net.Uri;

/**
 * Where the image preview loads its pictures from: the query (uri, projection, selection, sort
 * order) of a list, the position of the picture opened in it, and the preview type (which list it
 * came from). forwardPos/backwardPos bound the part of the list the preview pages through.
 */
public class PreviewBeanLoaderParams {

    public final Uri uri;

    public final String[] projection;

    public final String selection;

    public final String[] selectionArgs;

    public final String sortOrder;

    public final int position;

    public final int type;

    /** The page the preview was opened from, for the statistics. */
    public String fromPage;

    public int forwardPos = -1;

    public int backwardPos = -1;

    public PreviewBeanLoaderParams(Uri uri, String[] projection, String sortOrder, int position, int type) {
        this(uri, projection, null, null, sortOrder, position, type);
    }

    public PreviewBeanLoaderParams(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, int position, int type) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.position = position;
        this.type = type;
    }

    public void setForAndBackwardPos(int forwardPos, int backwardPos) {
        this.forwardPos = forwardPos;
        this.backwardPos = backwardPos;
    }
}
