package com.baidu.netdisk.cloudimage.ui.classification;

/**
 * The classification tab of the album screen (AlbumTimelineActivity): the people, places and
 * things of the whole album, with the operation entry of the places ("extra_show_operation").
 */
public class CloudImageClassificationFragment extends ClassificationFragment {
}
