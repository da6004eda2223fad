/*
 * Holds the user-info guide settings, a show flag, a text and a URL, read from a JSON string.
 * Construction needs BaseApplication.getContext() to be usable, because the text's default comes
 * from the expand_space string resource. Gson parses into a temporary instance and init copies all
 * three fields, so a failed parse keeps the defaults.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.basemodule.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class VipCenterConfig2 {
    @SerializedName("is_show_guide_in_userinfo")
    public boolean showGuideInUserinfo = false;

    @SerializedName("guide_text_in_userinfo")
    public String guideTextInUserinfo = BaseApplication.getContext().getString(R.string.expand_space);

    @SerializedName("guide_in_userinfo_url")
    public String guideInUserinfoUrl="";

    /**
     * Without a no-argument constructor, Gson builds its temporary instance without field
     * initializers. Keys missing from the JSON therefore copy in false or null instead of the
     * defaults.
     */
    public VipCenterConfig2(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            VipCenterConfig2 vipCenterConfig2 = gson.fromJson(value, this.getClass());
            // A null parse result, for example from the JSON text null, keeps all three defaults.
            if (vipCenterConfig2 == null) {
                return;
            }
            this.showGuideInUserinfo = vipCenterConfig2.showGuideInUserinfo;
            this.guideTextInUserinfo = vipCenterConfig2.guideTextInUserinfo;
            this.guideInUserinfoUrl = vipCenterConfig2.guideInUserinfoUrl;
        } catch (JsonSyntaxException jsonExcption) {
            Logger2.d("VipCenterConfig", "init.JsonSyntaxException.e:" + jsonExcption.getMessage());
        } catch (JsonIOException IOException) {
            Logger2.d("VipCenterConfig", "init.IOException.e:" + IOException.getMessage());
        } catch (NullPointerException nullPointerExcption) {
            Logger2.d("VipCenterConfig", "init.NullPointerException.e:" + nullPointerExcption.getMessage());
        } catch (JsonParseException parseExcption) {
            Logger2.d("VipCenterConfig", "init.JsonParseException.e:" + parseExcption.getMessage());
        } catch (IllegalArgumentException illegalException) {
            Logger2.d("VipCenterConfig", "init.IllegalArgumentException.e:" + illegalException.getMessage());
        } catch (Exception e) {
            Logger2.w("VipCenterConfig", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
