package com.baidu.netdisk.cloudp2p.network.model;

/**
 * A message of a one-to-one chat, ready to be stored.
 */
public class MsgItem {

    public long mMsgId;

    public int mMsgType;

    public long mCTime;

    public long mFromUK;

    public long mToUK;

    public String mFromUName;

    public String mFromAvatarUrl;

    /** the icon of the session the message is in */
    public String sessionIcon;

    public long mGroupId;

    public String mGroupName;

    public String mMsg;

    public MsgRichTextBean mRichTextBean;

    public ShareFileListBean mFileList;

    public int mIsOfficial;
}
