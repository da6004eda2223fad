package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.recent.service.RecentServiceLauncher;
import com.baidu.netdisk.uiframe.ICleanRecordHelper;

import java.util.List;

/**
 * Removes the user's recently used records through the recent-record service and tells the
 * option bar view how it went: onDeleteSuccess(1) when the server removed them, onDeleteFailed(2)
 * otherwise (the service's "started" answer, 3, is not passed on).
 */
public class CleanRecordHelper implements ICleanRecordHelper {

    private final IOptionBarView mOptionBarView;

    public CleanRecordHelper(IOptionBarView optionBarView) {
        mOptionBarView = optionBarView;
    }

    /**
     * state is the page's operation state; the records of every state are kept in one service.
     */
    @Override
    public void cleanRecords(int state, List<String> fileIds, boolean cleanAll) {
        Context context = mOptionBarView.getContext();
        CleanReceiver receiver = new CleanReceiver(mOptionBarView, new Handler());
        if (!cleanAll) {
            RecentServiceLauncher.startDeleteRecent(context, receiver, fileIds);
            return;
        }
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return;
        }
        // The same request as RecentServiceLauncher.startDeleteRecent, for every record.
        Intent intent = BaseServiceHelper.createServiceIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 32)
                .setAction("com.baidu.netdisk.ACTION_DELETE_RECENT")
                .putExtra("delete_all", true);
        BaseServiceHelper.startTargetVersionService(27, context, intent);
    }

    private static class CleanReceiver extends WeakRefResultReceiver<IOptionBarView> {

        CleanReceiver(IOptionBarView view, Handler handler) {
            super(view, handler);
        }

        @Override
        protected void onResult(@NonNull IOptionBarView view, int resultCode, Bundle resultData) {
            if (view.getActivity() == null || view.getActivity().isFinishing()) {
                return;
            }
            if (resultCode == 1) {
                view.onDeleteSuccess(1);
            } else if (resultCode == 2) {
                view.onDeleteFailed(2);
            }
        }
    }
}
