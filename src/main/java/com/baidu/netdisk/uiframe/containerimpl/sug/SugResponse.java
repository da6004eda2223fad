package com.baidu.netdisk.uiframe.containerimpl.sug;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The suggestions for what is being typed into the label search: labels that contain the words.
 */
public class SugResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("errno")
    public int errno;

    @SerializedName("list")
    public ArrayList<String> mSugList;
}
