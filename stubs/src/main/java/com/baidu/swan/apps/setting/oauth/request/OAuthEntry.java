/*
 * Stand-in for the mini-program engine (outside code): the authorization entry page.
 */
package com.baidu.swan.apps.setting.oauth.request;

public class OAuthEntry {
}
