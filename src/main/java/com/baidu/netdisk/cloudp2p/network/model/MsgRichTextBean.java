package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A rich text (link card) message: a title, a text, a thumbnail and the link it opens, with the
 * extra texts the share channels (Weibo, WeChat mini program) use.
 */
public class MsgRichTextBean implements Parcelable {

    @SerializedName("title")
    public String mTitle;

    @SerializedName("content")
    public String mContent;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("thumb_url")
    public String mThumbUrl;

    /** what the link is (a share folder, a group, a web page...) */
    @SerializedName("link_type")
    public String mLinkType;

    /** the text of the card's button */
    @SerializedName("button")
    public String mRichTextButton;

    /** the link put on the clipboard */
    @SerializedName("copy_link")
    public String mCopyLink;

    /** the page of a WeChat mini program */
    @SerializedName("path")
    public String mPath;

    @SerializedName("wb_title")
    public String mWbTitle;

    @SerializedName("wb_content")
    public String mWbContent;

    @SerializedName("wechat_id")
    public String mWechatId;

    @SerializedName("wechat_type")
    public String mWechatType;

    @SerializedName("wechat_share_type")
    public String mWechatShareType;

    public MsgRichTextBean() {
    }

    public MsgRichTextBean(String title, String content, String url, String thumbUrl, String copyLink) {
        mTitle = title;
        mContent = content;
        mUrl = url;
        mThumbUrl = thumbUrl;
        mCopyLink = copyLink;
    }

    protected MsgRichTextBean(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mUrl = in.readString();
        mThumbUrl = in.readString();
        mLinkType = in.readString();
        mRichTextButton = in.readString();
        mCopyLink = in.readString();
        mPath = in.readString();
        mWbTitle = in.readString();
        mWbContent = in.readString();
        mWechatId = in.readString();
        mWechatType = in.readString();
        mWechatShareType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mUrl);
        dest.writeString(mThumbUrl);
        dest.writeString(mLinkType);
        dest.writeString(mRichTextButton);
        dest.writeString(mCopyLink);
        dest.writeString(mPath);
        dest.writeString(mWbTitle);
        dest.writeString(mWbContent);
        dest.writeString(mWechatId);
        dest.writeString(mWechatType);
        dest.writeString(mWechatShareType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgRichTextBean> CREATOR = new Creator<MsgRichTextBean>() {
        @Override
        public MsgRichTextBean createFromParcel(Parcel in) {
            return new MsgRichTextBean(in);
        }

        @Override
        public MsgRichTextBean[] newArray(int size) {
            return new MsgRichTextBean[size];
        }
    };
}
