package com.baidu.netdisk.preview.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the image pager loads: the query of the list the user opened a picture from (uri,
 * projection, selection, sort order), the position of the picture in it, and the type of list
 * (which pager and which loader serve it). forwardPos/backwardPos bound the rows loaded around
 * the position; -1 loads the whole list.
 */
public class PreviewBeanLoaderParams implements Parcelable {

    public final Uri uri;

    public final String[] projection;

    public final String selection;

    public final String[] selectionArgs;

    public final String sortOrder;

    public final int position;

    public final int type;

    /** The page the pager was opened from, for the statistics. */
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

    /**
     * Loads only the rows from forward to backward (both included) around the position.
     */
    public void setForAndBackwardPos(int forward, int backward) {
        forwardPos = forward;
        backwardPos = backward;
    }

    protected PreviewBeanLoaderParams(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        projection = in.createStringArray();
        selection = in.readString();
        selectionArgs = in.createStringArray();
        sortOrder = in.readString();
        position = in.readInt();
        type = in.readInt();
        fromPage = in.readString();
        forwardPos = in.readInt();
        backwardPos = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeStringArray(projection);
        dest.writeString(selection);
        dest.writeStringArray(selectionArgs);
        dest.writeString(sortOrder);
        dest.writeInt(position);
        dest.writeInt(type);
        dest.writeString(fromPage);
        dest.writeInt(forwardPos);
        dest.writeInt(backwardPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewBeanLoaderParams> CREATOR = new Creator<PreviewBeanLoaderParams>() {
        @Override
        public PreviewBeanLoaderParams createFromParcel(Parcel in) {
            return new PreviewBeanLoaderParams(in);
        }

        @Override
        public PreviewBeanLoaderParams[] newArray(int size) {
            return new PreviewBeanLoaderParams[size];
        }
    };
}
