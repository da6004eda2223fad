/*
 * Factory contract for the authorization objects: requests, scope authorizers, entries, pages,
 * panels and banners. Every method is annotated @NonNull, so callers use the result without null
 * checks and implementations must return an object rather than null.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.swan.apps.api.module.account.auth.AuthParams;
import com.baidu.swan.apps.setting.oauth.request.OAuthBanner;
import com.baidu.swan.apps.setting.oauth.request.OAuthEntry;
import com.baidu.swan.apps.setting.oauth.request.OAuthPage;
import com.baidu.swan.apps.setting.oauth.request.OAuthPanel;
import com.baidu.swan.apps.setting.oauth.request.OAuthRequest;
import com.baidu.swan.apps.setting.oauth.request.ScopeAuthorizer;

/**
 * File: IOAuthObjectCreator
 */
public interface IOAuthObjectCreator {
	
	@NonNull
	OAuthRequest createOAuthRequest(Activity activity, boolean isAuthRequest, String openApiNormalUrl, String openApiLoginUrl);
	
	/**
	 * The first parameter is named activity but typed as Context, so any context is accepted here,
	 * unlike the other factory methods, which require an Activity.
	 */
	@NonNull
	ScopeAuthorizer createScopeAuthorizer(Context activity, boolean isPlaceHolderMode, boolean isAuthorizerPanel
			, String[] userAgree, String statueInDialog, boolean isLaunchFromUpdate);
	
	@NonNull
	OAuthEntry createOAuthEntry(Activity activity, AuthParams authParams, Bundle savedInstanceState);
	
	@NonNull
	OAuthPage createOAuthPage(Activity activity, String appName, String appIcon, boolean firstAuth,
							  boolean hasExternal);
	
	@NonNull
	OAuthPanel createOAuthPanel(Activity activity);
	
	@NonNull
	OAuthBanner createOAuthBanner(Activity activity, String appIcon);
}
