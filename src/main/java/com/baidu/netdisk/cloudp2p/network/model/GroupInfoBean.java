/*
 * Carries one group's data as Gson maps it from the server's JSON, plus two fields with no JSON
 * name, mMemberCount and mGroupMembers, that only code sets. The nested PhotoInfo list holds
 * member avatars. Both GroupInfoBean and PhotoInfo are Parcelable so they can go into Intents or
 * Bundles. Each writes its fields in a fixed order that its parcel constructor reads back in the
 * same order. Neither has superclass data to parcel.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group: its name, number, description, members and settings.
 */
public class GroupInfoBean implements Parcelable {

    /**
     * The group's id from gid, distinct from mGroupNumber, which is the number people search with.
     */
    @SerializedName("gid")
    public long mGroupId;

    @SerializedName("name")
    public String mGroupName;

    /** the number people search the group by */
    @SerializedName("gnum")
    public long mGroupNumber;

    @SerializedName("desc")
    public String mGroupDesc;

    @SerializedName("notice")
    public String mGroupNotice;

    @SerializedName("create_uk")
    public long mCreateUk;

    @SerializedName("ctime")
    public long mCTime;

    /** how many members the group may have */
    @SerializedName("max_count")
    public int mMaxCount;

    /** how many members it has */
    @SerializedName("user_count")
    public int mUserCount;

    /** the member limit as a screen shows it */
    public int mMemberCount;

    /** the members a screen knows of */
    public int mGroupMembers;

    /** 0 every member may invite, 1 only the owner */
    @SerializedName("invite_status")
    public int mInviteStatus;

    /** 0 the group can be found by search, 1 not */
    @SerializedName("search_status")
    public int mSearchStatus;

    @SerializedName("is_save")
    public int mIsSaveToContacts;

    @SerializedName("is_ignore_notify")
    public int mIsIgnoreNotify;

    /** the avatars of the first members, for the group's picture */
    @SerializedName("photo_info")
    public ArrayList<PhotoInfo> mPhotoInfo;

    /**
     * The avatar of one member.
     */
    public static class PhotoInfo implements Parcelable {

        @SerializedName("uk")
        public long mUk;

        @SerializedName("photo")
        public String mPhoto;

        public PhotoInfo() {
        }

        /**
         * Reads the long, then the string, matching writeToParcel; swapping either side breaks the
         * read.
         */
        protected PhotoInfo(Parcel in) {
            mUk = in.readLong();
            mPhoto = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mUk);
            dest.writeString(mPhoto);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * GroupInfoBean's parcel constructor passes this CREATOR to createTypedArrayList to
         * rebuild each avatar.
         */
        public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
            @Override
            public PhotoInfo createFromParcel(Parcel in) {
                return new PhotoInfo(in);
            }

            @Override
            public PhotoInfo[] newArray(int size) {
                return new PhotoInfo[size];
            }
        };
    }

    public GroupInfoBean() {
    }

    /**
     * Reads fifteen scalar fields and then the avatar list, in writeToParcel's order. Moving or
     * adding a field on only one side shifts every later read. The screen-only fields mMemberCount
     * and mGroupMembers are included, so they survive a parcel round trip even though Gson never
     * sets them.
     */
    protected GroupInfoBean(Parcel in) {
        mGroupId = in.readLong();
        mGroupName = in.readString();
        mGroupNumber = in.readLong();
        mGroupDesc = in.readString();
        mGroupNotice = in.readString();
        mCreateUk = in.readLong();
        mCTime = in.readLong();
        mMaxCount = in.readInt();
        mUserCount = in.readInt();
        mMemberCount = in.readInt();
        mGroupMembers = in.readInt();
        mInviteStatus = in.readInt();
        mSearchStatus = in.readInt();
        mIsSaveToContacts = in.readInt();
        mIsIgnoreNotify = in.readInt();
        // A null list written by writeTypedList comes back null, an empty one as an empty list.
        mPhotoInfo = in.createTypedArrayList(PhotoInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeString(mGroupName);
        dest.writeLong(mGroupNumber);
        dest.writeString(mGroupDesc);
        dest.writeString(mGroupNotice);
        dest.writeLong(mCreateUk);
        dest.writeLong(mCTime);
        dest.writeInt(mMaxCount);
        dest.writeInt(mUserCount);
        dest.writeInt(mMemberCount);
        dest.writeInt(mGroupMembers);
        dest.writeInt(mInviteStatus);
        dest.writeInt(mSearchStatus);
        dest.writeInt(mIsSaveToContacts);
        dest.writeInt(mIsIgnoreNotify);
        // writeTypedList stores each PhotoInfo without its class name, which is why reading needs
        // PhotoInfo.CREATOR rather than a class loader.
        dest.writeTypedList(mPhotoInfo);
    }

    /**
     * Zero: none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupInfoBean> CREATOR = new Creator<GroupInfoBean>() {
        @Override
        public GroupInfoBean createFromParcel(Parcel in) {
            return new GroupInfoBean(in);
        }

        @Override
        public GroupInfoBean[] newArray(int size) {
            return new GroupInfoBean[size];
        }
    };
}
