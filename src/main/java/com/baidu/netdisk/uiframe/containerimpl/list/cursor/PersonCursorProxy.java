/*
 * Loads person rows for the current account and turns each row into an item through one
 * PersonCard, reporting view type 12 and the value 700 from getFooterCount.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.search.card.PersonCard;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;

/**
 * 人物搜索最多显示前5条搜索数据.
 */
public class PersonCursorProxy extends CursorProxyBase {

    /**
     * Created lazily on the first parsed row and reused for every later row.
     */
    PersonCard personCard;

    @Override
    public Object parseCursorItem(Cursor cursor) {
        if (personCard == null) {
            personCard = new PersonCard();
        }

        return personCard.parseCursor(cursor);
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context context, int id) {
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = CloudImageContract.PersonUris.getPersonUri(bduss);
        // Uses the application context, not the context passed in. The sort string puts the row
        // with relation 'myself' first, then rows with a person_name, then higher count first, and
        // its trailing limit keeps at most five rows.
        SafeCursorLoader cursorLoader = new SafeCursorLoader(NetDiskApplication.getContext(), uri, CloudImageContract.PersonQuery.PROJECTION, null,
                null, "(CASE WHEN relation='myself' THEN 1 ELSE 0 END) DESC,(CASE WHEN person_name IS NOT NULL THEN 1 ELSE 0 END) DESC,count DESC  limit 5");
        return cursorLoader;
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return 12;
    }

    @Override
    public int getFooterCount() {
        return 700;
    }
}
