package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of a title bar's option menu: its text, icon, type (what a click does) and, for a text
 * option, its text colour.
 */
public class OptionItem implements Parcelable, Serializable {

    public String text;
    public int resourceId;
    public int typeId;
    /** A colour resource for a text option; 0 for the default. */
    public int textColorId;

    public OptionItem(String text, int resourceId, int typeId) {
        this.text = text;
        this.resourceId = resourceId;
        this.typeId = typeId;
    }

    protected OptionItem(Parcel in) {
        text = in.readString();
        resourceId = in.readInt();
        typeId = in.readInt();
        textColorId = in.readInt();
    }

    public void updataTextColor(int colorId) {
        textColorId = colorId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(resourceId);
        dest.writeInt(typeId);
        dest.writeInt(textColorId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel in) {
            return new OptionItem(in);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };
}
