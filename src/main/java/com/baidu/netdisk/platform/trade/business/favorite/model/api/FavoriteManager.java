/*
 * Each method creates an explicit Intent for TradeService with an action naming the operation,
 * adds the receiver and the arguments as extras, and calls startService. Nothing is returned, and
 * the result arrives later through the receiver. Extra keys pair a type name with the parameter
 * name, as in "java.lang.String_pid" or "int_start". For the id arrays the key is written out
 * literally as "java.lang.String[]_pidList".
 */
package com.baidu.netdisk.platform.trade.business.favorite.model.api;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;

/**
 * Client side of IFavorite, resolved by the trade platform's service lookup. Each call is packed
 * into an Intent for TradeService under the category "FavoriteService", whose onHandle reads the
 * same action and extra keys.
 */
public final class FavoriteManager implements IFavorite {

    @Override
    public void add(@NotNull Context context, @NotNull ResultReceiver receiver, @NotNull String[] pidList,
                    @NotNull String from) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_ADD");
        intent.addCategory("FavoriteService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        // add and remove use the same key for the id array.
        intent.putExtra("java.lang.String[]_pidList", pidList);
        intent.putExtra(String.class.getName() + "_from", from);
        context.startService(intent);
    }

    @Override
    public void list(@NotNull Context context, @NotNull ResultReceiver receiver, int start) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_LIST");
        intent.addCategory("FavoriteService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra("int_start", start);
        context.startService(intent);
    }

    @Override
    public void query(@NotNull Context context, @NotNull ResultReceiver receiver, @NotNull String pid) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_QUERY");
        intent.addCategory("FavoriteService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        // query carries a single id as a String, whereas add and remove carry arrays.
        intent.putExtra(String.class.getName() + "_pid", pid);
        context.startService(intent);
    }

    @Override
    public void remove(@NotNull Context context, @NotNull ResultReceiver receiver, @NotNull String[] pidList) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.favorite.model.api.ACTION_REMOVE");
        intent.addCategory("FavoriteService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra("java.lang.String[]_pidList", pidList);
        context.startService(intent);
    }
}
