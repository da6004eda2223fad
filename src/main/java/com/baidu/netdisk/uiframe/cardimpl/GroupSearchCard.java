package com.baidu.netdisk.uiframe.cardimpl;

import android.net.Uri;

/**
 * The group cards of the search results: joining a group found opens the app's join-group link.
 */
public final class GroupSearchCard {

    /** The app's link to the join-group page; the group's gid, sign, invite_uk and invite_time follow. */
    public static final String JOIN_GROUP_LINK = "bdnetdisk://n/action.ADD_GROUP";

    private GroupSearchCard() {
    }

    public static Uri buildJoinGroupUri() {
        return Uri.parse(JOIN_GROUP_LINK);
    }
}
