/*
 * Stand-in for the mini-program engine (outside code): a page of a mini program.
 */
package com.baidu.swan.apps.model;

public class PageModel {
}
