/*
 * Stands in for the outside reading engine's event receivers (com.baidu.bdreader.bdnetdisk.event).
 */
package com.baidu.bdreader.bdnetdisk.event;

public interface EventHandler {

    void onEvent(Event event);
}
