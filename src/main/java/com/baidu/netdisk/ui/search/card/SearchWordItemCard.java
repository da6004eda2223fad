package com.baidu.netdisk.ui.search.card;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * Card of one search word (card type 11). A click searches the word: event 1029 with the text in
 * obj goes to the page, where the search box takes it.
 */
public class SearchWordItemCard extends BaseCard {

    private TextView mTextView;

    @Override
    protected int layout() {
        return R.layout.search_word_item_layout;
    }

    @Override
    protected void onCreateView(View convertView) {
        mTextView = (TextView) convertView.findViewById(R.id.search_word);
    }

    @Override
    public void onBindView(Object cardInfo, int position) {
        final SearchWordItemInfo info = (SearchWordItemInfo) cardInfo;
        mTextView.setText(info.text);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_word_click",
                        String.valueOf(info.type));
                UiEvent event = new UiEvent();
                event.what = 1029;
                event.obj = info.text;
                postEventToContainer(event);
            }
        });
    }
}
