/*
 * Renders one header row of the search history area and shows or hides it as the list under it
 * changes. onCreateView reads SearchTipTitleInfo from mInfo and sets the title. It shows the icon
 * only when mSubtitleRes is not -1, and for type 0 binds the clear action through
 * SearchHistoryController. onCommonEvent passes events with what 1007 and arg1 2 to
 * updateVisibility and never consumes an event.
 */
package com.baidu.netdisk.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

public class SearchTipTitleContainer extends BaseContainer {

    private ImageView editButton;
    /**
     * Assigned in onCreateView and read by updateVisibility, so events must not reach this
     * container before its view is created.
     */
    SearchTipTitleInfo tipInfo;

    @Override
    public View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.search_card_tittle_layout, null);
        tipInfo = (SearchTipTitleInfo) mInfo.getData();
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(tipInfo.mTitle);
        editButton = (ImageView) contentView.findViewById(R.id.edit_btn);
        if (tipInfo.mSubtitleRes != -1) {
            editButton.setImageResource(tipInfo.mSubtitleRes);
        } else {
            editButton.setVisibility(View.GONE);
        }

        applyEditGuide(tipInfo);
        return contentView;
    }
    
    private void applyEditGuide(SearchTipTitleInfo info) {
        if (info.mType == 0) {
            SearchHistoryController controller = new SearchHistoryController(getContext());
            controller.bindClearButton(editButton);
        }
    }
    
    @Override
    public boolean onCommonEvent(UiEvent event) {
        if (event.what == 1007 &&
            event.arg1 == 2) {
            updateVisibility(event);
        }
        return false;
    }
    
    /**
     * Only a header whose type pairs with the event's source changes; the rest ignore it.
     */
    private void updateVisibility(UiEvent event) {
        // each tip type reacts only to the history list container placed under it
        boolean matchedChange = false;
        switch (tipInfo.mType) {
        case 0:
            matchedChange = (event.from == 1017);
            break;
        case 1:
            matchedChange = (event.from == 1018);
            break;
        case 2:
            matchedChange = (event.from == 1019);
            break;
        case 3:
            matchedChange = (event.from == 1020);
            break;
        default:
            break;
        }
        
        // arg2 above 0 shows the header and 0 or less hides it. For example, an event from 1017
        // with arg2 0 hides the type-0 header and leaves the others alone.
        if (matchedChange) {
            if (event.arg2 > 0) {
                mRoot.setVisibility(View.VISIBLE);
            } else {
                mRoot.setVisibility(View.GONE);
            }
        }
    }
}
