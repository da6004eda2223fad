/*
 * Describes one smart classification tag as Gson reads it from the server and as it is passed
 * between components through a Parcel. The type field takes one of the TYPE_ values, and
 * locationType only carries meaning when type is TYPE_LOCATION. writeToParcel and the parcel
 * constructor walk the nine fields in the same order, so any new field must be added at the same
 * position in both.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class SmartTag implements Parcelable, NoProguard {

    /**
     * Values for type. The JSON key may be either type or tag_type, and when both appear, Gson
     * keeps whichever it reads last.
     */
    public static final int TYPE_THINGS = 1;

    public static final int TYPE_LOCATION = 2;

    public static final int TYPE_PEOPLE = 3;


    ///位置类型为国家
    public static final int LOCATION_TYPE_COUNTRY = 1;
    ///位置类型为城市
    public static final int LOCATION_TYPE_CITY = 2;

    /**
     * 封面fid
     */
    @SerializedName("cover_fid")
    public String coverFid;
    /**
     * 封面缩略图
     */
    @SerializedName("thumb")
    public String thumb;
    /**
     * 智能tag类型，1=物品, 2=地址,3=人脸
     */
    @SerializedName(value = "type", alternate = "tag_type")
    public int type;

    /**
     * tag标识
     */
    @SerializedName("tag_id")
    public String tagId;
    /**
     * tag创建时间戳
     */
    @SerializedName("ctime")
    public int ctime;
    /**
     * tag修改时间戳
     */
    @SerializedName("mtime")
    public int mtime;
    /**
     * tag下的样本数量
     */
    @SerializedName("count")
    public int count;
    /**
     * 智能分类名
     */
    @SerializedName("tag_name")
    public String tagName;
    /**
     * 当type为2（地理位置）时，用此字段代表位置的类型 1【国家】 2【城市】
     */
    @SerializedName("location_type")
    public int locationType;

    public SmartTag() {
    }

    protected SmartTag(Parcel in) {
        coverFid = in.readString();
        thumb = in.readString();
        type = in.readInt();
        tagId = in.readString();
        ctime = in.readInt();
        mtime = in.readInt();
        count = in.readInt();
        tagName = in.readString();
        locationType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * String fields may be null and are written as such. The int fields hold 0 when their key is
     * absent from the JSON, so a type or locationType of 0 is what a missing key yields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverFid);
        dest.writeString(thumb);
        dest.writeInt(type);
        dest.writeString(tagId);
        dest.writeInt(ctime);
        dest.writeInt(mtime);
        dest.writeInt(count);
        dest.writeString(tagName);
        dest.writeInt(locationType);
    }

    public static final Creator<SmartTag> CREATOR =
            new Creator<SmartTag>() {
                @Override
                public SmartTag createFromParcel(final Parcel in) {
                    return new SmartTag(in);
                }

                @Override
                public SmartTag[] newArray(final int size) {
                    return new SmartTag[size];
                }
            };
}
