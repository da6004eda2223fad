/*
 * Loads every scheduled advert record from the advert table on a background thread and wraps each
 * in the Advertise2 subclass its position names. It then posts either the list or a failure to the
 * listener on the main thread. Show-once records carry whether the current user has already seen
 * them.
 */
package com.baidu.netdisk.ui.advertise.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the advert table off the main thread and hands the adverts back on it.
 */
public class AdvertiseLoader {

    private static final String TAG = "AdvertiseLoader";

    /**
     * Shared by all loaders and single-threaded, so table reads run one at a time in the order
     * load was called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface IOnLoadFinishListener {

        void onAdvertisesLoaded(List<Advertise2> advertises);

        void onLoadFailed();
    }

    private final IOnLoadFinishListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AdvertiseLoader(Context context, IOnLoadFinishListener listener) {
        mListener = listener;
    }

    public void load() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<Advertise2> advertises;
                try {
                    // Only runtime exceptions count as a failure; the listener then gets
                    // onLoadFailed instead of a list.
                    advertises = read();
                } catch (RuntimeException e) {
                    NetDiskLog.e(TAG, "load advertises", e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onLoadFailed();
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdvertisesLoaded(advertises);
                    }
                });
            }
        });
    }

    private List<Advertise2> read() {
        AdvertiseDao dao = new AdvertiseDao();
        String uid = AccountUtils.getInstance().getUid();
        List<Advertise2> list = new ArrayList<Advertise2>();
        for (com.baidu.netdisk.advertise.io.model.Advertise data : dao.getSchedules()) {
            Advertise2 advertise = create(data);
            // Only show-once records look up the shown flag for the user's uid. Others keep it
            // false, which isActivated ignores for them.
            if (data.isShowOnce()) {
                advertise.setShown(dao.isShown(data.id, uid));
            }
            list.add(advertise);
        }
        return list;
    }

    /**
     * Positions are compared ignoring case, and a null or unknown position gives a plain
     * Advertise2, whose supportsListener is always false.
     */
    static Advertise2 create(com.baidu.netdisk.advertise.io.model.Advertise data) {
        if (SplashAdvertise.POSITION.equalsIgnoreCase(data.posId)) {
            return new SplashAdvertise(data);
        } else if (BannerAdvertiseData.POSITION.equalsIgnoreCase(data.posId)) {
            return new BannerAdvertiseData(data);
        } else if (BannerAdvertise.POSITION.equalsIgnoreCase(data.posId)) {
            return new BannerAdvertise(data);
        }
        return new Advertise2(data);
    }
}
