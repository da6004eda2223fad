package com.baidu.netdisk.wap.launch.extopen;

import android.support.annotation.NonNull;

import com.baidu.netdisk.ui.MainActivity;

/**
 * A wap link whose page opens from the main screen: {@link com.baidu.netdisk.wap.launch.WapControlManager}
 * keeps the handler as the pending launch and runs it once the main screen is showing.
 */
public abstract class ExtOpenHandler {

    public abstract void handleMainActivity(@NonNull MainActivity activity);
}
