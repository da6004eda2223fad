package com.baidu.swan.apps.adaptation.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.swan.apps.account.OnSwanAppLoginResultListener;
import com.baidu.swan.apps.account.SwanAppAccountStatusChangedListener;

/**
 * Defines all external interactions centered on account
 */
public interface ISwanAppAccount {
	
	/**
	 * Check whether the current account is login
	 *
	 * @return Is logined or not.
	 */
	boolean isLogin(Context context);
	
	/**
	 * Login
	 *
	 * @param listener OnSwanAppLoginResultListener
	 */
	void login(Activity activity, Bundle bundle, OnSwanAppLoginResultListener listener);
	
	/**
	 * Obtain the current account nickname
	 *
	 * @return The nickname of current account.
	 */
	String getUserName(Context context);
	
	/**
	 * Obtain the current account unique Id, if Is not logint, return null
	 *
	 * @return String of the current account unique Id, could be null.
	 */
	String getUid(@NonNull Context context);
	
	/**
	 * Obtain the current account display name. The display priority is: verified org name > nick
	 * name.
	 *
	 * @return String of the current display name.
	 */
	String getDisplayName(@NonNull Context context);
	
	/**
	 * Add SwanAppAccountStatusChangedListener as a listener.
	 *
	 * @param listener SwanAppAccountStatusChangedListener object.
	 */
	void addAccountStatusListener(SwanAppAccountStatusChangedListener listener);
	
	/**
	 * Defines developer identity check callback function.
	 */
	public interface CheckDeveloperCallback {
		
		/**
		 * It will be invoked when developer identity check succeeded.
		 *
		 * @param isDeveloper Whether the current user is a developer.
		 */
		void onCheckResult(boolean isDeveloper);
		
		/**
		 * It will be invoked when developer identity check failed.
		 *
		 * @param e exception
		 */
		void onCheckFailed(Exception e);
	}
}
