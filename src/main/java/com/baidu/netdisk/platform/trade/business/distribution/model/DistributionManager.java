/*
 * Turns each IDistribution call into a startService Intent, so the work runs in the service and
 * answers come back only through the ResultReceiver. Every method builds its Intent in the same
 * order: a fixed action naming the call, the routing category, the receiver, then one String extra
 * per argument. Each extra key is the argument's type name, an underscore, then the parameter
 * name, which is how DistributionService spells its EXTRA_ constants. A null receiver is still put
 * as an extra.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side. Each call is packed into an Intent for TradeService under the category
 * "DistributionService", whose onHandle reads the same action and extra keys.
 */
public final class DistributionManager implements IDistribution {

    @Override
    public void getProductCommissionInfo(@NotNull Context context, @NotNull String pid,
                                         @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        // Each action string must equal one of DistributionService's ACTION_ constants, which are
        // this package name plus the call name. A mismatch matches no branch of its when, and the
        // request is then lost without any answer.
        intent.setAction("com.baidu.netdisk.platform.trade.business.distribution.model.ACTION_GETPRODUCTCOMMISSIONINFO");
        intent.addCategory("DistributionService");
        // String.class.getName() + "_pid" yields "java.lang.String_pid", which equals EXTRA_PID.
        // The receiver key likewise becomes "android.os.ResultReceiver_receiver".
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra(String.class.getName() + "_pid", pid);
        context.startService(intent);
    }

    @Override
    public void shareDistribution(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid,
                                  @NotNull String productName, @NotNull String jumpUrl,
                                  @NotNull String podcasterName, @NotNull String imgUrl) {
        Intent intent = new Intent(context, TradeService.class);
        // The service needs all five strings for this action and queues the poster-list job. No
        // theme id goes with it.
        intent.setAction("com.baidu.netdisk.platform.trade.business.distribution.model.ACTION_SHAREDISTRIBUTION");
        intent.addCategory("DistributionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra(String.class.getName() + "_pid", pid);
        intent.putExtra(String.class.getName() + "_productName", productName);
        intent.putExtra(String.class.getName() + "_jumpUrl", jumpUrl);
        intent.putExtra(String.class.getName() + "_podcasterName", podcasterName);
        intent.putExtra(String.class.getName() + "_imgUrl", imgUrl);
        context.startService(intent);
    }

    @Override
    public void shareDistributionWithTheme(@NotNull Context context, @Nullable ResultReceiver receiver,
                                           @NotNull String pid, @NotNull String productName,
                                           @NotNull String jumpUrl, @NotNull String podcasterName,
                                           @NotNull String imgUrl, @NotNull String themeId) {
        Intent intent = new Intent(context, TradeService.class);
        // Carries the same extras as shareDistribution plus themeId. For this action the service
        // queues no job when themeId is absent.
        intent.setAction("com.baidu.netdisk.platform.trade.business.distribution.model.ACTION_SHAREDISTRIBUTIONWITHTHEME");
        intent.addCategory("DistributionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra(String.class.getName() + "_pid", pid);
        intent.putExtra(String.class.getName() + "_productName", productName);
        intent.putExtra(String.class.getName() + "_jumpUrl", jumpUrl);
        intent.putExtra(String.class.getName() + "_podcasterName", podcasterName);
        intent.putExtra(String.class.getName() + "_imgUrl", imgUrl);
        intent.putExtra(String.class.getName() + "_themeId", themeId);
        context.startService(intent);
    }

    @Override
    public void shareBill(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String bcode,
                          @NotNull String themeId) {
        Intent intent = new Intent(context, TradeService.class);
        // This action and ACTION_SHAREBILLBYCODE reach the same job. They differ only in whether a
        // theme extra is present.
        intent.setAction("com.baidu.netdisk.platform.trade.business.distribution.model.ACTION_SHAREBILL");
        intent.addCategory("DistributionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra(String.class.getName() + "_bcode", bcode);
        intent.putExtra(String.class.getName() + "_themeId", themeId);
        context.startService(intent);
    }

    @Override
    public void shareBillByCode(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String bcode) {
        // No theme extra is put, so the service passes null and the job requests the poster
        // without a theme_id parameter.
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.platform.trade.business.distribution.model.ACTION_SHAREBILLBYCODE");
        intent.addCategory("DistributionService");
        intent.putExtra(ResultReceiver.class.getName() + "_receiver", receiver);
        intent.putExtra(String.class.getName() + "_bcode", bcode);
        context.startService(intent);
    }
}
