package com.baidu.netdisk.story.service;

/**
 * The story album service, as NetdiskService hands it out by name (IStoryAlbumServiceInfo).
 */
public interface IStoryAlbumServiceInfo {
}
