/*
 * Interface for the page that shows a baby album's details. Its presenter fills in the cover,
 * name, gender, birthday and relationship through the update methods. It reads back the folder's
 * attribute, whether the details changed and whether they are complete, and can lock the fields
 * against editing.
 */
package com.baidu.netdisk.ui.cloudfile.view;

import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * The baby album info page as its presenter sees it.
 */
public interface IDirInfoBabyView {

    void updateCoverImage(String coverImage);

    void updateBabyName(String babyName);

    void updateBabyGender(String babyGender);

    void updateBabyBirthday(String babyBirthday);

    void updateBabyRelationship(String relationship);

    DirectoryAttribute getDirectoryAttribute();

    boolean isChangeDirInfo();

    boolean isCompleteInformation();

    void disablePropertyEdit();

    BaseFragment getFragment();
}
