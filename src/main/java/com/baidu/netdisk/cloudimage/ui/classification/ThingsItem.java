package com.baidu.netdisk.cloudimage.ui.classification;

import android.text.TextUtils;

/**
 * A thing (tag) of the things list: its id and name, a cover, whether it is recommended (or
 * "other"), and the folder the list is about (null: all photos).
 */
public class ThingsItem implements IClassificationItem {

    public final String tagId;

    public final String coverUrl;

    public final String tagName;

    public final boolean isRecommend;

    public String serverPath;

    public ThingsItem(String tagId, String coverUrl, String tagName, boolean isRecommend) {
        this.tagId = tagId;
        this.coverUrl = coverUrl;
        this.tagName = tagName;
        this.isRecommend = isRecommend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThingsItem)) {
            return false;
        }
        return TextUtils.equals(tagId, ((ThingsItem) o).tagId);
    }

    @Override
    public int hashCode() {
        return tagId == null ? 0 : tagId.hashCode();
    }
}
