package com.baidu.netdisk.ui.newsfeed;

/**
 * The "news_feed_service" screens get from BaseActivity.getService: the news feed, whose channels
 * the server config lists (NewsFeedConfig).
 */
public class NewsFeedManager {
}
