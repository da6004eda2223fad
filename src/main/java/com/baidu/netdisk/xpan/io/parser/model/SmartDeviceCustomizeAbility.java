/*
 * Gson-mapped description of a customized feature that a device offers, holding a type code and a
 * comma-separated list of bar operation codes. supportType tells whether a type code is one this
 * code knows, and supportBarOpts filters the raw option string down to the known operation codes.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartDeviceCustomizeAbility implements Parcelable {

    /**
     * cloudfile 同步
     */
    public static final int TYPE_CUSTOMIZE = 1;

    /**
     * only for family album
     */
    public static final int TYPE_FAMILY_ALBUM = 2;

    /**
     * 支持的bar，下载
     */
    public static final String OPT_DOWNLOAD = "1";

    /**
     * 支持的bar，删除
     */
    public static final String OPT_DELETE = "2";

    /**
     * 支持的bar，重命名
     */
    public static final String OPT_RENAME = "3";

    /**
     * 支持的bar，复制
     */
    public static final String OPT_COPY = "4";

    /**
     * Known operation codes; supportBarOpts drops any code that is not in this list.
     */
    private static final List<String> SUPPORT_BAR = Arrays.asList(
            OPT_DOWNLOAD, OPT_DELETE, OPT_RENAME, OPT_COPY);

    public static boolean supportType(int type) {
        // Builds the list of known types on every call; only 1 and 2 return true, and any other
        // int returns false.
        List<Integer> supportType = Arrays.asList(
                TYPE_CUSTOMIZE, TYPE_FAMILY_ALBUM
        );

        return supportType.contains(type);
    }

    /**
     * customize/ family album
     */
    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("subtitle")
    public String subTitle;

    /**
     * 支持的bar，逗号隔开
     */
    @SerializedName("bar_opts")
    public String barOpts;

    @SerializedName("target_dir")
    public String targetDir;

    public List<String> supportBarOpts() {
        // An empty or null option string returns null rather than an empty list, so callers must
        // check for null.
        if (TextUtils.isEmpty(barOpts)) return null;
        String[] optArrays = barOpts.split(",");

        List<String> existOpt = new ArrayList<>();
        // Entries are compared exactly, without trimming, and a repeated code is kept once, in
        // first-seen order. Example: "3,1,3,9" gives ["3","1"].
        for (String opt : optArrays) {
            if (SUPPORT_BAR.contains(opt) && !existOpt.contains(opt)) {
                existOpt.add(opt);
            }
        }

        return existOpt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title is written first and the type third, not in declaration order; the Parcel
        // constructor reads in that same order, so the two must change together.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.type);
        dest.writeString(this.barOpts);
        dest.writeString(this.targetDir);
    }

    public SmartDeviceCustomizeAbility() {
    }

    protected SmartDeviceCustomizeAbility(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.type = in.readInt();
        this.barOpts = in.readString();
        this.targetDir = in.readString();
    }

    public static final Parcelable.Creator<SmartDeviceCustomizeAbility> CREATOR = new Parcelable
            .Creator<SmartDeviceCustomizeAbility>() {
        @Override
        public SmartDeviceCustomizeAbility createFromParcel(Parcel source) {
            return new SmartDeviceCustomizeAbility(source);
        }

        @Override
        public SmartDeviceCustomizeAbility[] newArray(int size) {
            return new SmartDeviceCustomizeAbility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
