/*
 * Stand-in for the mini-program engine (outside code): the authorization banner.
 */
package com.baidu.swan.apps.setting.oauth.request;

public class OAuthBanner {
}
