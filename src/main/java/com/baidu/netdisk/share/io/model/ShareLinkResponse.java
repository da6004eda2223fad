/*
 * Maps the reply to a share-link request. imageType starts at -1, so a reply without imagetype
 * does not read as type 0, while underExamine defaults to false.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 创建分享链接的返回
 */
public class ShareLinkResponse extends BaseResponse {

    @SerializedName("link")
    public String link;

    /**
     * 有效期截止时间，单位秒；0为永久有效
     */
    @SerializedName("expiretime")
    public long expireTime;

    @SerializedName("qrcodeurl")
    public String qrcodeUrl;

    /**
     * 分享卡片的图片类型，-1为无
     */
    @SerializedName("imagetype")
    public int imageType = -1;

    /**
     * 文件正在审核，链接暂不可用
     */
    @SerializedName("examine")
    public boolean underExamine;
}
