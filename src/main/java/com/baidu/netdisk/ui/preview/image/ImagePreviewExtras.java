package com.baidu.netdisk.ui.preview.image;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra options of an image preview: where the thumbnail was on screen (the pager opens from it),
 * whether the pictures may be local files, and which action the recent-file report records.
 */
public class ImagePreviewExtras implements Parcelable {

    public Rect viewRect;

    public boolean hasLocalFile;

    public int reportAction;

    public ImagePreviewExtras() {
    }

    protected ImagePreviewExtras(Parcel in) {
        viewRect = in.readParcelable(Rect.class.getClassLoader());
        hasLocalFile = in.readByte() != 0;
        reportAction = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(viewRect, flags);
        dest.writeByte((byte) (hasLocalFile ? 1 : 0));
        dest.writeInt(reportAction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImagePreviewExtras> CREATOR = new Creator<ImagePreviewExtras>() {
        @Override
        public ImagePreviewExtras createFromParcel(Parcel in) {
            return new ImagePreviewExtras(in);
        }

        @Override
        public ImagePreviewExtras[] newArray(int size) {
            return new ImagePreviewExtras[size];
        }
    };
}
