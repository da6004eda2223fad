/*
 * Stand-in for the mini-program engine (outside code): the answer of a mini-program API.
 */
package com.baidu.swan.apps.api.result;

public class ApiResult {
}
