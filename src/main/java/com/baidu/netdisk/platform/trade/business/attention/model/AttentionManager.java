package com.baidu.netdisk.platform.trade.business.attention.model;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side. Each call is packed into an Intent for TradeService under the category
 * "AttentionService", whose onHandle reads the same action and extra keys.
 */
public final class AttentionManager implements IAttention {

    @Override
    public void listAttentions(@NotNull Context context, @Nullable ResultReceiver receiver, int page,
                               int orderType, int orderDirection) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.attention.model.ACTION_LISTATTENTIONS");
        intent.addCategory("AttentionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra("int_page", page);
        intent.putExtra("int_orderType", orderType);
        intent.putExtra("int_orderDirection", orderDirection);
        context.startService(intent);
    }
}
