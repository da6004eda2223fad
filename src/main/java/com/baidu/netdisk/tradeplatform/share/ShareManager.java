/*
 * The client side of the share requests. Each method builds an explicit intent for TradeService,
 * sets the action that ShareService matches on, and adds the category by which TradeService finds
 * ShareService. It then puts the receiver and arguments under the keys ShareService reads and
 * starts the service. Results go to the receiver, if one is given.
 */
package com.baidu.netdisk.tradeplatform.share;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side of IShare, resolved by the trade platform's service lookup. Each call is packed into
 * an Intent for TradeService under the category "ShareService", with "type_name" extra keys.
 */
public final class ShareManager implements IShare {

    private static Intent intent(Context context, String action, ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction(action);
        // This must equal ShareService's simple class name, because TradeService looks up handlers
        // by that name.
        intent.addCategory("ShareService");
        // receiver may be null, in which case ShareService reads back null.
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        return intent;
    }

    @Override
    public void queryShareLink(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid,
            @Nullable String skuId) {
        Intent intent = intent(context, ShareService.ACTION_QUERY_SHARE_LINK, receiver);
        intent.putExtra("java.lang.String_pid", pid);
        // skuId may be null, and ShareService then passes null on as the sku.
        intent.putExtra("java.lang.String_skuId", skuId);
        context.startService(intent);
    }

    @Override
    public void queryCustomPanCode(@NotNull Context context, @Nullable ResultReceiver receiver, int pType,
            @NotNull String id, @NotNull String rawShare) {
        Intent intent = intent(context, ShareService.ACTION_QUERY_CUSTOM_PAN_CODE, receiver);
        // Stored as an int to match ShareService's getIntExtra, which would default to 0 if this
        // key were missing.
        intent.putExtra("int_pType", pType);
        intent.putExtra("java.lang.String_id", id);
        // ShareService drops the request when id or rawShare is missing, so both are always put.
        intent.putExtra("java.lang.String_rawShare", rawShare);
        context.startService(intent);
    }

    @Override
    public void queryShareObtainFreelyInfo(@NotNull Context context, @Nullable ResultReceiver receiver,
            @NotNull String pid) {
        Intent intent = intent(context, ShareService.ACTION_QUERY_SHARE_OBTAIN_FREELY_INFO, receiver);
        intent.putExtra("java.lang.String_pid", pid);
        context.startService(intent);
    }
}
