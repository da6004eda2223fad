/*
 * Reads one photo's row from the album store into a CloudImageInfo for its detail panel, matching
 * either its cloud path or its local path. query reads only the first matching row and closes that
 * cursor. Only then, and only for a photo that has an fs id and was not looked up by local path,
 * does it run a second query through queryTags for the photo's tags. The string helper turns a
 * missing column or an SQL null into "", so fsId on a returned object is never null.
 */
package com.baidu.netdisk.cloudimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.io.model.ImageTag;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract.ImageColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * What the album knows of one photo, for its detail panel: size and pixels, when it was taken
 * (seconds, and its day), where (the place names), the cloud folder it is in, and the people and
 * things recognised in it. A local photo (not backed up) has no fs id.
 */
public class CloudImageInfo {

    public String fsId;

    public String mParentPath;

    public long mSize;

    public int mWidth;

    public int mHeight;

    /**
     * Seconds, as AlbumService.syncCategory writes the file's ctime; mYear, mMonth (1 to 12) and
     * mDay are that time's date in the device's time zone.
     */
    public long mDateTaken;

    public int mYear;

    public int mMonth;

    public int mDay;

    public String mCountry;

    public String mProvince;

    public String mCity;

    public String mDistrict;

    public String mStreet;

    /**
     * True when looked up by local path or when the row has no fs id; such a photo gets no tag
     * query.
     */
    public boolean mIsLocal;

    public List<ImagePerson> persons = new ArrayList<ImagePerson>();

    public List<ImageTag> tags = new ArrayList<ImageTag>();

    /**
     * The album's row of the photo at the cloud path, or of the local photo at the local path
     * (mIsLocal); null when the album does not hold it.
     */
    public static CloudImageInfo query(Context context, String bduss, String path, boolean local) {
        // No context or an empty path gives null before the resolver is touched.
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // The selection compares local_path when local is set, else server_path; a null cursor
        // from the provider also gives null.
        Cursor cursor = resolver.query(CloudImageContract.CloudImageUris.buildUri(bduss), null,
                (local ? ImageColumns.LOCAL_PATH : ImageColumns.SERVER_PATH) + "=?", new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        CloudImageInfo info = null;
        try {
            // Only the first matching row is read; any other rows with the same path are ignored.
            if (cursor.moveToFirst()) {
                info = new CloudImageInfo();
                info.fsId = string(cursor, ImageColumns.FS_ID);
                info.mParentPath = cursor.getString(cursor.getColumnIndex(ImageColumns.PARENT_PATH));
                info.mSize = cursor.getLong(cursor.getColumnIndex(ImageColumns.SIZE));
                info.mWidth = cursor.getInt(cursor.getColumnIndex(ImageColumns.WIDTH));
                info.mHeight = cursor.getInt(cursor.getColumnIndex(ImageColumns.HEIGHT));
                info.mDateTaken = cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_TAKEN));
                info.mYear = cursor.getInt(cursor.getColumnIndex(ImageColumns.YEAR));
                info.mMonth = cursor.getInt(cursor.getColumnIndex(ImageColumns.MONTH));
                info.mDay = cursor.getInt(cursor.getColumnIndex(ImageColumns.DAY));
                info.mCountry = string(cursor, ImageColumns.COUNTRY);
                info.mProvince = string(cursor, ImageColumns.PROVINCE);
                info.mCity = string(cursor, ImageColumns.CITY);
                info.mDistrict = "";
                info.mStreet = "";
                // An empty fsId ("" for a missing or null column) also marks the photo local, even
                // when it was looked up by cloud path.
                info.mIsLocal = local || TextUtils.isEmpty(info.fsId);
            }
        } finally {
            // Closed before the tag query runs, so the two cursors are never open together.
            cursor.close();
        }
        if (info != null && !info.mIsLocal) {
            info.tags = queryTags(resolver, bduss, info.fsId);
        }
        return info;
    }

    private static List<ImageTag> queryTags(ContentResolver resolver, String bduss, String fsId) {
        List<ImageTag> tags = new ArrayList<ImageTag>();
        long id;
        try {
            // A non-numeric id, such as "", throws here and gives an empty tag list rather than
            // failing query.
            id = Long.parseLong(fsId);
        } catch (NumberFormatException e) {
            return tags;
        }
        Cursor cursor = resolver.query(CloudImageContract.ImageTags.buildFileTagsUri(bduss, id), null, null, null,
                null);
        if (cursor == null) {
            return tags;
        }
        try {
            // Each row becomes one tag; a missing tag_id or tag_name column gives "".
            while (cursor.moveToNext()) {
                ImageTag tag = new ImageTag();
                tag.tagId = string(cursor, "tag_id");
                tag.tagName = string(cursor, "tag_name");
                tags.add(tag);
            }
        } finally {
            cursor.close();
        }
        return tags;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor lacks; that is read as null and then
        // returned as "".
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }
}
