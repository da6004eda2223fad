/*
 * Models one group chat message: ids, time, text, type, sender, rich text, shared files and system
 * notice text, mapped from JSON by Gson. The three-argument constructor fills only the group id,
 * message id and time. As a Parcelable, its parcel constructor must read fields in the same order
 * writeToParcel writes them, with nested objects handled through their own parceling.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A message of a group.
 */
public class GroupMsgBean implements Parcelable {

    @SerializedName("group_id")
    public long mGroupId;

    @SerializedName("msg_id")
    public long mMsgId;

    @SerializedName("ctime")
    public long mMsgCTime;

    @SerializedName("msg")
    public String mMsgContent;

    @SerializedName("msg_type")
    public long mMsgType;

    /** the sender */
    @SerializedName("uk")
    public long mUK;

    @SerializedName("uname")
    public String mUName;

    @SerializedName("avatar_url")
    public String mAvatarUrl;

    @SerializedName("rich_txt")
    public MsgRichTextBean mRichTextBean;

    @SerializedName("file_list")
    public ArrayList<ShareFileInfoBean> mShareFiles;

    /** the text of a system notice of the group */
    @SerializedName("msg_tpl")
    public String systemMsgContent;

    public GroupMsgBean() {
    }

    /**
     * Sets only the group id, message id and time; every other field stays null or 0.
     */
    public GroupMsgBean(long groupId, long msgId, long ctime) {
        mGroupId = groupId;
        mMsgId = msgId;
        mMsgCTime = ctime;
    }

    protected GroupMsgBean(Parcel in) {
        mGroupId = in.readLong();
        mMsgId = in.readLong();
        mMsgCTime = in.readLong();
        mMsgContent = in.readString();
        mMsgType = in.readLong();
        mUK = in.readLong();
        mUName = in.readString();
        mAvatarUrl = in.readString();
        // writeParcelable records the object's class name, so reading needs a class loader to find
        // MsgRichTextBean; a null written comes back null.
        mRichTextBean = in.readParcelable(MsgRichTextBean.class.getClassLoader());
        // The file list is written as a typed list without class names, so it is rebuilt through
        // ShareFileInfoBean.CREATOR; null stays null.
        mShareFiles = in.createTypedArrayList(ShareFileInfoBean.CREATOR);
        systemMsgContent = in.readString();
    }

    /**
     * Writes in the order the parcel constructor reads; a change on one side only breaks every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mGroupId);
        dest.writeLong(mMsgId);
        dest.writeLong(mMsgCTime);
        dest.writeString(mMsgContent);
        dest.writeLong(mMsgType);
        dest.writeLong(mUK);
        dest.writeString(mUName);
        dest.writeString(mAvatarUrl);
        // The flags are passed through so the rich text writes itself under the same conditions as
        // this message.
        dest.writeParcelable(mRichTextBean, flags);
        dest.writeTypedList(mShareFiles);
        dest.writeString(systemMsgContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMsgBean> CREATOR = new Creator<GroupMsgBean>() {
        @Override
        public GroupMsgBean createFromParcel(Parcel in) {
            return new GroupMsgBean(in);
        }

        @Override
        public GroupMsgBean[] newArray(int size) {
            return new GroupMsgBean[size];
        }
    };
}
