package com.baidu.netdisk.ui.advertise.manager;

import android.content.Context;

import com.baidu.netdisk.advertise.io.model.Advertise;
import com.baidu.netdisk.ui.advertise.AdvertiseManager;

/**
 * The advert show service handed out by getService("advertise_show_service"). Every instance works
 * on the one {@link AdvertiseManager} of the process, which watches the advert table; the table
 * holds only what the advert server sent.
 */
public class AdvertiseShowManager implements IAdvertiseShowManageable {

    private static AdvertiseManager sManager;

    private final AdvertiseManager mManager;

    public AdvertiseShowManager(Context context) {
        synchronized (AdvertiseShowManager.class) {
            if (sManager == null) {
                sManager = new AdvertiseManager();
            }
            mManager = sManager;
        }
    }

    @Override
    public void addShowListener(IOnAdvertiseShowListener listener) {
        mManager.addShowListener(listener);
    }

    @Override
    public boolean removeShowListener(IOnAdvertiseShowListener listener) {
        return mManager.removeShowListener(listener);
    }

    @Override
    public void recordAdvertiseShown(Advertise advertise) {
        mManager.recordAdvertiseShown(advertise);
    }
}
