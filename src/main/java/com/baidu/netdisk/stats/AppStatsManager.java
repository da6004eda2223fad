package com.baidu.netdisk.stats;

import com.baidu.netdisk.kernel.architecture.task.Task;
import com.baidu.netdisk.kernel.architecture.task.TaskManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one statistics stream per {@link StatisticsType}. The callers reach the manager and the
 * streams under several names.
 */
public class AppStatsManager {

    private static final AppStatsManager INSTANCE = new AppStatsManager();

    private final Map<StatisticsType, NetdiskStatsNew> mStats =
            new EnumMap<StatisticsType, NetdiskStatsNew>(StatisticsType.class);

    private volatile TaskManager mTaskManager;

    private AppStatsManager() {
        for (StatisticsType type : StatisticsType.values()) {
            mStats.put(type, new NetdiskStatsNew(type));
        }
    }

    public static AppStatsManager getInstance() {
        return INSTANCE;
    }

    public static AppStatsManager getStats() {
        return INSTANCE;
    }

    /** Called when an account signs in; the streams already exist, so nothing more to do. */
    public static AppStatsManager of() {
        return INSTANCE;
    }

    public NetdiskStatsNew getStats(StatisticsType type) {
        return mStats.get(type);
    }

    public NetdiskStatsNew forType(StatisticsType type) {
        return getStats(type);
    }

    public NetdiskStatsNew getStatistics(StatisticsType type) {
        return getStats(type);
    }

    public NetdiskStatsNew getReporter(StatisticsType type) {
        return getStats(type);
    }

    public NetdiskStatsNew setType(StatisticsType type) {
        return getStats(type);
    }

    /**
     * The service's task queue, on which the statistics tasks run once it is set.
     */
    public void setTaskManager(TaskManager taskManager) {
        mTaskManager = taskManager;
    }

    /**
     * Runs a task on the service's queue, or on a thread of its own while there is none (before
     * the service starts, or once it stopped).
     */
    public void runTask(Task task) {
        TaskManager taskManager = mTaskManager;
        if (taskManager == null || !taskManager.addTask(task)) {
            new Thread(task, "StatisticsTask").start();
        }
    }

    /** Hands every stream's events on. */
    public void flush() {
        for (NetdiskStatsNew stats : mStats.values()) {
            stats.flush();
        }
    }

    public void commit() {
        flush();
    }

    public void reportStats() {
        flush();
    }

    /** Drops every stream's events not yet handed on. */
    public void clearStats() {
        for (NetdiskStatsNew stats : mStats.values()) {
            stats.clear();
        }
    }

    public void clearStatistics() {
        clearStats();
    }

    /** The signed-out account's events are handed on before the next account records its own. */
    public void onLogout() {
        flush();
    }
}
