/*
 * Stand-in for the mini-program engine (outside code): the authorization panel.
 */
package com.baidu.swan.apps.setting.oauth.request;

public class OAuthPanel {
}
