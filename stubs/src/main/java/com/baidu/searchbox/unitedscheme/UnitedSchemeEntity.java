/*
 * Stand-in for the mini-program engine (outside code): a scheme call (engine IPC).
 */
package com.baidu.searchbox.unitedscheme;

public class UnitedSchemeEntity {
}
