package com.baidu.netdisk.uiframe.containerimpl.homepage;

import java.io.Serializable;

/**
 * A header row: a title on the left and an entry text on the right; the entry opens its link (a
 * router uri), or the all-services page when there is none.
 */
public class LeftTitleRightEntryInfo implements Serializable {

    public final String title;
    public final String entry;
    public final String entryUri;

    public LeftTitleRightEntryInfo(String title, String entry, String entryUri) {
        this.title = title;
        this.entry = entry;
        this.entryUri = entryUri;
    }
}
