package com.baidu.netdisk.platform.trade.business.product.categorized.model.api;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;

/**
 * Client side. Each call is packed into an Intent for TradeService; the action, category and extra
 * keys are those the "CategorizedService" handler reads.
 */
public final class CategorizedManager implements ICategorized {

    @Override
    public void getCategoryTree(@NotNull Context context, @NotNull ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ACTION_GETCATEGORYTREE");
        intent.addCategory("CategorizedService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        context.startService(intent);
    }
}
