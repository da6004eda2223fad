/*
 * Feeds a list container with up to three image tags, picked at random, for the current account.
 * The loader's sort argument "random() LIMIT 3" orders rows randomly and caps them at three.
 * parseCursorItem maps each row to a SearchWordItemInfo of type 2 that carries a SearchTagInfo,
 * and every row uses the same view type.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.uiframe.containerimpl.list.CursorProxyBase;
import com.baidu.netdisk.ui.search.card.SearchTagInfo;
import com.baidu.netdisk.ui.search.card.SearchWordItemInfo;

public class SearchWordCursorContainer extends CursorProxyBase {
    private SearchWordItemInfo searchWordInfo;

    @Override
    public Object parseCursorItem(Cursor item) {
        // A new object is built for each row, so items returned earlier are not overwritten; the
        // field only holds the latest one.
        searchWordInfo = new SearchWordItemInfo();
        searchWordInfo.text = item.getString(2);
        searchWordInfo.type = 2;
        SearchTagInfo info = new SearchTagInfo();
        // Column 1 gives the tag id; column 2 gives the text, which also serves as the tag name.
        info.tagId = item.getString(1);
        info.tagName = searchWordInfo.text;
        searchWordInfo.tagInfo = info;
        return searchWordInfo;
    }

    @Override
    public SafeCursorLoader createCursorLoader(Context hostActivity, int transId) {
        Uri imageUri = CloudImageContract.ImageTags.buildImageTagsUri(AccountUtils.getInstance().getBduss());
        // Uses the application context instead of hostActivity; transId is not used.
        return new SafeCursorLoader(NetDiskApplication.getContext(), imageUri,
                CloudImageContract.ImageTagsQuery.PROJECTION, null, null, "random() LIMIT 3");
    }

    @Override
    public int getItemViewType(int dataIndex, Cursor cursor) {
        return 11;
    }

    @Override
    public int getFooterCount() {
        return 900;
    }

}
