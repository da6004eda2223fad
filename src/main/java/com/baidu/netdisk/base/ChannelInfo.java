/*
 * Immutable pair of channel name and code, which NetdiskCommonConfig.init2 passes to
 * AppConstants.initChannel when it is not null.
 */
package com.baidu.netdisk.base;

public class ChannelInfo {
    private String channelName;
    private String channelCode;

    public ChannelInfo(String channelName, String channelCode) {
        this.channelName = channelName;
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
