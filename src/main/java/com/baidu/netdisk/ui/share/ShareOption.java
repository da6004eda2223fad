package com.baidu.netdisk.ui.share;

import android.content.Context;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.ui.share.model.PluginShareBean;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * What a share offers: the files shared (with which of them are folders) and the channels of the
 * share panel. Channel ids: 0 SMS, 1 mail, 2 copy link, 3 other apps, 4 WeChat, 5 Moments,
 * 6 netdisk friends, 8 QR code, 9 QQ, 10 Qzone, 11 Weibo.
 */
public class ShareOption {

    /** The order of the channels on the panel. */
    private static final int[] PANEL_ORDER = {4, 5, 9, 10, 11, 6, 2, 8, 0, 1, 3};

    /** The files shared. */
    public final ArrayList<CloudFile> mSelectList;

    /** Per file of mSelectList, whether it is a folder. */
    public final boolean[] mIsDirectory;

    /** The link card of a share that is no file share (a group, a gift pack ...). */
    public final MsgRichTextBean mRichTextBean;

    /** What a plugin shares (a link or one picture); the plugin-platform share controller reads it. */
    public PluginShareBean mPluginText;

    private final int[] mShareTypes;

    private ShareOption(Builder builder) {
        mSelectList = builder.mFiles;
        mIsDirectory = builder.mIsDirectory;
        mRichTextBean = builder.mRichTextBean;
        mShareTypes = new int[builder.mChannels.size()];
        int i = 0;
        for (int order : PANEL_ORDER) {
            if (builder.mChannels.contains(order)) {
                mShareTypes[i++] = order;
            }
        }
    }

    /**
     * The channels of the panel, in panel order.
     */
    public int[] getShareTypes() {
        return mShareTypes.clone();
    }

    public static class Builder {

        private final TreeSet<Integer> mChannels = new TreeSet<Integer>();

        private ArrayList<CloudFile> mFiles = new ArrayList<CloudFile>();

        private boolean[] mIsDirectory = new boolean[0];

        private MsgRichTextBean mRichTextBean;

        /**
         * @param shareKind the kind of share (1: cloud files)
         */
        public Builder(Context context, int shareKind) {
        }

        private Builder channel(int... ids) {
            for (int id : ids) {
                mChannels.add(id);
            }
            return this;
        }

        /** Sends the link to netdisk friends. */
        public Builder withLink() {
            return channel(6);
        }

        public Builder withQrCode() {
            return channel(8);
        }

        /** WeChat friends and Moments. */
        public Builder withWeChat() {
            return channel(4, 5);
        }

        /** QQ friends and Qzone. */
        public Builder withQq() {
            return channel(9, 10);
        }

        public Builder withWeibo() {
            return channel(11);
        }

        public Builder withSms() {
            return channel(0);
        }

        public Builder withEmail() {
            return channel(1);
        }

        public Builder withCopyLink() {
            return channel(2);
        }

        /** Other apps of the device. */
        public Builder withMore() {
            return channel(3);
        }

        public Builder setShareToWeixin() {
            return channel(4);
        }

        public Builder setShareToWxQuan() {
            return channel(5);
        }

        public Builder setShareToQq() {
            return channel(9);
        }

        public Builder setShareToQqZone() {
            return channel(10);
        }

        public Builder setShareToSina() {
            return channel(11);
        }

        public Builder setShareToFriends() {
            return channel(6);
        }

        public Builder setShareToCopy() {
            return channel(2);
        }

        public Builder enableLinkShare() {
            return withLink();
        }

        /** The private link (a link with its password), as every link share here is. */
        public Builder enablePrivateShare() {
            return this;
        }

        public Builder enableWechatShare() {
            return setShareToWeixin();
        }

        public Builder enableMomentsShare() {
            return setShareToWxQuan();
        }

        public Builder enableQqShare() {
            return setShareToQq();
        }

        public Builder enableQzoneShare() {
            return setShareToQqZone();
        }

        public Builder enableWeiboShare() {
            return setShareToSina();
        }

        public Builder enableMoreShare() {
            return withMore();
        }

        public Builder enableCopyLink() {
            return withCopyLink();
        }

        public Builder setFiles(ArrayList<CloudFile> files) {
            return setFileList(files);
        }

        /**
         * The share starts from the image preview (the panel is the same).
         */
        public Builder setFromPreview(boolean fromPreview) {
            return this;
        }

        public Builder setFileList(ArrayList<CloudFile> files) {
            mFiles = files == null ? new ArrayList<CloudFile>() : files;
            return this;
        }

        public Builder setCloudFiles(ArrayList<CloudFile> files) {
            return setFileList(files);
        }

        public Builder setSelectedFlags(boolean[] isDirectory) {
            mIsDirectory = isDirectory == null ? new boolean[0] : isDirectory;
            return this;
        }

        public Builder setSelected(boolean[] isDirectory) {
            return setSelectedFlags(isDirectory);
        }

        /**
         * Folders may be shared as well as files (a link shares a folder whole).
         */
        public Builder setAllowDirectory(boolean allow) {
            return this;
        }

        /**
         * The link carries a password (the share controller always makes one, 4 characters).
         */
        public Builder enablePassword() {
            return this;
        }

        /**
         * The link has a validity period (the server answers it with the link).
         */
        public Builder enableExpire() {
            return this;
        }

        /**
         * The link is given with its extraction code (its password, which the controller always makes).
         */
        public Builder enableCode() {
            return this;
        }

        /**
         * The receiver may look at the files before saving them, as every link share here allows.
         */
        public Builder enablePreview() {
            return this;
        }

        /**
         * The share needs the signed-in user, as every share here does.
         */
        public Builder setNeedAuth(boolean needAuth) {
            return this;
        }

        /**
         * The panel offers the private link (a link with its password), as every link share here is.
         */
        public Builder setShowPrivate(boolean show) {
            return this;
        }

        /**
         * The panel shows before the share goes out.
         */
        public Builder setShowDialog(boolean show) {
            return this;
        }

        /**
         * The WPS preview asks to offer its document for download as well: no channel of the panel
         * downloads (the file list does), so the panel stays as it is.
         */
        public Builder withDownload() {
            return this;
        }

        /**
         * The link is kept in the user's own share list, as every link share here is.
         */
        public Builder setAutoSave(boolean autoSave) {
            return this;
        }

        public Builder withRichTextBean(MsgRichTextBean richTextBean) {
            mRichTextBean = richTextBean;
            return this;
        }

        public ShareOption build() {
            return new ShareOption(this);
        }
    }
}
