package com.baidu.netdisk.cloudp2p.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One message as the server lists it in a session.
 */
public class MsgRecordBean {

    @SerializedName("msg_id")
    public String mMsgId;

    /** the kind of message (text, files, rich text, notices) */
    @SerializedName("msg_type")
    public long mMsgType;

    /** 3 to a user, 4 to a group */
    @SerializedName("send_type")
    public int mSendType;

    @SerializedName("from_uk")
    public long mFromeUk;

    @SerializedName("to_uk")
    public long mToUk;

    @SerializedName("group_id")
    public String mGroupId;

    @SerializedName("group_name")
    public String mGroupName;

    /** when the server got it, in ms; also its place in the session */
    @SerializedName("cursor")
    public long mCursor;

    @SerializedName("msg")
    public String mMsg;

    @SerializedName("msg_tpl")
    public String mMsgTpl;

    @SerializedName("display_name")
    public String mDisplayName;

    @SerializedName("from_avatar")
    public String mFromAvatar;

    @SerializedName("file_list")
    public ArrayList<ShareFileInfoBean> mFileList;

    @SerializedName("rich_txt")
    public MsgRichTextBean mRichTxt;

    @SerializedName("is_official")
    public int mIsOfficial;
}
