package com.baidu.netdisk.cloudimage.ui;

/**
 * The presenter of the cloud image guides (auto backup, album property) of a photo page.
 */
public interface ICloudImageGuidePresenter {
}
