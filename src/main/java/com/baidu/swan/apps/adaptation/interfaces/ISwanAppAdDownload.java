/*
 * Declares three download entry points and ships a fallback implementation, DefaultAdDownload. In
 * the fallback, all three entry points go to startDownload, which reads only the url field of the
 * params. The scheme entity, download type, callback handler and callback are ignored, so no
 * progress or result is reported through them. The download is handed to the system
 * DownloadManager, and the system downloads screen is then opened.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.searchbox.app.context.AppContextHolder;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.UnitedSchemeEntity;
import com.baidu.swan.apps.adlanding.download.callback.ISwanAdDownloadCallback;
import com.baidu.swan.apps.res.widget.toast.UniversalToast;
import com.baidu.swan.apps.scheme.actions.SwanAppDownloadAction;
import com.baidu.swan.apps.util.SwanAppUtils;

import org.json.JSONObject;

/**
 * <p>
 * ISwanAppAdDownload 提供下载文件能力
 * </p>
 */
public interface ISwanAppAdDownload {
	boolean download(Context context, JSONObject params);
	
	boolean downloadWithHandler(@NonNull Context context, @NonNull UnitedSchemeEntity unitedSchemeEntity,
								@NonNull SwanAppDownloadAction.SwanAppDownloadType type,
								@NonNull JSONObject params,
								@NonNull CallbackHandler callbackHandler);
	
	boolean downloadWithCallback(@NonNull Context context, @NonNull JSONObject params,
								 @NonNull SwanAppDownloadAction.SwanAppDownloadType type,
								 @NonNull ISwanAdDownloadCallback callback);
	
	class DefaultAdDownload implements ISwanAppAdDownload {
		
		
		@Override
		public boolean download(Context context, JSONObject params) {
			return startDownload(context, params);
		}
		
		@Override
		public boolean downloadWithHandler(@NonNull Context context, @NonNull UnitedSchemeEntity unitedSchemeEntity,
										   @NonNull SwanAppDownloadAction.SwanAppDownloadType type,
										   @NonNull JSONObject params, @NonNull CallbackHandler callbackHandler) {
			return startDownload(context, params);
		}
		
		@Override
		public boolean downloadWithCallback(@NonNull Context context, @NonNull JSONObject params,
											@NonNull SwanAppDownloadAction.SwanAppDownloadType type,
											@NonNull ISwanAdDownloadCallback callback) {
			return startDownload(context, params);
		}
		
		/**
		 * Returns true only when the URL is non-empty, the DownloadManager service exists and the
		 * downloads activity starts. An empty URL shows a toast and returns false, and a missing
		 * service also returns false.
		 */
		private boolean startDownload(Context context, JSONObject params) {
			String downloadUrl = params.optString("url");
			if (TextUtils.isEmpty(downloadUrl)) {
				UniversalToast.show(AppContextHolder.getAppContext(), "download url is empty");
				return false;
			}
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
			// The file name is the text after the last slash, so a URL ending in /files/app.apk
			// saves as app.apk. With no slash, lastIndexOf gives -1 and the whole URL is used. A
			// URL ending in a slash gives an empty name.
			request.setDestinationInExternalPublicDir("", downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
			DownloadManager downloadManager = (DownloadManager) AppContextHolder.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
			if (null != downloadManager) {
				downloadManager.enqueue(request);
				// Once the request is queued, the return value depends only on whether this
				// downloads activity could be started.
				Intent intent_downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
				return SwanAppUtils.startActivitySafely(context, intent_downloads);
			}
			return false;
		}
	}
}
