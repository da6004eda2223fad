package com.baidu.netdisk.backup.album;

/**
 * The place the album observers keep while they handle the media library's changes; they hold
 * one for as long as they watch.
 */
public class LocationMarker {
}
