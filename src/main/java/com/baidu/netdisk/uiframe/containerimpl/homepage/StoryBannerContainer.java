package com.baidu.netdisk.uiframe.containerimpl.homepage;

/**
 * The home page's banner slot: the text banner container that fills it.
 */
public class StoryBannerContainer extends HomeTextBannerContainer {
}
