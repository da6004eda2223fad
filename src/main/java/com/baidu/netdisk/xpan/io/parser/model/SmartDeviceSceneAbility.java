/*
 * Gson-mapped scene ability of a device, holding a category, a mode and a comma-separated string
 * of setting option codes. settingOption parses that string into the known codes, and hasSetting
 * reports whether any remain.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SmartDeviceSceneAbility implements Parcelable {

    /**
     * 解绑
     */
    public static final String SETTING_OPTION_UNBIND = "1";

    /**
     * 重命名
     */
    public static final String SETTING_OPTION_RENAME = "2";

    /**
     * 修改云描述
     */
    public static final String SETTING_OPTION_CLOUD_DESC = "3";

    /**
     * 设置的列表
     */
    private static final String[] SUPPORT_SETTING_OPTIONS = new String[]{
            SETTING_OPTION_UNBIND, SETTING_OPTION_RENAME
    };

    /**
     * 不支持列表
     */
    public static final int MODE_FILE = 1;

    /**
     * 支持列表
     */
    public static final int MODE_DIR_OR_CLASSIFICATION = 2;

    /**
     * 目录或分类目录
     */
    @SerializedName("category")
    public int category;

    /**
     * 模式
     */
    @SerializedName("mode")
    public int mode;

    /**
     * 设置选项
     */
    @SerializedName("setting")
    public String setting;

    /**
     * Parses the setting string on every call; returns true when at least one known option is
     * present.
     */
    public boolean hasSetting() {
        return settingOption().size() > 0;
    }

    public List<String> settingOption() {
        if (TextUtils.isEmpty(setting)) {
            // An empty or null setting gives an immutable empty list, so hasSetting returns false.
            return Collections.emptyList();
        }
        String[] settingList = setting.split(",");
        List<String> existSetting = new ArrayList<>();
        for (String s : settingList) {
            // binarySearch needs the options array sorted; "1" before "2" meets that, and any
            // option added to the array must keep it sorted. Code "3" is not in the array, so it
            // is dropped, and repeats are kept once. Example: "2,3,1,2" gives ["2","1"].
            if (Arrays.binarySearch(SUPPORT_SETTING_OPTIONS, s) >= 0
                    && !existSetting.contains(s)) {
                existSetting.add(s);
            }
        }

        return existSetting;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints are written first and then the string, and the Parcel constructor reads
        // them back in the same order.
        dest.writeInt(this.category);
        dest.writeInt(this.mode);
        dest.writeString(this.setting);
    }

    public SmartDeviceSceneAbility() {
    }

    protected SmartDeviceSceneAbility(Parcel in) {
        this.category = in.readInt();
        this.mode = in.readInt();
        this.setting = in.readString();
    }

    public static final Parcelable.Creator<SmartDeviceSceneAbility> CREATOR = new Parcelable
            .Creator<SmartDeviceSceneAbility>() {
        @Override
        public SmartDeviceSceneAbility createFromParcel(Parcel source) {
            return new SmartDeviceSceneAbility(source);
        }

        @Override
        public SmartDeviceSceneAbility[] newArray(int size) {
            return new SmartDeviceSceneAbility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
