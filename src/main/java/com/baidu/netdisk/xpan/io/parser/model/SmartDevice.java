/*
 * Gson-mapped description of a linked smart device, which can also be rebuilt from a database row
 * or carried in a Parcel. Data arrives through Gson, createFromCursor or the Parcel constructor,
 * and wrapDevice can then replace missing strings with defaults. The capability check reads the
 * category and the comma-separated ability string, and getCategoryString turns its result into a
 * localized label. Nested scene and customize abilities are lists of their own Parcelable types,
 * kept in the database as JSON text.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.baidu.netdisk.xpan.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class SmartDevice implements Parcelable, NoProguard {

    /**
     * Category codes compared against device_category; isSupportImageAndVideo accepts only the TV
     * box and screen soundbox codes.
     */
    public static final int CATEGROY_SOUNDBOX = 1;
    public static final int CATEGROY_TV_BOX = 2;
    public static final int CATEGROY_NAS = 3;
    public static final int CATEGROY_SCREEN_SOUNDBOX = 4;

    /**
     * 枚举出所有的category
     */
    public static final Integer[] SUPPORT_CATEGROY_LIST = {
            CATEGROY_SOUNDBOX,
            CATEGROY_TV_BOX,
            CATEGROY_NAS,
            CATEGROY_SCREEN_SOUNDBOX
    };

    /**
     * 能力
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Ability {
    }

    /**
     * 播放音频
     */
    private static final int PLAY_AUDIO = 1;

    /**
     * 预览图片
     */
    private static final int PREVIEW_IMAGE = 2;

    /**
     * 上传下载
     */
    private static final int UPLOAD_DOWNLOAD = 3;

    /**
     * 播放视频
     */
    private static final int PLAY_VIDEO = 4;

    /**
     * 预览分类图片
     */
    private static final int PREVIEW_CLASSIFICATION = 5;

    /**
     * Gson fills each field from the JSON key in its annotation; a key missing from the JSON
     * leaves the field null or zero.
     */
    @SerializedName("device_id")
    public String id;

    /**
     * 设备分类
     */
    @SerializedName("device_category")
    public int category;

    /**
     * 支持功能列表类似report里的形式：1,2,3,4
     */
    @SerializedName("ability")
    public String ability;

    @SerializedName("device_provider")
    public String provider;

    @SerializedName("device_type")
    public String type;

    /**
     * 设备状态 0:不在线 1:在线
     */
    @SerializedName("status")
    public String status;

    @SerializedName("device_brand")
    public String brand;

    @SerializedName("device_name")
    public String name;

    @SerializedName("device_logourl")
    public String iconUrl;

    @SerializedName("guide_desc")
    public String guideDesc;

    /**
     * 引导语图片的地址
     */
    @SerializedName("guide_imgurl")
    public String guideImgUrl;

    /**
     * 额外的信息
     */
    @SerializedName("extra_info")
    public String extraInfo;

    /**
     * 服务器创建时间
     */
    @SerializedName("ctime")
    public long serverCTime;

    /**
     * 服务器修改时间
     */
    @SerializedName("mtime")
    public long serverMTime;

    /**
     * 特殊设备跳转的提示信息
     */
    @SerializedName("jump_tip")
    public String jumpTip;

    /**
     * 周边能力
     */
    @SerializedName("scene_ability")
    public ArrayList<SmartDeviceSceneAbility> sceneAbility;

    /**
     * 设备定制能力
     */
    @SerializedName("customize_ability")
    public ArrayList<SmartDeviceCustomizeAbility> customizeAbility;

    /**
     * 1：萤石摄像机 2：可播放萤石摄像机
     */
    @SerializedName("scene")
    public int scene;

    /**
     * No-argument constructor for objects whose fields are filled afterwards, as Gson or
     * createFromCursor do.
     */
    public SmartDevice() {
    }

    /**
     * 字段缺失时填充默认值。
     */
    public void wrapDevice() {
        // Each string is replaced only when null, so an empty string from the server is kept as
        // is; id and type are left untouched and may stay null.
        if (ability == null) {
            ability = "";
        }
        if (provider == null) {
            provider = "";
        }
        if (status == null) {
            // Status defaults to "0", the offline value, not to an empty string.
            status = "0";
        }
        if (brand == null) {
            brand = "";
        }
        if (name == null) {
            name = "";
        }
        if (iconUrl == null) {
            iconUrl = "";
        }
        if (guideDesc == null) {
            guideDesc = "";
        }
        if (guideImgUrl == null) {
            guideImgUrl = "";
        }
        if (extraInfo == null) {
            extraInfo = "";
        }
        if (jumpTip == null) {
            jumpTip = "";
        }
    }

    /**
     * 从数据库里面获取device信息
     */
    public SmartDevice createFromCursor(Cursor cursor) {
        // Builds and returns a new object; the receiver's own fields are neither read nor changed.
        // Column 0 is skipped and columns 1 to 16 are read by fixed index, so the query's column
        // order must match these indexes. Status and jumpTip are not read and stay null.
        SmartDevice smartDevice = new SmartDevice();
        smartDevice.id = cursor.getString(1);
        smartDevice.category = cursor.getInt(2);
        smartDevice.provider = cursor.getString(3);
        smartDevice.type = cursor.getString(4);
        smartDevice.brand = cursor.getString(5);
        smartDevice.name = cursor.getString(6);
        smartDevice.iconUrl = cursor.getString(7);
        smartDevice.guideDesc = cursor.getString(8);
        smartDevice.guideImgUrl = cursor.getString(9);
        smartDevice.extraInfo = cursor.getString(10);
        smartDevice.serverCTime = cursor.getLong(11);
        smartDevice.serverMTime = cursor.getLong(12);
        smartDevice.ability = cursor.getString(13);
        smartDevice.scene = cursor.getInt(14);
        // Scene abilities are stored as JSON text; an empty or null column leaves the list null.
        String sceneAbilityData = cursor.getString(15);
        if (!TextUtils.isEmpty(sceneAbilityData)) {
            try {
                smartDevice.sceneAbility = new Gson().fromJson(sceneAbilityData,
                        new TypeToken<ArrayList<SmartDeviceSceneAbility>>() {
                        }.getType());
            } catch (Exception e) {
                // A parse failure is caught and yields a null list instead of failing the whole
                // row.
                smartDevice.sceneAbility = null;
            }
        }
        // Column 16 gets the same handling for customize abilities: empty text or a parse failure
        // both end with a null list.
        String customDate = cursor.getString(16);
        if (!TextUtils.isEmpty(customDate)) {

            try {
                smartDevice.customizeAbility = new Gson().fromJson(customDate,
                        new TypeToken<ArrayList<SmartDeviceCustomizeAbility>>() {
                        }.getType());
            } catch (Exception e) {
                smartDevice.customizeAbility = null;
            }
        }
        return smartDevice;
    }

    /**
     * 支持图片 视频
     */
    public boolean isSupportImageAndVideo() {
        // True only for category 2 or 4 whose ability string splits into at least two
        // comma-separated entries and contains both "4" and "2". Example: category 2 with ability
        // "2,4" gives two entries containing both, so true; ability "4" gives one entry, so false
        // even on a TV box. The contains checks look at the whole string, not at the split
        // entries.
        return (category == CATEGROY_TV_BOX || category == CATEGROY_SCREEN_SOUNDBOX)
                && !TextUtils.isEmpty(ability) && ability.split(",").length > 1
                && ability.contains(String.valueOf(PLAY_VIDEO)) && ability.contains(String.valueOf(PREVIEW_IMAGE));
    }

    public String getCategoryString(Context context) {
        String type;
        // With image and video support the label joins the picture and video strings with a slash;
        // otherwise it is the picture string alone.
        if (isSupportImageAndVideo()) {
            type = context.getString(R.string.type_pic) + "/" + context.getString(R.string.type_video);
        } else {
            type = context.getString(R.string.type_pic);
        }
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field; status and jumpTip are
        // written here even though createFromCursor does not fill them.
        dest.writeString(this.id);
        dest.writeInt(this.category);
        dest.writeString(this.ability);
        dest.writeString(this.provider);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.brand);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.guideDesc);
        dest.writeString(this.guideImgUrl);
        dest.writeString(this.extraInfo);
        dest.writeLong(this.serverCTime);
        dest.writeLong(this.serverMTime);
        dest.writeString(this.jumpTip);
        // Each nested list is written with a length prefix, and a null list round-trips as null.
        dest.writeTypedList(this.sceneAbility);
        dest.writeTypedList(this.customizeAbility);
        dest.writeInt(this.scene);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, rebuilding the nested
     * lists with their own CREATOR objects.
     */
    protected SmartDevice(Parcel in) {
        this.id = in.readString();
        this.category = in.readInt();
        this.ability = in.readString();
        this.provider = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.brand = in.readString();
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.guideDesc = in.readString();
        this.guideImgUrl = in.readString();
        this.extraInfo = in.readString();
        this.serverCTime = in.readLong();
        this.serverMTime = in.readLong();
        this.jumpTip = in.readString();
        this.sceneAbility = in.createTypedArrayList(SmartDeviceSceneAbility.CREATOR);
        this.customizeAbility = in.createTypedArrayList(SmartDeviceCustomizeAbility.CREATOR);
        this.scene = in.readInt();
    }

    public static final Parcelable.Creator<SmartDevice> CREATOR = new Parcelable.Creator<SmartDevice>() {
        @Override
        public SmartDevice createFromParcel(Parcel source) {
            return new SmartDevice(source);
        }

        @Override
        public SmartDevice[] newArray(int size) {
            return new SmartDevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
