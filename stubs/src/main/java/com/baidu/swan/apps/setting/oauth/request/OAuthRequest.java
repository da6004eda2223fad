/*
 * Stand-in for the mini-program engine (outside code): an authorization request.
 */
package com.baidu.swan.apps.setting.oauth.request;

public class OAuthRequest {
}
