/*
 * Holds the fields of a pay order and carries them between components in a Parcel, each field
 * written and read by hand.
 */
package com.baidu.netdisk.xpan.io.parser.aiapps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A smart program's order, as it asks the pay service to make it (napay?method=makeorder).
 */
public class SwanPolymerPayRequest implements Parcelable {

    public String businessId;

    public String businessName;

    /** The smart program's own order id. */
    public String orderId;

    /** In cents. */
    public long totalPay;

    public long sendFee;

    public String callback;

    public String sign;

    public String orderInfo;

    public String addressInfo;

    public String acceptUser;

    public String acceptPhone;

    public SwanPolymerPayRequest() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, the two longs, then six
     * strings; a field added to one method must go at the same place in the other, or every later
     * value shifts.
     */
    protected SwanPolymerPayRequest(Parcel in) {
        businessId = in.readString();
        businessName = in.readString();
        orderId = in.readString();
        totalPay = in.readLong();
        sendFee = in.readLong();
        callback = in.readString();
        sign = in.readString();
        orderInfo = in.readString();
        addressInfo = in.readString();
        acceptUser = in.readString();
        acceptPhone = in.readString();
    }

    /**
     * flags is not used; null strings survive the trip because writeString and readString carry
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessId);
        dest.writeString(businessName);
        dest.writeString(orderId);
        dest.writeLong(totalPay);
        dest.writeLong(sendFee);
        dest.writeString(callback);
        dest.writeString(sign);
        dest.writeString(orderInfo);
        dest.writeString(addressInfo);
        dest.writeString(acceptUser);
        dest.writeString(acceptPhone);
    }

    /**
     * 0 means nothing here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object from a Parcel through this field, so its name must stay CREATOR.
     */
    public static final Creator<SwanPolymerPayRequest> CREATOR = new Creator<SwanPolymerPayRequest>() {
        @Override
        public SwanPolymerPayRequest createFromParcel(Parcel in) {
            return new SwanPolymerPayRequest(in);
        }

        @Override
        public SwanPolymerPayRequest[] newArray(int size) {
            return new SwanPolymerPayRequest[size];
        }
    };
}
