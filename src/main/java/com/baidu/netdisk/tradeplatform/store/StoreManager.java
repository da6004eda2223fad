/*
 * Sends store requests as Intents to TradeService instead of running them in place. Each method
 * sets an action string and the category "StoreService" and puts its arguments under fixed extra
 * keys. It then calls startService and returns at once. StoreService.onHandle reads back the same
 * keys for each action, so a key or action renamed on one side only would silently drop the
 * argument. Results, if a ResultReceiver is given, come back through it.
 */
package com.baidu.netdisk.tradeplatform.store;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 商城-发起服务管理类
 */
public final class StoreManager implements IStore{

    /**
     * The from argument goes under "java.lang.String_storeListApiParamFrom", and StoreService
     * reads it back from that key for this action only.
     */
    @Override
    public void listStore(@NotNull Context context, @Nullable ResultReceiver resultReceiver, int start, @Nullable String from) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.store.ACTION_LISTSTORE");
        intent.addCategory("StoreService");
        intent.putExtra("android.os.ResultReceiver_resultReceiver", resultReceiver);
        intent.putExtra("int_start", start);
        intent.putExtra("java.lang.String_storeListApiParamFrom", from);
        context.startService(intent);
    }

    /**
     * The store id travels under the key "java.lang.String_sid", not under a key named id.
     */
    @Override
    public void listStoreProduct(@NotNull Context context, @Nullable ResultReceiver resultReceiver, @NotNull String id, int start, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.store.ACTION_LISTSTOREPRODUCT");
        intent.addCategory("StoreService");
        intent.putExtra("android.os.ResultReceiver_resultReceiver", resultReceiver);
        intent.putExtra("java.lang.String_sid", id);
        intent.putExtra("int_start", start);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        context.startService(intent);
    }

    /**
     * Here pOrigin is stored under "java.lang.String_from", while listStoreProduct uses
     * "java.lang.String_pOrigin". StoreService mirrors each choice, so both sides must change
     * together.
     */
    @Override
    public void searchShop(@NotNull Context context, @Nullable ResultReceiver resultReceiver, @NotNull String keyWord, int start, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.store.ACTION_SEARCHSHOP");
        intent.addCategory("StoreService");
        intent.putExtra("android.os.ResultReceiver_resultReceiver", resultReceiver);
        intent.putExtra("java.lang.String_keyWord", keyWord);
        intent.putExtra("int_start", start);
        intent.putExtra("java.lang.String_from", pOrigin);
        context.startService(intent);
    }
}
