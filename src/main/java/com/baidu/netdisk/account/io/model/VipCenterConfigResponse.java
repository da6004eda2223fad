package com.baidu.netdisk.account.io.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The membership card of the Me tab as the server words it for the account: identity icon, guide,
 * reminder and privilege texts, and the page the card opens.
 */
public class VipCenterConfigResponse extends BaseNetResponse {

    @SerializedName("identity_icon_url")
    public String identityIconUrl;

    @SerializedName("guide_tip")
    public String guideTip;

    @SerializedName("remind_tip")
    public String remindTip;

    @SerializedName("privilege_tip")
    public String privilegeTip;

    @SerializedName("url")
    public String url;
}
