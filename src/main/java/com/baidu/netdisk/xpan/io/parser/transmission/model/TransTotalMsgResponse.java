/*
 * Gson fills the one count from total_msg; an answer without that key leaves it at 0.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 未读的转存消息数。
 */
public class TransTotalMsgResponse extends BaseNetResponse implements NoProguard {

    @SerializedName(value = "total_msg")
    public int totalMsg;
}
