/*
 * Carries a list of RestTaskProgress and extends BaseResponse's Parcelable support. writeToParcel
 * writes the base fields first and then the list as one Serializable. The Parcel constructor reads
 * them back in that same order.
 */
package com.baidu.netdisk.share.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;

import java.util.ArrayList;

/**
 * 离线下载任务进度的查询结果
 */
public class QueryRestTaskProgressResponse extends BaseResponse {

    public ArrayList<RestTaskProgress> restTaskProgressList = new ArrayList<RestTaskProgress>();

    public QueryRestTaskProgressResponse() {
    }

    @SuppressWarnings("unchecked")
    protected QueryRestTaskProgressResponse(Parcel in) {
        super(in);
        // Must come after super(in) because the parcel is read in the order writeToParcel wrote
        // it; the cast is unchecked because readSerializable returns a plain Serializable.
        restTaskProgressList = (ArrayList<RestTaskProgress>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields so the list sits where the Parcel constructor reads it;
        // this relies on RestTaskProgress implementing Serializable.
        dest.writeSerializable(restTaskProgressList);
    }

    /**
     * Lets Android rebuild the object from a parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<QueryRestTaskProgressResponse> CREATOR =
            new Parcelable.Creator<QueryRestTaskProgressResponse>() {
                @Override
                public QueryRestTaskProgressResponse createFromParcel(Parcel in) {
                    return new QueryRestTaskProgressResponse(in);
                }

                @Override
                public QueryRestTaskProgressResponse[] newArray(int size) {
                    return new QueryRestTaskProgressResponse[size];
                }
            };
}
