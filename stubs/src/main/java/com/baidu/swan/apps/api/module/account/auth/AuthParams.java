/*
 * Stand-in for the mini-program engine (outside code): the parameters of an authorization request.
 */
package com.baidu.swan.apps.api.module.account.auth;

public class AuthParams {
}
