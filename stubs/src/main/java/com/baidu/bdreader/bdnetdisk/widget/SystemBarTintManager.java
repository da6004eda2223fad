/*
 * Stands in for the outside reading engine's status bar tint helper
 * (com.baidu.bdreader.bdnetdisk.widget): the engine's test screen only keeps a reference to one.
 */
package com.baidu.bdreader.bdnetdisk.widget;

public class SystemBarTintManager {
}
