/*
 * Carries paging state for a tag's list: the earliest list time, a more-pages flag, a count and
 * the tag id. Its fields carry no JSON annotations. The Parcel form writes and reads them in the
 * order long, int, int, long.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagPageInfoBean implements Parcelable {

    private static final String TAG = "TagPageInfoBean";

    public long mStartTime; // 列表最小时间，当需要根据标签分页加载时，前端需要存储该值
    public int mHasMore; //  还有下页的话置1，否则置0
    public int mCount;
    public long mTagId;


    /**
     * Only exactly 1 means more pages; 0 or any other value, such as 2, returns false.
     */
    public boolean hasMore(){
        return mHasMore == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartTime);
        dest.writeInt(mHasMore);
        dest.writeInt(mCount);
        dest.writeLong(mTagId);
    }

    public static final Parcelable.Creator<TagPageInfoBean> CREATOR = new Parcelable.Creator<TagPageInfoBean>() {

        /**
         * Create TagPageInfoBean from parcel
         */
        public TagPageInfoBean createTagPageInfo(Parcel in) {
            return new TagPageInfoBean(in);
        }

        /**
         * Create array for TagPageInfoBean.
         */
        public TagPageInfoBean[] createTagPageInfoArray(int size) {
            return new TagPageInfoBean[size];
        }

        @Override
        public TagPageInfoBean createFromParcel(Parcel source) {
            return createTagPageInfo(source);
        }

        @Override
        public TagPageInfoBean[] newArray(int size) {
            return createTagPageInfoArray(size);
        }
    };

    // Create TagPageInfoBean by parcel
    public TagPageInfoBean(Parcel in){
        mStartTime = in.readLong();
        mHasMore = in.readInt();
        mCount = in.readInt();
        // mTagId is read last, after mCount, matching writeToParcel; reading the longs and ints
        // out of order would misalign every value.
        mTagId = in.readLong();
    }

    public TagPageInfoBean() {
    }
}
