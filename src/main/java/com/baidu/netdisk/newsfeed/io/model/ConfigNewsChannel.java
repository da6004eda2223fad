package com.baidu.netdisk.newsfeed.io.model;

/**
 * One channel of the news feed as the server config lists it (channel_list).
 */
public class ConfigNewsChannel {
}
