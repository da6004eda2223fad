/*
 * Wraps a page of shared files, holding a total count and a list of ShareFileInfoBean, parsed by
 * Gson and passed through Parcel. mTotal is stored on its own and is never checked against the
 * list's size.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <p>Title: ShareFileListBean</p>
 * <p>Description: 分享消息文件列表</p>
 */
public class ShareFileListBean implements Parcelable {

    private static final String TAG = "ShareFileListBean";

    @SerializedName("total")
    public int mTotal; //文件总数

    @SerializedName("list")
    public ArrayList<ShareFileInfoBean> mShareFiles; // 文件列表


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTotal);
        // writeList writes each element together with its class name; a null list is written as a
        // null marker, which readArrayList turns back into null.
        dest.writeList(mShareFiles);
    }

    public static final Parcelable.Creator<ShareFileListBean> CREATOR = new Parcelable.Creator<ShareFileListBean>() {

        /**
         * Create shareFileList from parcel
         */
        public ShareFileListBean createShareFileList(Parcel in) {
            return new ShareFileListBean(in);
        }

        /**
         * Create array for shareFileList.
         */
        public ShareFileListBean[] createShareFileListArray(int size) {
            return new ShareFileListBean[size];
        }

        @Override
        public ShareFileListBean createFromParcel(Parcel source) {
            return createShareFileList(source);
        }

        @Override
        public ShareFileListBean[] newArray(int size) {
            return createShareFileListArray(size);
        }
    };



    // Create shareFileList by parcel
    public ShareFileListBean(Parcel in){
        mTotal  = in.readInt();
        // The ShareFileInfoBean class loader lets readArrayList resolve the element class that
        // writeList recorded; this read must follow mTotal, as in writeToParcel.
        mShareFiles = in.readArrayList(ShareFileInfoBean.class.getClassLoader());
    }

    public ShareFileListBean() {
    }

}
