package com.baidu.netdisk.ui.share;

/**
 * Creates the group whose link is shared, once the user picked where to share it. A null name
 * and member list create a group with the default name and no invited members.
 */
public interface IShareEmptyGroupLinkHelper {

    void onShareTypeSelected(int shareType);

    void createEmptyGroup(String groupName, long[] uks);
}
