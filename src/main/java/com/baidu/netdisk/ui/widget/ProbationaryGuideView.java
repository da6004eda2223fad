package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The place on a transfer screen where the download speed-up trial is offered; the trial's own
 * layout (business platform) sits in it and reports the user's choices to the listener.
 */
public class ProbationaryGuideView extends LinearLayout {

    /**
     * What the trial layout asks of the screen that shows it.
     */
    public interface OnProbationaryGuideListener {

        /** Whether a download is running, which the trial speeds up. */
        boolean hasRunningTask();

        /** The user chose to buy membership (fromProbationary: from the trial's offer). */
        void onBuyVipClick(boolean fromProbationary);

        /**
         * The user chose to buy the speed-up privilege after the trial: the purchase page and the
         * texts of the dialogs about it.
         */
        void onBuyPrivilege(String buyPrivilegeUrl, long endTime, long buyExpiredTime, String endOverdueDialogContent,
                            String svipDialogContent, String privilegeLeftDialogContent);

        /** The user started the trial. */
        void onProbationaryClick();
    }

    public ProbationaryGuideView(Context context) {
        super(context);
    }

    public ProbationaryGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
