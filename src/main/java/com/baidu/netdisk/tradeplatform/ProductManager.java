/*
 * Turns each IProduct call into an explicit Intent for TradeService and starts the service with
 * it, so the work runs in the service and not in the caller. Every method builds its Intent the
 * same way. The action is the method name in capitals after "ACTION_", for example
 * listProductByCid becomes ACTION_LISTPRODUCTBYCID. Each argument becomes one extra whose key
 * joins the argument's declared type and its name with an underscore, such as "int_cid" or
 * "java.lang.Integer_tid". The class keeps nothing between calls, so calls can be made in any
 * order.
 */
package com.baidu.netdisk.tradeplatform;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.tradeplatform.service.TradeService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client side of IProduct. Each call is packed into an Intent for TradeService; the action,
 * category ("ProductService") and extra keys ("type_name") are those ProductService.onHandle reads.
 */
public final class ProductManager implements IProduct {

    /**
     * Sends forceRefresh and the receiver. The receiver is put after the flag here, which changes
     * nothing, because extras are looked up by key and not by order.
     */
    @Override
    public void config(@NotNull Context context, boolean forceRefresh, @Nullable ResultReceiver receiver) {
        // An explicit component Intent, so it is delivered to TradeService itself rather than
        // resolved by the action string.
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_CONFIG");
        intent.addCategory("ProductService");
        intent.putExtra("boolean_forceRefresh", forceRefresh);
        // ResultReceiver is Parcelable, so this goes through putExtra(String, Parcelable). A null
        // receiver is stored as a null extra, and reading the key gives back null.
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        // startService only queues the Intent and returns at once, before the service has run, so
        // an answer can reach the caller only through the receiver.
        context.startService(intent);
    }

