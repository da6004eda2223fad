/*
 * Turns each support call into a startService request on TradeService. Every method builds an
 * explicit Intent, sets an action naming the call, adds the category "SupportService", puts each
 * argument under a key made of its type and parameter name, and returns at once. Results come back
 * only through the ResultReceiver, which SupportService reads from
 * "android.os.ResultReceiver_receiver". The extra keys and their types must stay in step with the
 * getters in SupportService.onHandle, or the values there silently fall back to defaults.
 */
package com.baidu.netdisk.tradeplatform;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;
import com.baidu.netdisk.tradeplatform.viewframework.ViewFramework;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

/**
 * Client side of ISupport. Each call is packed into an Intent for TradeService under the category
 * "SupportService"; the extra keys are "type_name" of each argument.
 */
public final class SupportManager implements ISupport {

    /**
     * Only the receiver travels with this request; the action alone tells the service what to do.
     */
    @Override
    public void protoCheck(@NotNull Context context, @NotNull ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_PROTOCHECK");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        context.startService(intent);
    }

    /**
     * version goes in as an int extra; if the key changed on one side only, the reader would get
     * its default instead.
     */
    @Override
    public void protoConfirm(@NotNull Context context, @NotNull ResultReceiver receiver, int version) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_PROTOCONFIRM");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_version", version);
        context.startService(intent);
    }

    /**
     * SupportService reads recommendPlace with RecommendPlace.ALL.value and bannerId with 0 as
     * defaults, and its job later deletes the stored recommendation whose banner id equals
     * bannerId.
     */
    @Override
    public void recommendReport(@NotNull Context context, @Nullable ResultReceiver receiver, int recommendPlace, long bannerId) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_RECOMMENDREPORT");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_recommendPlace", recommendPlace);
        intent.putExtra("long_bannerId", bannerId);
        context.startService(intent);
    }

    /**
     * progress and actionType are boxed, so Java picks the putExtra(String, Serializable)
     * overload; a null passes through as null instead of failing on unboxing, and SupportService
     * reads both back with getSerializableExtra. If pid is absent, the service schedules nothing.
     */
    @Override
    public void report(@NotNull Context context, @Nullable ResultReceiver receiver, int actionId, @NotNull String pid, @Nullable String skuId, @Nullable Long progress, @Nullable String pOrigin, @Nullable Integer actionType, @Nullable String extraInfo) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_REPORT");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_actionId", actionId);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_skuId", skuId);
        intent.putExtra("java.lang.Long_progress", progress);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        intent.putExtra("java.lang.Integer_actionType", actionType);
        intent.putExtra("java.lang.String_extraInfo", extraInfo);
        context.startService(intent);
    }

    /**
     * SupportService turns this into a RecommendJob, reading forceRefresh with default false and
     * id with default RecommendPlace.ALL.value.
     */
    @Override
    public void recommend(@NotNull Context context, boolean forceRefresh, @Nullable ResultReceiver receiver, int id) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_RECOMMEND");
        intent.addCategory("SupportService");
        intent.putExtra("boolean_forceRefresh", forceRefresh);
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_id", id);
        context.startService(intent);
    }

    @Override
    public void hotQuery(@NotNull Context context, @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_HOTQUERY");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        context.startService(intent);
    }

    /**
     * cid is the only argument besides the receiver and goes in as an int extra.
     */
    @Override
    public void hotCategory(@NotNull Context context, @Nullable ResultReceiver receiver, int cid) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_HOTCATEGORY");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_cid", cid);
        context.startService(intent);
    }

    @Override
    public void getUnConsumedRecordState(@NotNull Context context, @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_GETUNCONSUMEDRECORDSTATE");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        context.startService(intent);
    }

    /**
     * The service schedules GetMakeRecommendJob only when a receiver is present, which the
     * non-null receiver here ensures; a missing pageSize falls back to 20.
     */
    @Override
    public void getMakeRecommend(@NotNull Context context, @NotNull ResultReceiver receiver, int pageSize) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_GETMAKERECOMMEND");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_pageSize", pageSize);
        context.startService(intent);
    }

    /**
     * root goes in as a String extra; forceRefresh and the receiver share key names with the other
     * calls, because keys are built from type and parameter name only.
     */
    @Override
    public void getViewFramework(@NotNull Context context, @NotNull String root, boolean forceRefresh, @Nullable ResultReceiver receiver) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_GETVIEWFRAMEWORK");
        intent.addCategory("SupportService");
        intent.putExtra("java.lang.String_root", root);
        intent.putExtra("boolean_forceRefresh", forceRefresh);
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        context.startService(intent);
    }

    /**
     * vfs goes in through the Serializable overload of putExtra, since ArrayList is Serializable,
     * so the reading side must use getSerializableExtra.
     */
    @Override
    public void getViewFrameworkProductAndUrl(@NotNull Context context, @NotNull ResultReceiver receiver, @NotNull ArrayList<ViewFramework> vfs) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_GETVIEWFRAMEWORKPRODUCTANDURL");
        intent.addCategory("SupportService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.util.ArrayList_vfs", vfs);
        context.startService(intent);
    }
}
