package com.baidu.netdisk.ui.cloudp2p.guide;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudp2p.search.FriendGroupLabelSearchPage;

/**
 * "Have a look" on the label search guide: closes the guide and opens the friends, groups and
 * labels search.
 */
public class LabelSearchGuideConfirmListener implements View.OnClickListener {

    private final Activity mActivity;

    private final Dialog mDialog;

    public LabelSearchGuideConfirmListener(Activity activity, Dialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (mActivity.isFinishing()) {
            return;
        }
        new FriendGroupLabelSearchPage().showPage(mActivity, "from_label_search_guide");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("label_search_guide_confirm");
    }
}
