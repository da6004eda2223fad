/*
 * Statistics logging sink: records values, event lists, durations, timestamped events, flags and
 * errors, most of them tagged with an integer type. It also gives the logging layer an
 * ExecutorService for background work and a writable SQLiteDatabase for storage, and the
 * implementation provides both.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

/**
 * <p>
 * ISwanAppUBC，用于提供ubc的能力
 * </p>
 */
public interface ISwanAppUBC {
	/**
	 * 给value类型的数据提供打点日志
	 */
	void recordValue(String key, Object value, int type);
	
	/**
	 * 给耗时类型提供打点功能
	 */
	void recordEvents(String duration, int type, JSONArray LaunchEvent);
	
	/**
	 * 给耗时类型提供打点功能
	 */
	void recordDuration(String id, String source, int type, String eventType, int duration);
	
	void recordEventWithTime(String id, String source, int type, String eventType, long time, int version);
	
	void setFlag(String id, int flag);
	
	/**
	 * 提供错误的上报日志
	 */
	void recordError(String errorId, int errorCode, String errMsg);
	
	/**
	 * 提供线程池的获取，给ubc使用
	 */
	ExecutorService getExecutor();
	
	/**
	 * 提供sqlDatabase给ubc使用
	 */
	SQLiteDatabase getWritableDatabase();
	
}
