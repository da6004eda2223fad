package com.baidu.netdisk.device.devicepush.ui;

/**
 * The presenter the component API hands out for a page that pushes cloud files to a bound smart
 * device (see {@link OnlineDeviceSelectorActivity}).
 */
public class PushToDevicePresenter implements IPushToDevicePresenter {

    private final IPushToDeviceView mView;

    public PushToDevicePresenter(IPushToDeviceView view) {
        mView = view;
    }
}
