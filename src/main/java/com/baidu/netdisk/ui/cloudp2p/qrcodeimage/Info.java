package com.baidu.netdisk.ui.cloudp2p.qrcodeimage;

/**
 * What {@link DrawQrcodePictureUtil} draws: the QR code picture (a local file), the account's
 * avatar (a local file, may be missing) and nick name, and where the card is written.
 */
public class Info {

    /** Where the drawn card is written (JPEG). */
    private String mImagePath;

    /** The QR code: the path of a local picture of it. */
    private String mQrcodeContent;

    /** The account's nick name, drawn under the avatar. */
    private String mUserName;

    /** The account's avatar picture, or null. */
    private String mAvatarPath;

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public String getQrcodeContent() {
        return mQrcodeContent;
    }

    public void setQrcodeContent(String qrcodeContent) {
        mQrcodeContent = qrcodeContent;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getAvatarPath() {
        return mAvatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        mAvatarPath = avatarPath;
    }
}
