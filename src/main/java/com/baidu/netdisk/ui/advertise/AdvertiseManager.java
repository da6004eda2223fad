/*
 * Loads advertise records, keeps the last list, and hands each registered show listener one
 * advertise per position. The constructor registers a ContentObserver on the schedule table and
 * starts the first load; every database change reloads through AdvertiseLoader, which calls back
 * onAdvertisesLoaded or onLoadFailed. A successful list is cached and passed to
 * distributeAdvertises, which groups active advertises by position for each listener;
 * dispatchToListener then picks one per position by a weighted draw on flowRate. The loading flag
 * blocks overlapping loads, and a failed load is retried on the next addShowListener.
 */
package com.baidu.netdisk.ui.advertise;

import android.database.ContentObserver;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.advertise.io.model.Advertise;
import com.baidu.netdisk.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.advertise.loader.Advertise2;
import com.baidu.netdisk.ui.advertise.loader.AdvertiseLoader;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 广告管理者
 * <ul>
 *     <li>UI层通过将IOnAdvertiseShowListener注册至Manager，获取广告展示回调。{@link #addShowListener(IOnAdvertiseShowListener)}</li>
 *     <li>UI层可查询广告是否活动。{@link Advertise2#isActivated()}</li>
 *     <li>广告数据更新时，UI层获取回调。{@link #addShowListener(IOnAdvertiseShowListener)}</li>
 * </ul>
 */
public class AdvertiseManager implements IAdvertiseShowManageable,
        AdvertiseLoader.IOnLoadFinishListener {

    /**
     * 存放监听器的集合
     */
    private final HashSet<IOnAdvertiseShowListener> showListeners
            = new HashSet<IOnAdvertiseShowListener>();

    /**
     * 广告信息列表，用于新注册的listener
     */
    private List<Advertise2> advertises;

    /**
     * 广告数据库读写task
     */
    private NetAsyncTask<Advertise, Void, Void> saveTask;
    /**
     * 是否正在加载广告
     */
    private boolean loading;
    /**
     * 加载失败后，在注册新listener时重新加载
     */
    private boolean pendingReload;

    /**
     * 广告数据库监听器
     */
    private final class AdvertiseDbObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         */
        public AdvertiseDbObserver() {
            // The no-argument Handler binds to the Looper of the thread that constructs the
            // manager, so onChange runs on that thread and construction needs a thread with a
            // Looper.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger2.d("AdvertiseServiceInfo", "advertise db onChange");
            // A load already in progress makes this call a no-op, so a change reported during a
            // load does not start a second one.
            loadAdvertises();
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true lets onChange run even for a change this observer itself caused.
            return true;
        }
    }

    /**
     * Created in registerDbObserver and unregistered only by destroy.
     */
    private AdvertiseDbObserver dbObserver;

    public AdvertiseManager() {
        // 注册广告数据库监听器，及加载广告
        registerDbObserver();
    }

    @Override
    public void addShowListener(IOnAdvertiseShowListener listener) {
        // Adding to the set and replaying the cached list happen under the same lock that
        // distributeAdvertises holds while iterating.
        synchronized (showListeners) {
            showListeners.add(listener);
            if (advertises != null) {
                // The replay goes to every listener, not only the new one, so existing listeners
                // also get a fresh random pick per position.
                distributeAdvertises(advertises);
            }

            // A failed load left pendingReload set; the first listener registered afterwards
            // triggers the retry, and clearing the flag keeps later registrations from reloading
            // again.
            if (pendingReload) {
                loadAdvertises();
                pendingReload = false;
            }
        }
    }

    @Override
    public boolean removeShowListener(IOnAdvertiseShowListener listener) {
        synchronized (showListeners) {
            showListeners.remove(listener);
        }
        // Returns true when the set is empty after removal.
        return showListeners.isEmpty();
    }

    private void registerDbObserver() {
        dbObserver = new AdvertiseDbObserver();
        // With notifyForDescendants false, only changes to the schedule URI itself, not to URIs
        // below it, reach the observer.
        BaseApplication.getContext().getContentResolver().registerContentObserver(
                AdvertiseContract.Schedule.CONTENT_URI, false, dbObserver);
        loadAdvertises();
    }

    /**
     * 加载广告信息
     */
    public void loadAdvertises() {
        // loading is set here and cleared only by the two loader callbacks, so until one of them
        // runs every further call returns at once.
        if (loading) {
            Logger2.d("AdvertiseServiceInfo", "load ignore");
            return;
        }
        Logger2.d("AdvertiseServiceInfo", "load advertise");
        loading = true;
        AdvertiseLoader loader = new AdvertiseLoader(BaseApplication.getContext(),
                this);
        loader.load();
    }

    @Override
    public void onAdvertisesLoaded(List<Advertise2> advertises) {
        Logger2.d("AdvertiseServiceInfo", "load advertise success");
        Logger2.d("AdvertiseServiceInfo", "" + advertises);
        // A null result only clears loading: the cached list and every listener are left as they
        // were.
        if (advertises == null) {
            loading = false;
            return;
        }

        Logger2.d("AdvertiseServiceInfo", "advertises size = " + advertises.size());
        // Listeners receive the new list before it replaces the cache; a listener added later gets
        // it through addShowListener.
        distributeAdvertises(advertises);
        this.advertises = advertises;
        loading = false;
    }

    @Override
    public void onLoadFailed() {
        Logger2.d("AdvertiseServiceInfo", "load advertise failed");
        pendingReload = true;
        loading = false;
    }

    /**
     * 分发广告展示数据
     * @param list 广告信息列表，不可为空
     */
    private void distributeAdvertises(@NonNull List<Advertise2> list) {

        synchronized (showListeners) {
            Logger2.d("AdvertiseServiceInfo", "advertises size = " + list.size());
            Logger2.d("AdvertiseServiceInfo",
                    "Advertise mOnShowListeners size = " + showListeners.size());
            for (IOnAdvertiseShowListener listener : showListeners) {
                // Each advertise decides by the listener's runtime class whether it may be shown
                // there, so listeners of one class see the same candidates.
                Class<? extends IOnAdvertiseShowListener> supportClass = listener.getClass();
                HashMap<String, ArrayList<Advertise2>> advertiseMap
                        = new HashMap<String, ArrayList<Advertise2>>();
                for (Advertise2 advertise2 : list) {
                    if (advertise2.supportsListener(supportClass)
                            && advertise2.isActivated()) {
                        ArrayList<Advertise2> advertises = null;
                        // Groups by position id: for advertises A (position p), B (position q) and
                        // C (position p) that all pass, the map becomes p to [A, C] and q to [B],
                        // keeping list order.
                        if (advertiseMap.get(advertise2.data.posId) != null) {
                            advertises = advertiseMap.get(advertise2.data.posId);
                        } else {
                            advertises = new ArrayList<Advertise2>();
                        }
                        advertises.add(advertise2);
                        advertiseMap.put(advertise2.data.posId, advertises);
                    }
                }
                // Called even when the map is empty, so a listener with no candidate still gets
                // onHide(null).
                dispatchToListener(listener, advertiseMap);
            }
        }
    }

    private void dispatchToListener(IOnAdvertiseShowListener listener,
            HashMap<String, ArrayList<Advertise2>> advertiseMap) {
        // 展示相应listener的广告
        if (advertiseMap.isEmpty()) {
            listener.onHide(null);
        }

        for (Map.Entry<String, ArrayList<Advertise2>> entry : advertiseMap.entrySet()) {
            // Sums flowRate per position; the sum must lie in 1..100 because each draw below takes
            // a value from 0 to 99.
            int totalFlowRate = 0;
            for (Advertise2 advertise : entry.getValue()) {
                totalFlowRate = totalFlowRate + advertise.data.flowRate;
                Logger2.d("AdvertiseServiceInfo", "AD DBG id " + advertise.data.id + " rate:"
                        + advertise.data.flowRate + " total rate:" + totalFlowRate);
            }

            // flow rate illegal, total flow rate must be more than 0 and no more than 100
            if (totalFlowRate <= 0 || totalFlowRate > 100) {
                Logger2.w("AdvertiseServiceInfo", "AD DBG TotalFlowRate is illegal, " +
                        "cannot show advertise!! Pos = " + entry.getKey());
                // An out-of-range total hides this position, counts the error and skips the draw;
                // other positions are still handled.
                listener.onHide(entry.getKey());
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                        "ad_flow_rate_over_error", true, entry.getKey());
                continue;
            }

            Random random = new Random();
            // Each position gets its own draw. With rates 30 and 50 (total 80), a draw of 0–29
            // shows the first advertise, 30–79 the second, and 80–99 shows none, so a total below
            // 100 leaves that share hidden.
            int randomEvent = random.nextInt(100);
            // 前面广告的累计流量值，随机值落在[previousRate, currentRate)区间内的广告被展示
            int previousRate = 0;
            int currentRate = 0;
            boolean shown = false;
            // Check every advertise of this pos
            for (Advertise2 advertise : entry.getValue()) {
                currentRate = currentRate + advertise.data.flowRate;
                if (randomEvent >= previousRate && randomEvent < currentRate) {
                    shown = true;
                    // At most one advertise per position is shown, since the loop stops at the
                    // first range that holds the draw.
                    listener.onShow(advertise);
                    break;
                }

                previousRate = previousRate + advertise.data.flowRate;
            }

            if (!shown) {
                listener.onHide(entry.getKey());
            }
        }
    }

    public void destroy() {
        // 注销广告数据库监听器
        BaseApplication.getContext().getContentResolver().unregisterContentObserver(dbObserver);
    }

    @Override
    public void recordAdvertiseShown(Advertise advertise) {
        if (advertise == null) {
            return;
        }
        if (advertises != null) {
            for (Advertise2 advertise2 : advertises) {
                // Ids match case-insensitively, and only the first matching cached advertise is
                // marked shown.
                if (advertise.id.equalsIgnoreCase(advertise2.data.id)) {
                    advertise2.setShown(true);
                    break;
                }
            }
        }
        // 保存记录广告已被展示
        saveTask = new NetAsyncTask<Advertise, Void, Void>() {
            @Override
            protected Void doInBackground(Advertise... params) {
                return saveAdvertise(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            protected Void saveAdvertise(Advertise... params) {
                if (params[0] == null) {
                    return null;
                }
                new AdvertiseDao().insert(params[0], AccountUtils.getInstance().getUid());
                return null;
            }
        };
        // The shown record is inserted off the calling thread under the current account's uid;
        // each call creates a new task and replaces saveTask.
        saveTask.execute(advertise);
    }
}
