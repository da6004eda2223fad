/*
 * Extends GroupMsgBean with a parent id and parent path and appends them to its Parcel form.
 * super.writeToParcel writes the parent's fields first, and super(in) reads them first. The two
 * extra fields follow in the same order on both sides.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Title: TagGroupShareInfoBean</p>
 * <p>
 * <p>Description: 群在标签下建立标签共享消息</p>
 */
public class TagGroupShareInfoBean extends GroupMsgBean {

    private static final String TAG = "TagGroupShareInfoBean";

    // 标签id
    @SerializedName("parent_id")
    public long mParentId;

    @SerializedName("parent_path")
    public String mParentPath;



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first, because the constructor calls super(in) before
        // reading the two added fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(mParentId);
        dest.writeString(mParentPath);
    }

    /**
     * Declared here so that a parcel written by this class is rebuilt as a TagGroupShareInfoBean,
     * with its two extra fields read after the parent's data.
     */
    public static final Parcelable.Creator<TagGroupShareInfoBean> CREATOR = new Parcelable.Creator<TagGroupShareInfoBean>() {

        /**
         * Create TagGroupShareInfoBean from parcel
         */
        public TagGroupShareInfoBean createTagGroupShareInfo(Parcel in) {
            return new TagGroupShareInfoBean(in);
        }

        /**
         * Create array for TagGroupShareInfoBean.
         */
        public TagGroupShareInfoBean[] createTagGroupShareInfoArray(int size) {
            return new TagGroupShareInfoBean[size];
        }

        @Override
        public TagGroupShareInfoBean createFromParcel(Parcel source) {
            return createTagGroupShareInfo(source);
        }

        @Override
        public TagGroupShareInfoBean[] newArray(int size) {
            return createTagGroupShareInfoArray(size);
        }
    };

    // Create TagGroupShareInfoBean by parcel
    public TagGroupShareInfoBean(Parcel in) {
        super(in);
        mParentId = in.readLong();
        mParentPath = in.readString();
    }
}
