package com.baidu.netdisk.cloudimage.ui.location;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.cloudimage.ui.classification.IClassificationItem;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;

/**
 * A place of the places list: country, province and city, with a cover photo (its cloud path,
 * name, md5, thumbnail key) and when it was taken. Entries of the same place are equal.
 */
public class LocationItem implements IClassificationItem {

    public String imagePath;

    public String fileName;

    public String md5;

    public String key;

    public String countryName;

    public String provinceName;

    public String cityName;

    /** Seconds. */
    public int dateTaken;

    /** The folder the place's photos are taken from (a device's synced folder); null: all of them. */
    public String serverPath;

    public LocationItem(String imagePath, String fileName, String md5, String key, String countryName,
                        String provinceName, String cityName, int dateTaken) {
        this.imagePath = imagePath;
        this.fileName = fileName;
        this.md5 = md5;
        this.key = key;
        this.countryName = countryName;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.dateTaken = dateTaken;
    }

    /** A row of CloudImageContract.CloudImageLocationSummaryQuery. */
    public static LocationItem parseByCursor(Cursor cursor) {
        String path = cursor.getString(5);
        String md5 = cursor.getString(4);
        return new LocationItem(path, cursor.getString(7), md5, CloudFileUtils.buildKey(path, md5),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(6));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocationItem)) {
            return false;
        }
        LocationItem other = (LocationItem) o;
        return TextUtils.equals(countryName, other.countryName) && TextUtils.equals(provinceName, other.provinceName)
                && TextUtils.equals(cityName, other.cityName);
    }

    @Override
    public int hashCode() {
        int result = countryName == null ? 0 : countryName.hashCode();
        result = 31 * result + (provinceName == null ? 0 : provinceName.hashCode());
        return 31 * result + (cityName == null ? 0 : cityName.hashCode());
    }
}
