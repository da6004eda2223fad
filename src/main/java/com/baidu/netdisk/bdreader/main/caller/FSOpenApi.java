/*
 * Declares, as a bodiless Java interface, calls that build intents for, recognise, and create UI
 * parts for a set of open and upload activities; the implementation sits under the class name
 * given in @Caller. The Intent-returning methods only build the intent and leave launching it to
 * the caller. The boolean checks each answer for one given Activity instance. @Keep stops code
 * shrinking from removing or renaming the interface and its members.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.open.INetdiskOpenTitleBar;

import java.util.ArrayList;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSOpenApi")
@Keep
public interface FSOpenApi {

    /**
     * Returns the Intent rather than starting it, so the caller decides how and when to launch it.
     */
    @CompApiMethod
    public Intent getNetdiskOpenActivityIntent(Context context,
                                               ArrayList<Integer> chooseTypes,
                                               String defaultCloudPath,
                                               CallbackParams serverCallbackParams);

    /**
     * deleteLocalFile is an int, not a boolean, so this signature does not fix which values it
     * accepts; that is left to the implementation.
     */
    @CompApiMethod
    public Intent getUploadOpenActivityIntent(Context context,
                                              String uploadPath,
                                              CallbackParams serverCallbackParams,
                                              ArrayList<String> filePaths,
                                              int deleteLocalFile);

    /**
     * Returns an int, the same element type that chooseTypes holds in
     * getNetdiskOpenActivityIntent.
     */
    @CompApiMethod
    public int getNetdiskOpenFragment2ChooseTypeSingle();

    @CompApiMethod
    public boolean isNetdiskOpenActivity(Activity activity);

    @CompApiMethod
    public boolean isCategoryActivity(Activity activity);

    @CompApiMethod
    public boolean isUploadOpenActivity(Activity activity);

    @CompApiMethod
    public boolean isSearchOpenActivity(Activity activity);

    @CompApiMethod
    public boolean isOpenFileDialog(Activity activity);

    @CompApiMethod
    public boolean isOpenDirActivity(Activity activity);

    /**
     * Returns the INetdiskOpenTitleBar interface type, not a concrete view, so the caller works
     * with the title bar only through that interface.
     */
    @CompApiMethod
    public INetdiskOpenTitleBar createNetdiskOpenTitleBar(Activity activity);

    @CompApiMethod
    public Class<?> getCategoryActivity();

}
