/*
 * Opens documents by URI and MIME type and checks whether a file extension is supported. It can
 * also open a document through a plugin, whose download is reported through a
 * PluginDownloadCallBack.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.baidu.swan.apps.scheme.actions.OpenDocumentAction;

/**
 * <p>
 * ISwanAppDocument 提供读取文档并且打开文档的能力
 * </p>
 */
public interface ISwanAppDocument {
	boolean openDocument(Activity activity, Uri uri, String mimeType);
	
	boolean isDocumentSupported(Context context, String extension);
	
	boolean openDocumentWithPlugin(Activity activity, String mimeType, OpenDocumentAction.PluginDownloadCallBack pluginDownloadCallBack);
}
