/*
 * Stand-in for the mini-program engine's package manager (PMS, outside code): a package.
 */
package com.baidu.swan.pms.model;

public class PkgInfo {
}
