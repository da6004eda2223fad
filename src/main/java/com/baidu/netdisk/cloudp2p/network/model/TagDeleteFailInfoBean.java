/*
 * Records one tag that failed to delete, holding its id and an error code, parsed by Gson and
 * passed through Parcel. Exactly two values are written, the long id and then the int code, and
 * the Parcel constructor reads them in that order.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Title: TagDeleteFailInfoBean</p>
 * <p>
 * <p>Description: 标签删除失败信息</p>
 */
public class TagDeleteFailInfoBean implements Parcelable {

    private static final String TAG = "TagDeleteFailInfoBean";

    // 标签id
    @SerializedName("tag_id")
    public long mTagId;


    /**
     * Holds the JSON "errno" reported for this one tag.
     */
    @SerializedName("errno")
    public int mErrCode;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mTagId);
        dest.writeInt(mErrCode);
    }

    public static final Parcelable.Creator<TagDeleteFailInfoBean> CREATOR = new Parcelable.Creator<TagDeleteFailInfoBean>() {

        /**
         * Create TagDeleteFailInfoBean from parcel
         */
        public TagDeleteFailInfoBean createTagDeleteFailInfo(Parcel in) {
            return new TagDeleteFailInfoBean(in);
        }

        /**
         * Create array for TagDeleteFailInfoBean.
         */
        public TagDeleteFailInfoBean[] createTagDeleteFailInfoArray(int size) {
            return new TagDeleteFailInfoBean[size];
        }

        @Override
        public TagDeleteFailInfoBean createFromParcel(Parcel source) {
            return createTagDeleteFailInfo(source);
        }

        @Override
        public TagDeleteFailInfoBean[] newArray(int size) {
            return createTagDeleteFailInfoArray(size);
        }
    };

    // Create TagDeleteFailInfoBean by parcel
    public TagDeleteFailInfoBean(Parcel in){
        // The long must be read before the int, mirroring writeToParcel; reversing them would
        // misread both values.
        mTagId = in.readLong();
        mErrCode = in.readInt();
    }

    public TagDeleteFailInfoBean() {
    }
}
