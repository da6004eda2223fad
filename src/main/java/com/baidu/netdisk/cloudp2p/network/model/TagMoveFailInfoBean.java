/*
 * Records one tag that failed to move, holding its id, name and error code, parsed by Gson from
 * tag_id, name and errno and passed through Parcel. writeToParcel writes a long, a string and an
 * int, and the constructor reads them in that same order.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Title: TagMoveFailInfoBean</p>
 * <p>
 * <p>Description: 标签移动失败信息</p>
 */
public class TagMoveFailInfoBean implements Parcelable {

    private static final String TAG = "TagMoveFailInfoBean";

    // 标签id
    @SerializedName("tag_id")
    public long mTagId;

    /**
     * May be null when the JSON has no name; writeString and readString carry a null through as
     * null.
     */
    @SerializedName("name")
    public String mTagName;

    @SerializedName("errno")
    public int mErrCode;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTagId);
        dest.writeString(mTagName);
        dest.writeInt(mErrCode);
    }

    public static final Parcelable.Creator<TagMoveFailInfoBean> CREATOR = new Parcelable.Creator<TagMoveFailInfoBean>() {

        /**
         * Create TagMoveFailInfoBean from parcel
         */
        public TagMoveFailInfoBean createTagMoveFailInfo(Parcel in) {
            return new TagMoveFailInfoBean(in);
        }

        /**
         * Create array for TagMoveFailInfoBean.
         */
        public TagMoveFailInfoBean[] createTagMoveFailInfoArray(int size) {
            return new TagMoveFailInfoBean[size];
        }

        @Override
        public TagMoveFailInfoBean createFromParcel(Parcel source) {
            return createTagMoveFailInfo(source);
        }

        @Override
        public TagMoveFailInfoBean[] newArray(int size) {
            return createTagMoveFailInfoArray(size);
        }
    };

    // Create TagMoveFailInfoBean by parcel
    public TagMoveFailInfoBean(Parcel in){
        mTagId = in.readLong();
        mTagName = in.readString();
        // Read last because it was written last; a new field must be added at the same position in
        // both methods.
        mErrCode = in.readInt();
    }

    public TagMoveFailInfoBean() {
    }
}
