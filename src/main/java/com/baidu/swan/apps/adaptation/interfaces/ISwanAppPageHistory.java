/*
 * Records a visited page model to the host's history, using the given context.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import com.baidu.swan.apps.model.PageModel;

/**
 * <p>
 * ISwanAppPageHistory，提供记录历史记录的能力
 * </p>
 */
public interface ISwanAppPageHistory {
	void recordPageHistory(PageModel pageModel, Context context);
}
