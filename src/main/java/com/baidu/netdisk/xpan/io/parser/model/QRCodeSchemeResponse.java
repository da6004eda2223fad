package com.baidu.netdisk.xpan.io.parser.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * What a device QR code resolves to: the scheme the app opens.
 */
public class QRCodeSchemeResponse extends BaseNetResponse implements NoProguard {

    @SerializedName("scheme")
    public String scheme;
}
