package com.baidu.netdisk.operation.io;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What a campaign spot shows and opens: its picture, its line of text and the path (in a mini
 * program) a tap opens.
 */
public class OperationActivityExtra implements Parcelable {

    private final String mImageUrl;

    private final String mDesc;

    private final String mPath;

    public OperationActivityExtra(String imageUrl, String desc, String path) {
        mImageUrl = imageUrl;
        mDesc = desc;
        mPath = path;
    }

    /** The extra of a popup of the server's answer (img_url, desc, path). */
    static OperationActivityExtra fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new OperationActivityExtra(json.optString("img_url", null), json.optString("desc", null),
                json.optString("path", null));
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageUrl);
        dest.writeString(mDesc);
        dest.writeString(mPath);
    }

    public static final Creator<OperationActivityExtra> CREATOR = new Creator<OperationActivityExtra>() {
        @Override
        public OperationActivityExtra createFromParcel(Parcel source) {
            return new OperationActivityExtra(source.readString(), source.readString(), source.readString());
        }

        @Override
        public OperationActivityExtra[] newArray(int size) {
            return new OperationActivityExtra[size];
        }
    };
}
