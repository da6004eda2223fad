/*
 * Builds the place caption shown on each date section of a location timeline. The constructor
 * reads the first row of the wrapped cursor once to store a country and a city and to choose
 * between country-level and city-level naming. Each createSection call then scans that section's
 * rows for up to three place names, skipping blanks and repeats of the previous name, and formats
 * them after the stored country or city through one of four string resources chosen by how many
 * names were found.
 */
package com.baidu.netdisk.cloudimage.ui.location;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.timeline.DateSectionCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;

import java.util.ArrayList;

/**
 * 为时间线分组生成地点标注文字
 */
class LocationCursorAdapter extends DateSectionCursor {

    // 是否需要显示国家，默认国家以外都需要显示
    private boolean useCountry;

    /**
     * Read from column 2 of the first row and shared by every section caption; it stays null when
     * the cursor is empty.
     */
    private String mCountry;

    /**
     * Read from column 4 of the first row and used as the caption head when useCountry is false.
     */
    private String mCity;

    public LocationCursorAdapter(Context context, Cursor mainCursor, Cursor groupCursor) {
        super(context, mainCursor, groupCursor);

        Cursor wrapperCursor = getWrappedCursor();
        // With no rows the method returns early, so both names stay null and useCountry stays
        // false, which makes captions lead with a null city.
        if (!wrapperCursor.moveToFirst()) {
            return;
        }
        mCountry = wrapperCursor.getString(2);
        mCity = wrapperCursor.getString(4);
        // For example, a first row whose country differs from the default-country string makes
        // captions lead with that country and list each row's column 4 (or column 3 when it is
        // empty); otherwise captions lead with the city and list column 5.
        useCountry = !mContext.getResources().getString(R.string.location_default_country).equals(mCountry);
    }

    @Override
    protected TimelineSection createSection(int linePosition, int startPosition,
                                            int endPosition, int baseLinePosition, int sectionPosition) {
        TimelineSection section =
                super.createSection(linePosition, startPosition, endPosition,
                        baseLinePosition, sectionPosition);
        ArrayList<String> placeNames = collectPlaceNames(baseLinePosition, sectionPosition);
        String annotationText = buildAddressText(placeNames);
        section.addressText = annotationText;
        return section;
    }

    private String buildAddressText(ArrayList<String> places) {
        String country;
        if (useCountry) {
            country = mCountry;
        } else {
            country = mCity;
        }

        int placeNum = places.size();
        switch (placeNum) {
            // The default case shares the three-name format, but collectPlaceNames stops at three
            // names, so the list never holds more.
            default:
            case 3:
                return mContext.getString(R.string.cloudimage_timeline_addr3, country,
                        places.get(0), places.get(1));
            case 2:
                return mContext.getString(R.string.cloudimage_timeline_addr2, country,
                        places.get(0), places.get(1));
            case 1:
                return mContext.getString(R.string.cloudimage_timeline_addr1, country,
                        places.get(0));
            case 0:
                return mContext.getString(R.string.cloudimage_timeline_addr0, country);
        }
    }

    /**
     * 时间线地址收集器：从起始位置开始的若干条记录中收集地名，最多3个
     */
    private ArrayList<String> collectPlaceNames(int startPosition, int endPosition) {
        ArrayList<String> addrList = new ArrayList<>();
        Cursor cursor = getWrappedCursor();
        // The second argument is a row count, not an end index: start 10 with count 5 scans rows
        // 10 to 14.
        endPosition += startPosition;
        int curPosition = cursor.getPosition();
        String preAddr = "";
        // The loop also ends early when moveToPosition fails past the last row.
        for (int i = startPosition; i < endPosition && cursor.moveToPosition(i++);) {
            // 此处对应PROJECTION
            String addr;
            if (useCountry) {
                addr = cursor.getString(4);
                if (TextUtils.isEmpty(addr)) {
                    addr = cursor.getString(3);
                }
            } else {
                addr = cursor.getString(5);
            }
            // 跳过空地名以及与上一个相同的地名
            if (TextUtils.isEmpty(addr) || preAddr.equals(addr)) {
                continue;
            } else {
                addrList.add(addr);
                preAddr = addr;
                // 最多收集3个地名
                if (addrList.size() >= 3) {
                    break;
                }
            }
        }

        // The cursor is moved back to its earlier position only when there is no group cursor.
        if (null == groupCursor) {
            // 恢复到原始位置
            cursor.moveToPosition(curPosition);
        }

        return addrList;
    }
}
