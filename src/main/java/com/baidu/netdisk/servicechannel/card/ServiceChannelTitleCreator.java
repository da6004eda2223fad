/*
 * Binds a section header cell of the service channel list that shows only a Channel's title; the
 * views are looked up once in onCreateView and filled on each bind.
 */
package com.baidu.netdisk.servicechannel.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.baidu.netdisk.uiframe.card.BaseCard;

public class ServiceChannelTitleCreator extends BaseCard {

    private TextView mTitle;
    private TextView mHintTip;

    @Override
    protected int layout() {
        return R.layout.item_channel_title;
    }

    @Override
    protected void onCreateView(View contentView) {
        mTitle = (TextView) contentView.findViewById(R.id.channel_title);
        mHintTip = (TextView) contentView.findViewById(R.id.hint_tip);
    }

    @Override
    public void onBindView(Object data, int position) {
        // Non-Channel data changes nothing in the header.
        if (!(data instanceof Channel)) {
            return;
        }

        Channel channel = (Channel) data;
        String title = channel.title;
        // An empty title leaves the previous text in a reused view and is only logged.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            Logger2.d("ServiceChannelTitleCreator", "get title error");
        }
    }
}
