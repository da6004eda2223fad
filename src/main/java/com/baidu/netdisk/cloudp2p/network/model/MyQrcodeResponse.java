package com.baidu.netdisk.cloudp2p.network.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

/**
 * A QR card (of the account or of a group): the picture, base64 encoded, and the link it holds;
 * for the account also its share command code (pcode).
 */
public class MyQrcodeResponse extends CloudP2PResponse implements Parcelable {

    @SerializedName("qrcode")
    public String mQrcode;

    @SerializedName("url")
    public String mUrl;

    @SerializedName("pcode")
    public String mPcode;

    private transient Bitmap mBitmap;

    public MyQrcodeResponse() {
    }

    protected MyQrcodeResponse(Parcel in) {
        super(in);
        mQrcode = in.readString();
        mUrl = in.readString();
        mPcode = in.readString();
    }

    /**
     * The picture, or null when there is none or it can't be read.
     */
    public Bitmap getMyQrcode() {
        if (mBitmap == null && !TextUtils.isEmpty(mQrcode)) {
            try {
                byte[] bytes = Base64.decode(mQrcode, Base64.DEFAULT);
                mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                mBitmap = null;
            }
        }
        return mBitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mQrcode);
        dest.writeString(mUrl);
        dest.writeString(mPcode);
    }

    public static final Creator<MyQrcodeResponse> CREATOR = new Creator<MyQrcodeResponse>() {
        @Override
        public MyQrcodeResponse createFromParcel(Parcel in) {
            return new MyQrcodeResponse(in);
        }

        @Override
        public MyQrcodeResponse[] newArray(int size) {
            return new MyQrcodeResponse[size];
        }
    };
}
