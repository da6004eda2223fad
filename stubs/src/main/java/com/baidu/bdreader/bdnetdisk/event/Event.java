/*
 * Stands in for the outside reading engine's events (com.baidu.bdreader.bdnetdisk.event): what the
 * engine hands its EventHandlers.
 */
package com.baidu.bdreader.bdnetdisk.event;

public class Event {
}
