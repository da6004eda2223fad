package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;

import com.baidu.netdisk.cloudp2p.service.ISendFilesSplitToGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends picked files from a screen: one message carries at most MAX_FILES_PER_MESSAGE files, so
 * a larger pick goes out as several messages, in order.
 */
public class SendFilesFromUIHelper {

    static final int MAX_FILES_PER_MESSAGE = 100;

    private final Context mContext;

    public SendFilesFromUIHelper(Context context) {
        mContext = context;
    }

    /**
     * @param source where the files come from: 0 and 2 the cloud drive, 1 this device
     */
    public void sendFiles(List<?> files, ISendFilesSplitToGroups sender, int source) {
        if (files == null || files.isEmpty() || sender == null) {
            return;
        }
        for (int start = 0; start < files.size(); start += MAX_FILES_PER_MESSAGE) {
            int end = Math.min(files.size(), start + MAX_FILES_PER_MESSAGE);
            sender.sendFiles(new ArrayList<Object>(files.subList(start, end)), source);
        }
    }
}
