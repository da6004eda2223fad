/*
 * Reads history records as ContentValues. The list may be null, so check for null before
 * iterating.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.ContentValues;
import android.support.annotation.Nullable;

import java.util.List;

public interface ISwanAppHistory {
	
	@Nullable
	List<ContentValues> getHistoryRecords();
}
