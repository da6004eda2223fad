package com.baidu.netdisk.cloudimage.ui.things;

import com.baidu.netdisk.cloudimage.io.model.ImageTag;

import java.util.ArrayList;

/**
 * The screen where the user chooses the tags of a photo.
 */
public interface IModifyTagsView {

    /** The tags were saved (true) or not. */
    void modifyCompleted(boolean result);

    /** The tags chosen now, in the order chosen. */
    ArrayList<ImageTag> getSelectedTags();

    /** The chosen tag of this id, or null. */
    ImageTag findSelectedTag(String tagId);

    /** The photo's file id. */
    long getFileId();
}
