/*
 * Holds one order, filled by Gson from the server's JSON keys and passed between components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so adding or reordering a field means changing both together.
 */
package com.baidu.netdisk.payment.viporder.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 会员/容量订单，服务器订单查询的结果
 */
public class Order implements Parcelable {

    /** 已支付 */
    public static final int STATUS_PAID = 1;

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("business_no")
    public String businessNo;

    /** 0 未支付，1 已支付 */
    @SerializedName("status")
    public int status;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("product_description")
    public String productDescription;

    /** 订单类型：1 会员，2 超级会员，3 容量 */
    @SerializedName("order_type")
    public int orderType;

    /** 实付金额，单位分 */
    @SerializedName("actual_pay")
    public String actualPay;

    /** 会员到期时间，单位秒 */
    @SerializedName("end_time")
    public String endTime;

    @SerializedName("phone")
    public String phone;

    @SerializedName("phone_mtime")
    public long phoneMtime;

    /**
     * Travels through the parcel as a single byte, 1 or 0.
     */
    @SerializedName("is_auto_svip")
    public boolean isAutoSvip;

    @SerializedName("action_url")
    public String actionUrl;

    @SerializedName("order_operation_desc")
    public String orderOperationDesc;

    public Order() {
    }

    /**
     * Must read in the same order writeToParcel writes; one mismatch shifts every later field.
     */
    protected Order(Parcel in) {
        orderNo = in.readString();
        businessNo = in.readString();
        status = in.readInt();
        productName = in.readString();
        productDescription = in.readString();
        orderType = in.readInt();
        actualPay = in.readString();
        endTime = in.readString();
        phone = in.readString();
        phoneMtime = in.readLong();
        // Any non-zero byte reads as true.
        isAutoSvip = in.readByte() != 0;
        actionUrl = in.readString();
        orderOperationDesc = in.readString();
    }

    /**
     * Only status 1 counts as paid; 0 and any other value are unpaid.
     */
    public boolean isPaid() {
        return status == STATUS_PAID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(businessNo);
        dest.writeInt(status);
        dest.writeString(productName);
        dest.writeString(productDescription);
        dest.writeInt(orderType);
        dest.writeString(actualPay);
        dest.writeString(endTime);
        dest.writeString(phone);
        dest.writeLong(phoneMtime);
        // Parcel has no boolean writer before API 29, so the flag is written as a byte.
        dest.writeByte((byte) (isAutoSvip ? 1 : 0));
        dest.writeString(actionUrl);
        dest.writeString(orderOperationDesc);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    /**
     * Used by the Parcelable framework to rebuild an Order, or an array of them, from a parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
