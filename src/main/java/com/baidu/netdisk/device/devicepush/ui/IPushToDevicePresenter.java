package com.baidu.netdisk.device.devicepush.ui;

/**
 * The presenter that pushes cloud files to a bound smart device.
 */
public interface IPushToDevicePresenter {
}
