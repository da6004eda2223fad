/*
 * Turns each IOAuth call into an intent for TradeService and starts it with startService, so the
 * caller does not wait. Any answer comes back later through the ResultReceiver, if one is given.
 * The action strings and extra keys here are literals. They must match OAuthService's companion
 * constants character for character, or onHandle will ignore the request or misread it.
 */
package com.baidu.netdisk.tradeplatform.player.qtfm.auth;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side of IOAuth, resolved by the trade platform's service lookup. Each call is packed into
 * an Intent for TradeService under the category "OAuthService", with "type_name" extra keys.
 */
public final class OAuthManager implements IOAuth {

    @Override
    public void getToken(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String type,
            boolean force) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_GETTOKEN");
        intent.addCategory("OAuthService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        // OAuthService.onHandle returns early when this type extra is missing.
        intent.putExtra("java.lang.String_type", type);
        // Read back with a default of false, so a missing extra means the server does not refresh
        // the token first.
        intent.putExtra("boolean_force", force);
        context.startService(intent);
    }

    @Override
    public void reportToken(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String type,
            @Nullable String userId, @Nullable String accessToken, @Nullable String refreshToken, int expiresIn) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_REPORTTOKEN");
        intent.addCategory("OAuthService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_type", type);
        intent.putExtra("java.lang.String_userId", userId);
        intent.putExtra("java.lang.String_accessToken", accessToken);
        intent.putExtra("java.lang.String_refreshToken", refreshToken);
        // Read back with a default of 0 when absent.
        intent.putExtra("int_expiresIn", expiresIn);
        context.startService(intent);
    }
}
