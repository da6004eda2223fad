/*
 * Holds one share message: sender and receiver ids, two timestamps, the text, a share flag and the
 * attached ShareFileListBean, parsed by Gson and passed through Parcel. writeToParcel and the
 * Parcel constructor keep one field order. The nested file list goes last as a Parcelable, so its
 * own writeToParcel and CREATOR carry the files.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <p>Title: ShareInfoListBean</p>
 * <p/>
 * <p>Description:  分享消息列表</p>
 */
public class ShareInfoListBean implements Parcelable {

    private static final String TAG = "ShareInfoListBean";

    @SerializedName("msg_id")
    public long mMsgId; // 消息 ID

    @SerializedName("from_uk")
    public long mFromUK; // 发送人uk

    @SerializedName("to_uk")
    public long mToUK; // 接收人uk


    @SerializedName("ctime")
    public long mCTime; // 第一次发送时间

    @SerializedName("mtime")
    public long mMTime; // 最近一次发送时间

    @SerializedName("msg")
    public String mMsg; // 消息内容

    @SerializedName("is_share")
    public int mIsShare; // 是否是分享消息

    @SerializedName("filelist")
    public ShareFileListBean mFileList; // 分享文件列表


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMsgId);
        dest.writeLong(mFromUK);
        dest.writeLong(mToUK);
        // mMTime is written before mCTime, the reverse of declaration order; the constructor reads
        // them the same way, so changing only one side would swap the two times.
        dest.writeLong(mMTime);
        dest.writeLong(mCTime);
        dest.writeString(mMsg);
        dest.writeInt(mIsShare);
        // A null mFileList is written as a null marker and read back as null.
        dest.writeParcelable(mFileList,0);
    }

    public static final Parcelable.Creator<ShareInfoListBean> CREATOR = new Parcelable.Creator<ShareInfoListBean>() {

        /**
         * Create shareInfoList from parcel
         */
        public ShareInfoListBean createShareInfoList(Parcel in) {
            return new ShareInfoListBean(in);
        }

        /**
         * Create array for shareInfoList.
         */
        public ShareInfoListBean[] createShareInfoListArray(int size) {
            return new ShareInfoListBean[size];
        }

        @Override
        public ShareInfoListBean createFromParcel(Parcel source) {
            return createShareInfoList(source);
        }

        @Override
        public ShareInfoListBean[] newArray(int size) {
            return createShareInfoListArray(size);
        }
    };

    // Create shareInfoList by parcel
    public ShareInfoListBean(Parcel in){
        mMsgId = in.readLong();
        mFromUK = in.readLong();
        mToUK = in.readLong();
        mMTime = in.readLong();
        mCTime = in.readLong();
        mMsg = in.readString();
        mIsShare= in.readInt();
        // The ShareFileListBean class loader lets readParcelable find that class's CREATOR.
        mFileList = in.readParcelable(ShareFileListBean.class.getClassLoader());
    }
}
