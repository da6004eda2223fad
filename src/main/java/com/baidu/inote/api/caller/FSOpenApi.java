/*
 * Declares calls, each marked @CompApiMethod and none implemented here, that tell whether an
 * Activity is one of several open, upload, category, directory or search screens, and that supply
 * those screens' Activity class, launch Intents and title bar. The @Caller string ties the
 * interface to a fully qualified name. @Keep stops code shrinking from removing or renaming the
 * interface so that this link holds.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;

import java.util.ArrayList;

@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenApi")
public interface FSOpenApi {
    @CompApiMethod
    boolean isUploadOpenActivity(Activity activity);

    @CompApiMethod
    boolean isCategoryActivity(Activity activity);

    @CompApiMethod
    Class<?> getCategoryActivity();

    @CompApiMethod
    int getNetdiskOpenFragment2ChooseTypeSingle();

    @CompApiMethod
    boolean isNetdiskOpenActivity(Activity activity);

    @CompApiMethod
    boolean isOpenFileDialog(Activity activity);

    @CompApiMethod
    boolean isOpenDirActivity(Activity activity);

    @CompApiMethod
    boolean isSearchOpenActivity(Activity activity);

    /**
     * Returns an Intent without starting it, so the caller launches it. chooseType is a plain int
     * and this declaration checks no range for it.
     */
    @CompApiMethod
    Intent getUploadOpenActivityIntent(Context context, String sourcePkg, CallbackParams params, ArrayList<String> filePaths, int chooseType);

    /**
     * Takes the category list as boxed Integers in an ArrayList, so callers must box ids. The
     * source package and CallbackParams come in a different order than in the upload Intent above.
     */
    @CompApiMethod
    Intent getNetdiskOpenActivityIntent(Context context, ArrayList<Integer> fileCategoryList, String srcPackageName, CallbackParams callbackParams);

    @CompApiMethod
    INetdiskOpenTitleBar createNetdiskOpenTitleBar(final Activity activity);
}
