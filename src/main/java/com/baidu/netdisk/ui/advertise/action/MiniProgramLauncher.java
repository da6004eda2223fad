/*
 * Opens a mini program described by JSON text given at construction. launch parses it into
 * MiniProgramParams and passes the user name and path to ShareManager2.launchMiniProgram.
 */
package com.baidu.netdisk.ui.advertise.action;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * 使用小程序接口
 */
public class MiniProgramLauncher implements ISDKLaunchable {

    private final String paramsJson;
    private MiniProgramParams params;

    public MiniProgramLauncher(String json) {
        paramsJson = json;
    }

    @Override
    public void launch() {
        try {
            // Parse failures are logged, not thrown; the check below then decides whether to
            // launch.
            params = new Gson().fromJson(paramsJson,MiniProgramParams.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("MiniProgramLauncher", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("MiniProgramLauncher", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("MiniProgramLauncher", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("MiniProgramLauncher", e.getMessage(), e);
        }

        // The username key is required; path is passed as parsed and is null when its key is
        // absent.
        if (params == null || TextUtils.isEmpty(params.mUserName)) {
            Logger2.e("MiniProgramLauncher", "AD DBG launch params is error!");
            return;
        }

        ShareManager2.getInstance().launchMiniProgram(params.mUserName, params.mPath);
    }

    /**
     * Maps the JSON keys username and path; other keys are ignored.
     */
    private class MiniProgramParams {

        @SerializedName("username")
        public String mUserName;

        @SerializedName("path")
        public String mPath;
    }
}
