/*
 * Search container for the file-detail page that makes its view visible at once and takes the
 * query from the SearchFileDetailInfo in mInfo. It hands the query to child 1010 and swaps in a
 * file-detail list info, so search results are shown in that form.
 */
package com.baidu.netdisk.ui.search;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.uiframe.containerimpl.list.CommonListInfo;

public class SearchFileContainer extends SearchResultContainer {

    SearchFileDetailInfo detailInfo;

    @Override
    protected ViewGroup createContainerView() {
        ViewGroup viewGroup = super.createContainerView();
        viewGroup.setVisibility(View.VISIBLE);
        return viewGroup;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        detailInfo = (SearchFileDetailInfo) mInfo.getData();
        mQueryText = detailInfo.mQueryText;

        findChildContainer(1010).setRunningData("SearchQueryText", mQueryText);
    }

    @Override
    protected CommonListInfo createDefaultListInfo() {
        return new SearchFileDetailUtil().buildSearchFileDetailListInfo();
    }

}
