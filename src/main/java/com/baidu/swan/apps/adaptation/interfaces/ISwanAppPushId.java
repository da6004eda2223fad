/*
 * Requests pay ids, message templates and form ids, each answered through its own callback type
 * rather than a return value. requestMsgTemplate is marked @AnyThread, so it may be called from
 * any thread. requestFormId accepts a null openId and a null tag.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.swan.apps.form.GetFormIdAction;
import com.baidu.swan.apps.form.SwanAppFormIdCallback;
import com.baidu.swan.apps.pay.callback.SwanAppPayIdCallback;

/**
 * <p>
 * ISwanAppPushId，提供获取FormId{@link SwanAppFormIdCallback},PayId{@link SwanAppPayIdCallback}和消息模板的能力
 * </p>
 */
public interface ISwanAppPushId {
	
	void requestPayId(String appId, SwanAppPayIdCallback swanAppPayIdCallback);
	
	@AnyThread
	void requestMsgTemplate(@NonNull String paramsString, @NonNull String appKey, @NonNull GetFormIdAction.GetMsgTplCallback getMsgTplCallback);
	
	void requestFormId(@NonNull String appId, @Nullable String openId
			, @Nullable String tag, SwanAppFormIdCallback swanAppFormIdCallback);
}
