package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How shares go to WeChat, from the WECHAT_INFO server config block: as a mini-program card
 * ("small_program_share"), as a rich card ("rich_share"), and whether the share names the
 * official account id ("use_wechat_id"). All off when the block is empty or unparsable.
 */
public class WechatShareConfig {

    private static final String TAG = "WechatShareConfig";

    public boolean smallProgramShareEnabled;

    /** Same flag as {@link #smallProgramShareEnabled}. */
    public boolean miniProgramEnabled;

    public boolean enableRichShare;

    public boolean useWechatId;

    public WechatShareConfig(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            smallProgramShareEnabled = json.optBoolean("small_program_share", false);
            miniProgramEnabled = smallProgramShareEnabled;
            enableRichShare = json.optBoolean("rich_share", false);
            useWechatId = json.optBoolean("use_wechat_id", false);
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }
}
