/*
 * Collects per-run timing items in a shared pending list. Once more than 200 are waiting, it
 * merges them by key into totals and sends each total as a thread_excute_time count event. addItem
 * may run on any thread, and flushStatistics is synchronized so only one merge runs at a time.
 */
package com.baidu.netdisk.statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

public class JobStatistics {
    /**
     * Copy-on-write, so adds from other threads during a flush do not disturb iteration.
     */
    public static CopyOnWriteArrayList<StatisticsItem> pendingItems = new CopyOnWriteArrayList<StatisticsItem>();
    /**
     * Per-flush scratch map from key to running totals; it is emptied at the end of every flush.
     */
    public static ConcurrentHashMap<String, StatisticsItem> aggregatedItems = new ConcurrentHashMap<String, StatisticsItem>();

    public static void addItem(StatisticsItem statisticsItem) {
        pendingItems.add(statisticsItem);
    }

    public static synchronized void flushStatistics() {
        // With exactly 200 pending nothing happens; the 201st item triggers the merge.
        if (pendingItems.size() > 200) {
            long beginTime = System.currentTimeMillis();
            long sStatisticsCount = 0;
            long sItemMapCount = 0;
            // The snapshot fixes which items this flush handles, so items added meanwhile stay
            // pending for the next one.
            List<StatisticsItem> snapshot = new ArrayList<StatisticsItem>(pendingItems);
            for (StatisticsItem iter : snapshot) {
                if (aggregatedItems.containsKey(iter.key)) {

                    // Sums go into the item first stored for this key. Two items with
                    // createToExecuteTime 5 and 7 give 12, with mCount 2.
                    aggregatedItems.get(iter.key).createToExecuteTime += iter.createToExecuteTime;
                    aggregatedItems.get(iter.key).executeToCompleteTime += iter.executeToCompleteTime;
                    aggregatedItems.get(iter.key).createToCompleteTime += iter.createToCompleteTime;
                    aggregatedItems.get(iter.key).mCount += 1;
                } else {
                    aggregatedItems.put(iter.key, iter);
                }
                sStatisticsCount += iter.mCount;
            }
            Logger2.i("JobStatistics", " sStatisticsItemList count = " + sStatisticsCount + " sStatisticsItemList size " + pendingItems.size());
            // Reported items are removed from both collections, so every flush reports only runs since
            // the last one.
            pendingItems.removeAll(snapshot);

            for (Map.Entry<String, StatisticsItem> iter : aggregatedItems.entrySet()) {

                // Passing true makes the event name end in "&type::ignore". The details are the
                // key, three summed times and the run count.
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("thread_excute_time", true, String.valueOf(iter.getValue().key), String.valueOf(iter.getValue().createToExecuteTime), String.valueOf(iter.getValue().executeToCompleteTime), String.valueOf(iter.getValue().createToCompleteTime), String.valueOf(iter.getValue().mCount));
                sItemMapCount += iter.getValue().mCount;
            }
            Logger2.i("JobStatistics", " sItemMap count " + sItemMapCount + " sItemMap size = " + aggregatedItems.size());
            aggregatedItems.clear();
            Logger2.i("JobStatistics", " cost time = " + (System.currentTimeMillis() - beginTime));
        }
    }
}
