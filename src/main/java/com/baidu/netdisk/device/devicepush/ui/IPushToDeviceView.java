package com.baidu.netdisk.device.devicepush.ui;

/**
 * A page that pushes cloud files to a bound smart device.
 */
public interface IPushToDeviceView {
}
