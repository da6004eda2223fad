/*
 * Declares share actions the main module calls in the share component: opening a share dialog,
 * showing one with a Handler and source code, setting a task type and completing a share task, and
 * starting Sina or note sharing. The @Caller string names the provider class, and every method
 * returns void.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.share.ShareOption;

@Caller("com.baidu.netdisk.share.component.provider.ShareCommonApi")
@Keep
public interface ShareCommonApi {

	@CompApiMethod
	void startShareDialog(final Context context, final ShareOption shareOption);


	/**
	 * Unlike startShareDialog, this needs an Activity, a Handler and an int share source.
	 */
	@CompApiMethod
	void showShareDialog(final Activity activity, final ShareOption shareOption, final Handler handler, final int share_from);


	@CompApiMethod
	void setTaskType(final String source);


	@CompApiMethod
	void completeShareTask();


	/**
	 * All seven share fields are passed as separate Strings, so argument order must match the
	 * parameter list exactly.
	 */
	@CompApiMethod
	void sinaShare(final Activity activity, final String title, final String description, final String wbImg, final String smallImg, final String link, final String lang);

	@CompApiMethod
	void noteShare(final Activity activity, final String content, final int share_from);
}
