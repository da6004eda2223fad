package com.baidu.netdisk.ui.cloudp2p.guide;

import android.app.Dialog;
import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * The close mark of the label search guide: closes it (it is not shown again).
 */
public class LabelSearchGuideCancelListener implements View.OnClickListener {

    private final Dialog mDialog;

    public LabelSearchGuideCancelListener(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("label_search_guide_close");
    }
}
