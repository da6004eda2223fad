/*
 * Turns each IPrivilege call into an intent for TradeService and starts it with startService, so
 * the caller does not wait. Results arrive later through the ResultReceiver. The action, category
 * and extra keys come from PrivilegeService's public constants, so the two sides change together.
 * Three methods build their intent through the private helper; queryVipPrivilegeInfo builds the
 * same intent inline.
 */
package com.baidu.netdisk.tradeplatform.privilege;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side of IPrivilege. Each call is packed into an Intent for TradeService; the action,
 * category and extra keys are those PrivilegeService.onHandle reads.
 */
public final class PrivilegeManager implements IPrivilege {

    @Override
    public void queryVipPrivilegeInfo(@NotNull Context context, @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction(PrivilegeService.ACTION_QUERY_VIP_PRIVILEGE_INFO);
        // The category is the handler's simple class name, "PrivilegeService".
        intent.addCategory(PrivilegeService.class.getSimpleName());
        intent.putExtra(PrivilegeService.EXTRA_RECEIVER, receiver);
        context.startService(intent);
    }

    @Override
    public void queryVipPrivilegeStatus(@NotNull Context context, @Nullable ResultReceiver receiver) {
        context.startService(intent(context, PrivilegeService.ACTION_QUERY_VIP_PRIVILEGE_STATUS, receiver));
    }

    @Override
    public void queryVipPrivilegeTipStatus(@NotNull Context context, @Nullable ResultReceiver receiver) {
        context.startService(intent(context, PrivilegeService.ACTION_QUERY_VIP_PRIVILEGE_TIP_STATUS, receiver));
    }

    @Override
    public void obtainPrivilegeProduct(@NotNull Context context, @NotNull String pid, @NotNull String skuId,
            @Nullable ResultReceiver receiver) {
        Intent intent = intent(context, PrivilegeService.ACTION_OBTAIN_PRIVILEGE_PRODUCT, receiver);
        // PrivilegeService acts on this request only when both the pid and skuId extras are
        // present.
        intent.putExtra(PrivilegeService.EXTRA_PID, pid);
        intent.putExtra(PrivilegeService.EXTRA_SKU_ID, skuId);
        context.startService(intent);
    }

    /**
     * Shared builder for the action, category and receiver. Callers add any further extras before
     * they start the intent.
     */
    private static Intent intent(Context context, String action, ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction(action);
        intent.addCategory(PrivilegeService.class.getSimpleName());
        intent.putExtra(PrivilegeService.EXTRA_RECEIVER, receiver);
        return intent;
    }
}
