package com.baidu.netdisk.uiframe.cardimpl;

import android.database.Cursor;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

/**
 * A cloud-file card's data: the file and its position in the list. One made from a cursor keeps
 * the cursor's column indexes and parses each row with parseCursor.
 */
public class CardInfo {

    public CloudFile mCloudFile;

    public int mPosition;

    private CloudFileParser mParser;

    public CardInfo() {
    }

    public CardInfo(Cursor cursor, ColumnIndexes columnIndexes) {
        mParser = new CloudFileParser(columnIndexes);
    }

    /** The card of the cursor's current row. */
    public CardInfo parseCursor(Cursor cursor) {
        CardInfo info = new CardInfo();
        info.mParser = mParser;
        info.mCloudFile = mParser.parse(cursor);
        info.mPosition = cursor.getPosition();
        return info;
    }
}
