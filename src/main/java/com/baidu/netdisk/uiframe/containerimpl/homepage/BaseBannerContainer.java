package com.baidu.netdisk.uiframe.containerimpl.homepage;

import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * Base of the home page's banner containers: the helper that finds their banners.
 */
public abstract class BaseBannerContainer extends BaseContainer {

    protected BannerHelper bannerHelper;
}
