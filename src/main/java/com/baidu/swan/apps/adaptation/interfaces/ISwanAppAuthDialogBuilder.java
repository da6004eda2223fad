/*
 * Lets the host build the authorization dialog from the runtime, the OAuth info and the JSON auth
 * params. It returns a SwanAppAlertDialog builder rather than a dialog, so showing the dialog
 * stays with the caller.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.swan.apps.res.widget.dialog.SwanAppAlertDialog;
import com.baidu.swan.apps.runtime.SwanAppRuntime;
import com.baidu.swan.apps.setting.oauth.OAuthInfo;

import org.json.JSONObject;

public interface ISwanAppAuthDialogBuilder {
	
	SwanAppAlertDialog.Builder buildAuthDialog(Context context,
							   SwanAppRuntime runTime,
							   OAuthInfo eEntry,
							   JSONObject authParams,
							   DialogInterface.OnClickListener scopeClickListener);
	
}
