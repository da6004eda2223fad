/*
 * Wraps a CloudFile read from a cursor row, plus optional picture class info. An instance built
 * with a cursor acts as a template: its parser is set up once from the cursor's column layout, and
 * fromCursor then turns each later row into a fresh CloudFileItem.
 */
package com.baidu.netdisk.uiframe.cardimpl;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.search.PictureClassInfo;

public class CloudFileItem {
    public CloudFile mCloudFile;
    private ColumnIndexes columnIndexes;
    private PictureClassInfo mPictureClassInfo;
    private CloudFileParser parser;

    public CloudFileItem(Cursor cursor, ColumnIndexes columnIndexes) {
        // A null cursor leaves columnIndexes and parser null, which is how fromCursor builds its
        // bare result items.
        if (cursor == null) return;
        this.columnIndexes = columnIndexes;
        this.columnIndexes.setFileIsCollectionIndex(cursor.getColumnIndex("file_is_collection"));
        parser = new CloudFileParser(this.columnIndexes);
    }


    public CloudFileItem fromCursor(Cursor cursor) {
        CloudFileItem item = new CloudFileItem(null, null);
        item.mCloudFile = parser.parse(cursor);
        return item;
    }

    public CloudFileItem setPictureClassInfo(PictureClassInfo pictureClassInfo) {
        mPictureClassInfo = pictureClassInfo;
        return this;
    }


    public PictureClassInfo getPictureClassInfo() {
        return mPictureClassInfo;
    }
}
