/*
 * Shows a search title row that stays hidden until a query and a positive result count are known,
 * and opens a picture timeline when tapped. Its state comes only from page events: 1015 gives the
 * query, 1018 the picture-class info and 1007 the count. A tap does nothing until the picture info
 * has arrived.
 */
package com.baidu.netdisk.ui.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;
import com.baidu.netdisk.ui.widget.EllipsizeTextView;

public class SearchAladdinTitle extends BaseContainer {
    private String mQuery;

    private PictureClassInfo mPictureClassInfo;

    @Override
    public View onCreateView() {
        // The root view is passed only so the layout gets layout parameters; attachToRoot is
        // false, so the view is not added to it.
        ViewGroup parent = (getParent() == null) ? null
                : (ViewGroup) getParent().getRootView();
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.search_aladdin_title_layout
                , parent, false);

        rootView.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        super.onCommonEvent(event);

        switch (event.what) {
            case 1007: {
                // Count events from any other sender or with another arg1 are ignored.
                if (event.from != 1013
                        || event.arg1 != 2) {
                    return false;
                }

                // obj must be a non-null Integer, since it is unboxed to int.
                showResultCount((Integer) event.obj);
                break;
            }
            case 1018: {
                mPictureClassInfo = (PictureClassInfo) event.obj;
                break;
            }
            case 1015: {
                mQuery = (String) event.obj;
                break;
            }
        }

        return false;
    }

    private void showResultCount(int count) {
        // Example: a count of 0, or no query yet, leaves the title text and visibility unchanged
        // and logs nothing.
        if (TextUtils.isEmpty(mQuery) || count <= 0) {
            return;
        }
        String viewText = getActivity().getString(R.string.search_aladdin_result_title, count);
        ((EllipsizeTextView) getRootView().findViewById(R.id.title)).setText(viewText);
        getRootView().setVisibility(View.VISIBLE);

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "search_page_aladdin_show");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPictureClassInfo == null) {
                return;
            }

            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "search_page_aladdin_more_click");
            SearchTimelineActivity.startActivity(getActivity(), mPictureClassInfo, mQuery);
        }
    };
}
