/*
 * Each method packs its arguments into an Intent, starts TradeService with it, and returns at
 * once; results come back only through the receiver. The extra keys are built from class names.
 * For example, ResultReceiver.class.getName() + "_receiver" gives
 * "android.os.ResultReceiver_receiver". Each such key has to match an EXTRA_ constant in
 * AttentionService, or the service reads a default or null.
 */
package com.baidu.netdisk.platform.trade.business.attention.model;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import java.util.ArrayList;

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
        // This is an explicit Intent naming TradeService, so only that service receives it.
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.attention.model.ACTION_LISTATTENTIONS");
        intent.addCategory("AttentionService");
        // A null receiver is put as well, and the service side reads it back as null.
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        // Read back under int_page and handed to ListAttentionsJob as its start value.
        intent.putExtra("int_page", page);
        intent.putExtra("int_orderType", orderType);
        intent.putExtra("int_orderDirection", orderDirection);
        // startService only hands over the Intent; no request has been made when this returns.
        context.startService(intent);
    }

    @Override
    public void addAttention(@NotNull Context context, @Nullable ResultReceiver receiver,
                             @NotNull ArrayList<AttentionObject> attentions, @NotNull String from,
                             @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.attention.model.ACTION_ADDATTENTION");
        intent.addCategory("AttentionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        // ArrayList and AttentionObject are Serializable, so the list travels as a Serializable
        // extra and is read back with getSerializableExtra.
        intent.putExtra(ArrayList.class.getName() + "_attentions", attentions);
        intent.putExtra(String.class.getName() + "_from", from);
        // pOrigin may be null; the service then reads null for it.
        intent.putExtra(String.class.getName() + "_pOrigin", pOrigin);
        context.startService(intent);
    }

    @Override
    public void cancelAttention(@NotNull Context context, @Nullable ResultReceiver receiver,
                                @NotNull ArrayList<AttentionObject> attentions) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.attention.model.ACTION_CANCELATTENTION");
        intent.addCategory("AttentionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra(ArrayList.class.getName() + "_attentions", attentions);
        context.startService(intent);
    }
}
