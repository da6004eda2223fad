/*
 * Carries one shared file's metadata, filled by Gson from the JSON keys in the annotations and
 * moved between Android components through Parcel. writeToParcel and the Parcel constructor handle
 * the same eighteen fields in the same order. A field added to one side must go into the other at
 * the same position, or every later read shifts. getFileThumb and getFileSmallThumb pick an image
 * URL, mostly by delegating to the ordered fallbacks in ThumbsInfoBean.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.base.utils.FileType;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Title: ShareFileInfoBean</p>
 * <p>Description: 分享消息文件信息</p>
 */
public class ShareFileInfoBean implements Parcelable {

    @SerializedName("fs_id")
    public long mFSId; // 文件 ID


    @SerializedName("path")
    public String mPath; // 文件路径


    // 文件名称
    @SerializedName("server_filename")
    public String mFileName;

    @SerializedName("size")
    public long mSize; // 大小

    @SerializedName("server_mtime")
    public long mServerMTime; // 文件最近一次服务器修改时间

    @SerializedName("server_ctime")
    public long mServerCTime; // 文件创建时间

    @SerializedName("local_mtime")
    public long mLocalMTime; // 文件最后一次修改本地时间

    @SerializedName("local_ctime")
    public long mLocalCTime; // 文件创建时间

    @SerializedName("isdir")
    public int mIsDir; // 是否为目录

    @SerializedName("category")
    public int mCategory; // 文件种类

    @SerializedName("thumbs")
    public ThumbsInfoBean mThumbs; // 缩略图

    @SerializedName("dlink")
    public String mDlink; // 下载地址

    @SerializedName("duration")
    public long mDuration; // 播放时长

    @SerializedName("md5")
    public String md5;

    @SerializedName("isdelete")
    public int mIsdelete;

    /**
     * The -1 default holds only for instances made by the no-arg constructor and never set
     * afterwards; the Parcel constructor always overwrites it with the parcelled value.
     */
    @SerializedName("play_source")
    public int mPlayModle = -1; // 用于区分文件是视频/音频播放的标志位

    @SerializedName("resolution")
    public String mResolution;

    /**
     * Has no SerializedName annotation; besides travelling in the parcel, it is what
     * getFileSmallThumb prefers for video files.
     */
    public String mIcon;


    /**
     * Returns the url3-then-url2-then-url1 choice of ThumbsInfoBean.getThumbnailUrl, or null when
     * no thumbnail object is set.
     */
    public String getFileThumb() {
        if (mThumbs != null) {
            return mThumbs.getThumbnailUrl();
        } else {
            return null;
        }
    }

    /**
     * For a file name that FileType reports as video, mIcon wins, and the thumbnail is used only
     * when mIcon is null or empty and mThumbs exists, so an empty mIcon can still be returned.
     * Other files get getSmallThumbnailUrl or null. Example: a video with mIcon "" and thumbs url1
     * "", url2 "b" returns "b".
     */
    public String getFileSmallThumb() {
        if (FileType.getFileType(mFileName, false).isVideo()) {
            if (TextUtils.isEmpty(mIcon) && mThumbs != null) {
                return mThumbs.getSmallThumbnailUrl();
            }
            return mIcon;
        }
        if (mThumbs != null) {
            return mThumbs.getSmallThumbnailUrl();
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFSId);
        dest.writeString(mPath);
        dest.writeString(mFileName);
        dest.writeLong(mSize);
        dest.writeLong(mServerMTime);
        dest.writeLong(mServerCTime);
        dest.writeLong(mLocalMTime);
        dest.writeLong(mLocalCTime);
        dest.writeInt(mIsDir);
        dest.writeInt(mCategory);
        // A null mThumbs is written as a null marker and comes back as null from readParcelable.
        dest.writeParcelable(mThumbs, flags);
        dest.writeString(mDlink);
        dest.writeLong(mDuration);
        dest.writeString(md5);
        // mIcon sits between md5 and mIsdelete rather than in declaration order; the constructor
        // reads it at the same spot.
        dest.writeString(mIcon);
        dest.writeInt(mIsdelete);
        dest.writeInt(mPlayModle);
        dest.writeString(mResolution);
    }

    public static final Parcelable.Creator<ShareFileInfoBean> CREATOR = new Parcelable.Creator<ShareFileInfoBean>() {

        /**
         * Create shareFileInfo from parcel
         */
        public ShareFileInfoBean createShareFileInfo(Parcel in) {
            return new ShareFileInfoBean(in);
        }

        /**
         * Create array for shareFileInfo.
         */
        public ShareFileInfoBean[] createShareFileInfoArray(int size) {
            return new ShareFileInfoBean[size];
        }

        @Override
        public ShareFileInfoBean createFromParcel(Parcel source) {
            return createShareFileInfo(source);
        }

        @Override
        public ShareFileInfoBean[] newArray(int size) {
            return createShareFileInfoArray(size);
        }


    };


    // Create shareFileInfo by parcel
    public ShareFileInfoBean(Parcel in){
        mFSId = in.readLong();
        mPath = in.readString();
        mFileName = in.readString();
        mSize = in.readLong();
        mServerMTime = in.readLong();
        mServerCTime = in.readLong();
        mLocalMTime = in.readLong();
        mLocalCTime = in.readLong();
        mIsDir = in.readInt();
        mCategory = in.readInt();
        // The ThumbsInfoBean class loader lets readParcelable resolve that class and its CREATOR.
        mThumbs = in.readParcelable(ThumbsInfoBean.class.getClassLoader());
        mDlink  = in.readString();
        mDuration = in.readLong();
        md5=in.readString();
        mIcon=in.readString();
        mIsdelete=in.readInt();
        mPlayModle = in.readInt();
        mResolution = in.readString();
    }

    public ShareFileInfoBean() {
    }
}
