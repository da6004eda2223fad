package com.baidu.netdisk.cloudimage.ui;

/**
 * A photo page that shows the cloud image guides.
 */
public interface ICloudImageGuideView {
}
