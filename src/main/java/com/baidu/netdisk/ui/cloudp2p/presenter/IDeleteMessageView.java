package com.baidu.netdisk.ui.cloudp2p.presenter;

import android.app.Activity;

import java.util.List;

/**
 * A screen that deletes conversations and is told how it went.
 */
public interface IDeleteMessageView {

    Activity getActivity();

    /**
     * @param muks      the users whose conversations were deleted
     * @param mgids     the groups whose conversations were deleted
     * @param selection the local conversation rows to delete
     */
    void deleteMessagesSuccess(List<String> muks, List<String> mgids, String selection);

    void deleteMessagesFailed();
}
