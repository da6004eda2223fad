/*
 * Exposes the host's CookieStore from the OAuth settings package.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.apps.setting.oauth.CookieStore;

public interface ISwanAppCookie {
	
	CookieStore getCookieStore();
	
}
