/*
 * Implements IOrder on the caller's side by packing each call into an explicit Intent for
 * TradeService and starting that service, then returning at once. Every Intent shares the same
 * base of action, category and receiver, and per-call arguments are added as extras.
 * OrderService.onHandle reads those extras back under the same constant keys. Any change to a key
 * or action must therefore be made on both sides, and results come back only through the receiver.
 */
package com.baidu.netdisk.tradeplatform.order.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side of IOrder. Each call is packed into an Intent for TradeService; the action, category
 * and extra keys are those OrderService.onHandle reads.
 */
public final class OrderManager implements IOrder {

    /**
     * Builds the base every call shares. The category is OrderService's simple class name, so
     * renaming that class changes what the Intent carries.
     */
    private static Intent intent(Context context, String action, ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction(action);
        intent.addCategory(OrderService.class.getSimpleName());
        // The receiver may be null. ResultReceiver is Parcelable, which is what lets it ride in
        // the Intent to the service.
        intent.putExtra(OrderService.EXTRA_RECEIVER, receiver);
        return intent;
    }

    @Override
    public void create(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String orderId,
                       @NotNull String pid, @Nullable String skuId, @Nullable String authInfo,
                       @Nullable String bCode, @Nullable String pOrigin) {
        // Nullable strings are stored as null extras. onHandle reads them back as null, so
        // optional fields stay absent end to end.
        Intent intent = intent(context, OrderService.ACTION_CREATE, receiver);
        intent.putExtra(OrderService.EXTRA_ORDER_ID, orderId);
        intent.putExtra(OrderService.EXTRA_PID, pid);
        intent.putExtra(OrderService.EXTRA_SKU_ID, skuId);
        intent.putExtra(OrderService.EXTRA_AUTH_INFO, authInfo);
        intent.putExtra(OrderService.EXTRA_BCODE, bCode);
        intent.putExtra(OrderService.EXTRA_P_ORIGIN, pOrigin);
        // Returns as soon as the Intent is handed off; creation happens later in the service.
        context.startService(intent);
    }

    @Override
    public void buy(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String orderId) {
        Intent intent = intent(context, OrderService.ACTION_BUY, receiver);
        intent.putExtra(OrderService.EXTRA_ORDER_ID, orderId);
        context.startService(intent);
    }

    @Override
    public void query(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String orderId) {
        Intent intent = intent(context, OrderService.ACTION_QUERY, receiver);
        intent.putExtra(OrderService.EXTRA_ORDER_ID, orderId);
        context.startService(intent);
    }

    @Override
    public void count(@NotNull Context context, @Nullable ResultReceiver receiver, int status) {
        Intent intent = intent(context, OrderService.ACTION_COUNT, receiver);
        // Stored as an int extra; onHandle falls back to 0 if it is missing.
        intent.putExtra(OrderService.EXTRA_STATUS, status);
        context.startService(intent);
    }

    @Override
    public void list(@NotNull Context context, @Nullable ResultReceiver receiver, int status, int category,
            boolean first) {
        Intent intent = intent(context, OrderService.ACTION_LIST, receiver);
        intent.putExtra(OrderService.EXTRA_STATUS, status);
        intent.putExtra(OrderService.EXTRA_CATEGORY, category);
        // first = true makes the list job ignore its saved cursor and clear local rows for this
        // status.
        intent.putExtra(OrderService.EXTRA_FIRST, first);
        context.startService(intent);
    }

    @Override
    public void cancel(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String orderId) {
        Intent intent = intent(context, OrderService.ACTION_CANCEL, receiver);
        intent.putExtra(OrderService.EXTRA_ORDER_ID, orderId);
        context.startService(intent);
    }

    @Override
    public void delete(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String orderId) {
        Intent intent = intent(context, OrderService.ACTION_DELETE, receiver);
        intent.putExtra(OrderService.EXTRA_ORDER_ID, orderId);
        context.startService(intent);
    }
}