    /**
     * type and cid are plain ints, while tid and isDesc are nullable Integers, so the service has
     * to read the latter two under their "java.lang.Integer_" keys.
     */
    @Override
    public void listProduct(@NotNull Context context, @Nullable ResultReceiver receiver, int type, int cid, @Nullable Integer tid, int order, @Nullable Integer isDesc, @Nullable String priceRange, int startPosition) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_LISTPRODUCT");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_type", type);
        intent.putExtra("int_cid", cid);
        // An Integer argument makes Java choose putExtra(String, Serializable), because that
        // overload needs no unboxing. A null tid is therefore stored as null instead of being
        // unboxed, which would throw a NullPointerException.
        intent.putExtra("java.lang.Integer_tid", tid);
        intent.putExtra("int_order", order);
        intent.putExtra("java.lang.Integer_isDesc", isDesc);
        intent.putExtra("java.lang.String_priceRange", priceRange);
        intent.putExtra("int_startPosition", startPosition);
        context.startService(intent);
    }

    /**
     * Here tid is a plain int, so its key is "int_tid" and not the "java.lang.Integer_tid" that
     * listProduct sends. The service must read the key that matches this action.
     */
    @Override
    public void listImage(@NotNull Context context, @Nullable ResultReceiver receiver, int cid, int tid, boolean first) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_LISTIMAGE");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_cid", cid);
        intent.putExtra("int_tid", tid);
        intent.putExtra("boolean_first", first);
        context.startService(intent);
    }

    /**
     * Differs from listProduct in two ways: type is a nullable Integer, under
     * "java.lang.Integer_type", and the first flag is sent in place of startPosition. byNewCid is
     * passed through unchanged.
     */
    @Override
    public void listProductByCid(@NotNull Context context, @Nullable ResultReceiver receiver, @Nullable Integer type, int cid, @Nullable Integer tid, int order, @Nullable Integer isDesc, @Nullable String priceRange, boolean first, boolean byNewCid) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_LISTPRODUCTBYCID");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.Integer_type", type);
        intent.putExtra("int_cid", cid);
        intent.putExtra("java.lang.Integer_tid", tid);
        intent.putExtra("int_order", order);
        intent.putExtra("java.lang.Integer_isDesc", isDesc);
        intent.putExtra("java.lang.String_priceRange", priceRange);
        intent.putExtra("boolean_first", first);
        intent.putExtra("boolean_byNewCid", byNewCid);
        context.startService(intent);
    }

    /**
     * All three arguments are plain ints, so each one is always present under its "int_" key, and
     * none can be null.
     */
    @Override
    public void listAreaProducts(@NotNull Context context, @Nullable ResultReceiver receiver, int areaId, int areaType, int startPosition) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_LISTAREAPRODUCTS");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_areaId", areaId);
        intent.putExtra("int_areaType", areaType);
        intent.putExtra("int_startPosition", startPosition);
        context.startService(intent);
    }

    @Override
    public void queryDetails(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYDETAILS");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        context.startService(intent);
    }

    /**
     * The sku key here is "java.lang.String_skuid" with a lower-case i. Extra keys are
     * case-sensitive, and queryVideo sends "java.lang.String_skuId", so each action's reader needs
     * its own spelling.
     */
    @Override
    public void queryAudio(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, @Nullable String skuid, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYAUDIO");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_skuid", skuid);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        context.startService(intent);
    }

    @Override
    public void queryImage(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, @NotNull String uid, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYIMAGE");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_uid", uid);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        context.startService(intent);
    }

    @Override
    public void queryVideo(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, @Nullable String skuId, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYVIDEO");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_skuId", skuId);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        context.startService(intent);
    }

    /**
     * Carries pid, the start position, the order flag and an optional cover URL. isReverseOrder is
     * a plain boolean and is always present.
     */
    @Override
    public void queryAlbumChildAudio(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, int startPosition, boolean isReverseOrder, @Nullable String albumCoverUrl) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYALBUMCHILDAUDIO");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("int_startPosition", startPosition);
        intent.putExtra("boolean_isReverseOrder", isReverseOrder);
        intent.putExtra("java.lang.String_albumCoverUrl", albumCoverUrl);
        context.startService(intent);
    }

    /**
     * Sends the same extras as queryAlbumChildAudio except "boolean_isReverseOrder", so that key
     * is absent for this action.
     */
    @Override
    public void queryAlbumChildVideo(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, int startPosition, @Nullable String albumCoverUrl) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYALBUMCHILDVIDEO");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("int_startPosition", startPosition);
        intent.putExtra("java.lang.String_albumCoverUrl", albumCoverUrl);
        context.startService(intent);
    }

    /**
     * width and height pass through unchecked, so any int the caller gives reaches the service
     * unchanged, including 0 or a negative value.
     */
    @Override
    public void queryProductThumbnail(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, @NotNull String skuid, int width, int height) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYPRODUCTTHUMBNAIL");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_skuid", skuid);
        intent.putExtra("int_width", width);
        intent.putExtra("int_height", height);
        context.startService(intent);
    }

    /**
     * severPath is required, while topId is an optional Integer and url an optional String. Both
     * optional values are stored as null when absent.
     */
    @Override
    public void listFeedProducts(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String severPath, @Nullable Integer topId, boolean first, @Nullable String url) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_LISTFEEDPRODUCTS");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_severPath", severPath);
        intent.putExtra("java.lang.Integer_topId", topId);
        intent.putExtra("boolean_first", first);
        intent.putExtra("java.lang.String_url", url);
        context.startService(intent);
    }

    /**
     * Only the keyword and the receiver go along. The keyword is not checked here, so an empty
     * string reaches the service as it is.
     */
    @Override
    public void listSearchSug(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String keyWord) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_LISTSEARCHSUG");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_keyWord", keyWord);
        context.startService(intent);
    }

    /**
     * Both ids are required. The key "java.lang.String_skuid" matches the spelling used by
     * queryAudio and queryProductThumbnail.
     */
    @Override
    public void privilegeFlag(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, @NotNull String skuid) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_PRIVILEGEFLAG");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("java.lang.String_skuid", skuid);
        context.startService(intent);
    }

    /**
     * isDesc is a String here, under "java.lang.String_isDesc", while listProduct and
     * listProductByCid send it as an Integer. The same name with two types gives two different
     * keys.
     */
    @Override
    public void searchDocument(@NotNull Context context, @Nullable ResultReceiver receiver, int type, int cid, @Nullable Integer tid, @NotNull String keyword, @Nullable String sortType, @Nullable String isDesc, @Nullable String priceRange, boolean first) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_SEARCHDOCUMENT");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_type", type);
        intent.putExtra("int_cid", cid);
        intent.putExtra("java.lang.Integer_tid", tid);
        intent.putExtra("java.lang.String_keyword", keyword);
        intent.putExtra("java.lang.String_sortType", sortType);
        intent.putExtra("java.lang.String_isDesc", isDesc);
        intent.putExtra("java.lang.String_priceRange", priceRange);
        intent.putExtra("boolean_first", first);
        context.startService(intent);
    }

    /**
     * Sends the same extras as searchDocument, with two differences: type is a nullable Integer,
     * under "java.lang.Integer_type", and a from value is added.
     */
    @Override
    public void searchAudio(@NotNull Context context, @Nullable ResultReceiver receiver, @Nullable Integer type, int cid, @Nullable Integer tid, @NotNull String keyword, @Nullable String sortType, @Nullable String isDesc, @Nullable String priceRange, boolean first, @Nullable String from) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_SEARCHAUDIO");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.Integer_type", type);
        intent.putExtra("int_cid", cid);
        intent.putExtra("java.lang.Integer_tid", tid);
        intent.putExtra("java.lang.String_keyword", keyword);
        intent.putExtra("java.lang.String_sortType", sortType);
        intent.putExtra("java.lang.String_isDesc", isDesc);
        intent.putExtra("java.lang.String_priceRange", priceRange);
        intent.putExtra("boolean_first", first);
        intent.putExtra("java.lang.String_from", from);
        context.startService(intent);
    }

    /**
     * Sends nothing but cid and the receiver.
     */
    @Override
    public void allCategory(@NotNull Context context, @Nullable ResultReceiver receiver, int cid) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_ALLCATEGORY");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("int_cid", cid);
        context.startService(intent);
    }

    /**
     * Carries only the keyword, the first flag and from. There is no type, cid or filter extra,
     * unlike the document and audio searches.
     */
    @Override
    public void searchImage(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String keyword, boolean first, @Nullable String from) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_SEARCHIMAGE");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_keyword", keyword);
        intent.putExtra("boolean_first", first);
        intent.putExtra("java.lang.String_from", from);
        context.startService(intent);
    }

    /**
     * The only call that puts no ResultReceiver in its Intent, so nothing reports back to the
     * caller. owner and the optional privilegeType are sent along with the ids.
     */
    @Override
    public void audioM3u8Preload(@NotNull Context context, @NotNull String skuid, @NotNull String pid, boolean owner, @Nullable Integer privilegeType, @Nullable String pOrigin) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_AUDIOM3U8PRELOAD");
        intent.addCategory("ProductService");
        intent.putExtra("java.lang.String_skuid", skuid);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("boolean_owner", owner);
        intent.putExtra("java.lang.Integer_privilegeType", privilegeType);
        intent.putExtra("java.lang.String_pOrigin", pOrigin);
        context.startService(intent);
    }

    /**
     * type is a plain int sent as "int_type" next to pid and startPosition, whereas the audio and
     * video album queries each have an action of their own.
     */
    @Override
    public void queryAlbumChildUniversal(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid, int startPosition, int type) {
        Intent intent = new Intent(context, TradeService.class);
        intent.setAction("com.baidu.netdisk.tradeplatform.ACTION_QUERYALBUMCHILDUNIVERSAL");
        intent.addCategory("ProductService");
        intent.putExtra("android.os.ResultReceiver_receiver", receiver);
        intent.putExtra("java.lang.String_pid", pid);
        intent.putExtra("int_startPosition", startPosition);
        intent.putExtra("int_type", type);
        context.startService(intent);
    }
}
