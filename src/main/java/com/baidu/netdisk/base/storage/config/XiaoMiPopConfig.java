/*
 * Holds a pop-up's show flag, title, content, image URL and download URL, read from a JSON string.
 * init copies showPop as parsed but copies each string only when it is non-empty, so a blank
 * string in the JSON leaves that field null.
 */
package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class XiaoMiPopConfig {
    @SerializedName("show")
    public boolean showPop = false;
    @SerializedName("title")
    public String mTitle;
    /**
     * The JSON key for this field is context, not content.
     */
    @SerializedName("context")
    public String mContent;
    @SerializedName("image_url")
    public String mImageUrl;
    @SerializedName("download_url")
    public String mDownloadUrl;
    /**
     * Null or empty text skips parsing and leaves showPop false and every string null.
     */
    public XiaoMiPopConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            init(value);
        }
    }

    private void init(String value) {
        try {
            Gson gson = new Gson();
            XiaoMiPopConfig info =
                    gson.fromJson(value, this.getClass());
            if (info != null) {
                showPop = info.showPop;
                if (!TextUtils.isEmpty(info.mTitle)) {
                    mTitle = info.mTitle;
                }
                if (!TextUtils.isEmpty(info.mContent)) {
                    mContent = info.mContent;
                }
                if (!TextUtils.isEmpty(info.mImageUrl)) {
                    mImageUrl = info.mImageUrl;
                }
                if (!TextUtils.isEmpty(info.mDownloadUrl)) {
                    mDownloadUrl = info.mDownloadUrl;
                }
            }
        } catch (JsonSyntaxException e) {
            Logger2.e("ConfigXiaoMiPop", e.getMessage(), e);
        }
    }
}
