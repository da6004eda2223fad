/*
 * Stand-in for the mini-program engine (outside code): asks the user for a scope.
 */
package com.baidu.swan.apps.setting.oauth.request;

public class ScopeAuthorizer {
}
