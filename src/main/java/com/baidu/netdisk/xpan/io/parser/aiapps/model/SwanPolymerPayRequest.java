package com.baidu.netdisk.xpan.io.parser.aiapps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order a mini program asks the app to place for the polymer payment: the mini program's
 * business, its own order id, the amounts in fen, the order and address details and its signature.
 * It travels from the mini-program process to the app's service.
 */
public class SwanPolymerPayRequest implements Parcelable {

    public String businessId;
    public String businessName;
    public String orderId;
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

    @Override
    public int describeContents() {
        return 0;
    }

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
