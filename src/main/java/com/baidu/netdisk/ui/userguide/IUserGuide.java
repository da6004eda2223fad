package com.baidu.netdisk.ui.userguide;

import android.content.Intent;

/**
 * A guide of a guide chain: it shows itself when asked and reports through its result listener.
 */
public interface IUserGuide {

    void showGuide();

    int getPriority();

    IUserGuide setResultListener(IGuideResultListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDismiss();
}
