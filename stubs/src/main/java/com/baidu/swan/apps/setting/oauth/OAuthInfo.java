/*
 * Stand-in for the mini-program engine (outside code): a scope the user is asked to allow.
 */
package com.baidu.swan.apps.setting.oauth;

public class OAuthInfo {
}
