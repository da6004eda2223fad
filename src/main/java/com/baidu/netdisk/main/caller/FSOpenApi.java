/*
 * Declares the calls the main module makes into the file-system open component. They cover
 * building intents for the netdisk-open and upload-open screens, testing which open-related screen
 * a given Activity is, and creating an open title bar. Each method carries @CompApiMethod, and the
 * @Caller string names the provider class that these calls are aimed at.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;

import java.util.ArrayList;

/**
 * The annotation value is a fully qualified class name kept as a plain string, so renaming or
 * moving that provider class will not show up as a compile error here.
 */
@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenApi")
@Keep
public interface FSOpenApi {

    @CompApiMethod
    Intent getNetdiskOpenActivityIntent(Context context, ArrayList<Integer> dirType,
                                        String packageName, CallbackParams dataBundle);


    /**
     * Marking type as final on an interface method has no effect on callers or on implementations,
     * which may drop it.
     */
    @CompApiMethod
    Intent getUploadOpenActivityIntent(Context context, String packageName, CallbackParams data,
                                       ArrayList<String> fileTypeList, final int type);


    @CompApiMethod
    int getNetdiskOpenFragment2ChooseTypeSingle();


    /**
     * The is...Activity checks in this interface take a live Activity and return only a boolean,
     * so callers can branch on the screen kind from the result alone.
     */
    @CompApiMethod
    boolean isNetdiskOpenActivity(Activity activity);


    @CompApiMethod
    boolean isOpenDirActivity(Activity activity);


    @CompApiMethod
    boolean isCategoryActivity(Activity activity);


    @CompApiMethod
    boolean isSearchOpenActivity(Activity activity);


    @CompApiMethod
    boolean isUploadOpenActivity(Activity activity);


    /**
     * Returns the category screen's Class object, not an instance.
     */
    @CompApiMethod
    Class<?> getCategoryActivity();


    @CompApiMethod
    boolean isOpenFileDialog(Activity activity);


    @CompApiMethod
    INetdiskOpenTitleBar createNetdiskOpenTitleBar(Activity activity);
}
