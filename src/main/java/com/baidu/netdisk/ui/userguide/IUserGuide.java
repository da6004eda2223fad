package com.baidu.netdisk.ui.userguide;

import android.content.Intent;

/**
 * One guide of a chain of guides: shown in the order of the priorities; each tells its listener
 * whether it showed and whether the chain stops there.
 */
public interface IUserGuide {

    void showGuide();

    int getPriority();

    IUserGuide setResultListener(IGuideResultListener listener);

    /** A screen the guide opened came back. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** The guide's page goes away: its dialog too. */
    void onDismiss();
}
