package com.baidu.netdisk.ui.webview.hybrid.param;

import com.google.gson.annotations.SerializedName;

/**
 * WPJS_ability_task doTask: a points task the user completed on the page.
 */
public class DoTaskParam {

    @SerializedName("taskId")
    public long taskId;

    @SerializedName("taskClassId")
    public long taskClassId;

    @SerializedName("source")
    public String source;
}
