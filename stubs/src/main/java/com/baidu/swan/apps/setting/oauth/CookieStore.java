/*
 * Stand-in for the mini-program engine (outside code): the cookies of the mini-program requests.
 */
package com.baidu.swan.apps.setting.oauth;

public interface CookieStore {
}
