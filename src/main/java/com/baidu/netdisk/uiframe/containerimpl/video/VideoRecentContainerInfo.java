/*
 * Holds the flag that VideoRecentContainer passes into RecentVideoPage when its header button is
 * tapped.
 */
package com.baidu.netdisk.uiframe.containerimpl.video;

import java.io.Serializable;

public class VideoRecentContainerInfo implements Serializable {

    public boolean showAllRecent;

    public VideoRecentContainerInfo(boolean showAllRecent) {
        this.showAllRecent = showAllRecent;
    }
}
