/*
 * Card-type list entry that adds a view type to ValidTypeBean's fields and writes it to a Parcel
 * after the base class's fields. createTypeItem reads the first matching row for one type from the
 * current account's card-type table and builds an item from it. It returns null when the query
 * yields nothing or throws.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.secondpwd.cardpackage.network.model.bean.ValidTypeBean;
import com.baidu.netdisk.secondpwd.cardpackage.storge.CardPackageContract;

/**
 * 卡包类型列表项
 */
public class CardTypeItem extends ValidTypeBean {

    private static final String TAG = "CardTypeItem";

    /**
     * Extra field on top of the base bean, filled from column 6 in createTypeItem and carried
     * through parcelling.
     */
    public int viewType;

    public CardTypeItem(String cardTypeName, int type, int cardOptSource, boolean validate,
                        int viewPosition, int viewType) {
        super(cardTypeName, type, cardOptSource, validate, viewPosition);
        this.viewType = viewType;
    }

    /**
     * Reads the base fields first and viewType last, which must match the write order in
     * writeToParcel or the values shift.
     */
    public CardTypeItem(Parcel in) {
        super(in);
        viewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(viewType);
    }

    /**
     * Runs a ContentResolver query on the calling thread. The result is null when no row matches,
     * the cursor is null, or any exception is thrown.
     */
    public static CardTypeItem createTypeItem(int type) {
        CardTypeItem cardTypeItem = null;

        Uri uri =
                CardPackageContract.CardPackageType.buildUri(AccountUtils.getInstance().getBduss());
        // The type goes in as a bound argument rather than being concatenated into the selection.
        String selection = "type=?";
        String[] selectionArgs = {String.valueOf(type)};
        String sortOrder = null;

        Cursor cursor = null;
        try {
            cursor = BaseApplication.getContext().
                    getContentResolver()
                    .query(uri,
                            CardPackageContract.CardPackageType.Query.PROJECTION,
                            selection,
                            selectionArgs,
                            sortOrder);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    // Column positions follow CardPackageType.Query.PROJECTION: 1 is the name, 3
                    // the operation source, 4 the validity flag (only 1 gives true), 5 the view
                    // position and 6 the view type. Columns 0 and 2 are not read, and the type
                    // comes from the argument instead.
                    cardTypeItem =
                            new CardTypeItem(cursor.getString(1), type,
                                    cursor.getInt(3),
                                    cursor.getInt(4) == 1,
                                    cursor.getInt(5),
                                    cursor.getInt(6));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return cardTypeItem;
    }

    /**
     * Rebuilds items through the Parcel constructor, so they come back as CardTypeItem with
     * viewType and not as the base bean.
     */
    public static final Parcelable.Creator<CardTypeItem> CREATOR =
            new Parcelable.Creator<CardTypeItem>() {
                @Override
                public CardTypeItem createFromParcel(Parcel in) {
                    return new CardTypeItem(in);
                }

                @Override
                public CardTypeItem[] newArray(int size) {
                    return new CardTypeItem[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
