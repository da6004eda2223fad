package com.baidu.netdisk.secondpwd.cardpackage.network.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card type the server lets the account keep in its card package.
 */
public class ValidTypeBean implements Parcelable {

    /** The type's name as the server calls it. */
    public String cardTypeName;

    /** The type id (CardType.fromTypeId). */
    public int type;

    /** How a card of this type is added (the server's option source). */
    public int cardOptSource;

    /** Whether the type can be added now. */
    public boolean validate;

    /** The type's place in the list. */
    public int viewPosition;

    public ValidTypeBean(String cardTypeName, int type, int cardOptSource, boolean validate, int viewPosition) {
        this.cardTypeName = cardTypeName;
        this.type = type;
        this.cardOptSource = cardOptSource;
        this.validate = validate;
        this.viewPosition = viewPosition;
    }

    protected ValidTypeBean(Parcel in) {
        cardTypeName = in.readString();
        type = in.readInt();
        cardOptSource = in.readInt();
        validate = in.readInt() == 1;
        viewPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardTypeName);
        dest.writeInt(type);
        dest.writeInt(cardOptSource);
        dest.writeInt(validate ? 1 : 0);
        dest.writeInt(viewPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ValidTypeBean> CREATOR = new Creator<ValidTypeBean>() {
        @Override
        public ValidTypeBean createFromParcel(Parcel in) {
            return new ValidTypeBean(in);
        }

        @Override
        public ValidTypeBean[] newArray(int size) {
            return new ValidTypeBean[size];
        }
    };
}
