/*
 * Registers itself as the item card's click listener, logs each accepted tap with the channel
 * title and position, and returns false so the card's default navigation still runs.
 */
package com.baidu.netdisk.servicechannel.card;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.uiframe.card.BaseCardCreatorDecorator;

public class ServiceChannelItemDecorator extends BaseCardCreatorDecorator implements ServiceChannelItemCreator.IServiceChannelItemDecoratorClickListener {

    @Override
    public void setupCallbacks() {
        // checkInit runs before the cast, and the creator must be a ServiceChannelItemCreator.
        checkInit();
        ((ServiceChannelItemCreator)getCreator()).setDecoratorOnClickListener(this);
    }

    @Override
    public boolean onClick(View v, int position) {
        checkInit();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_page_service_click",
                ((ServiceChannelItemCreator)getCreator()).getCurrentChannel().title,
                String.valueOf(position));
        // Returning false keeps the card's default handling.
        return false;
    }

    @Override
    public void destroyCallbacks() {
    }
}
