package com.baidu.netdisk.advertise.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * The click target of an advert as the advert server sends it. {@code type} says which action class
 * handles it: "web" (a page), "download" (an app package) or "sdk" (a wallet page or a mini program).
 */
public class Action {

    @SerializedName("type")
    public String type;

    /**
     * The page or package URL, or for "sdk" the SDK's name.
     */
    @SerializedName("action")
    public String action;

    @SerializedName("param")
    public Param param;

    /**
     * Set by the action class's init for the screen that shows the advert.
     */
    protected transient IClickable mClickable;

    public void click() {
        if (mClickable != null) {
            mClickable.click();
        }
    }

    public static class Param {

        /** Title of the advert page. */
        @SerializedName("title")
        public String title;

        /** Offline web packages the advert page may use. */
        @SerializedName("web_packages")
        public String webPackages;

        /** App to open or download instead of the page. */
        @SerializedName("app_package")
        public String appPackage;

        /** Scheme that opens the installed app. */
        @SerializedName("app_ext")
        public String appExt;

        @SerializedName("app_name")
        public String appName;

        @SerializedName("app_version")
        public String appVersion;

        @SerializedName("app_size")
        public long appSize;

        /** JSON parameters of an "sdk" action. */
        @SerializedName("sdk_ext")
        public String sdkExt;
    }
}
