package com.baidu.netdisk.cloudimage.io.model;

import android.text.TextUtils;

import com.baidu.netdisk.cloudimage.ui.classification.IClassificationItem;

/**
 * A person the album recognised in the account's photos: id, the name the user gave, the cover
 * (a face), the relation to the user and, when the person is a user too, their uk.
 */
public class ImagePerson implements IClassificationItem {

    public String personId;

    public String name;

    public String coverUrl;

    public String relation;

    public long uk;

    /** Two entries of the same person id are the same person. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImagePerson)) {
            return false;
        }
        return TextUtils.equals(personId, ((ImagePerson) o).personId);
    }

    @Override
    public int hashCode() {
        return personId == null ? 0 : personId.hashCode();
    }
}
