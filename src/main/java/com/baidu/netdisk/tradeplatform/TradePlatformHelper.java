package com.baidu.netdisk.tradeplatform;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.ui.webview.OfflineH5PackageActivity;
import com.baidu.netdisk.ui.webview.hybrid.action2.ProductInfo;
import com.baidu.netdisk.wap.offlinepackage.OfflinePackageHelper;

public class TradePlatformHelper {

    private static final String TAG = "TradePlatformHelper";
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_DOCUMENT = 3;
    public static final int TYPE_NOVEL_DOCUMENT_TRAIL = 4;
    public static final int TYPE_NOVEL_DOCUMENT = 5;

    /**
     * Values matched against ProductInfo.getPageType() in gotoTradePlatformPage.
     */
    public static final int TRADE_PAGE_TYPE_PRODUCTION = 1;
    public static final int TRADE_PAGE_TYPE_SHOP = 2;
    public static final int TRADE_PAGE_TYPE_PURCHASED = 3;
    public static final int TRADE_PAGE_AUDIO_PLAYER = 4;

    /**
     * Codes returned by transformAudioPlayStateToInt.
     */
    public static final int MEDIA_STOP = 0;
    public static final int MEDIA_PLAYING = 1;
    public static final int MEDIA_PAUSED = 2;

    public static boolean shouldOverrideUrlGotoTradePlatform(String url) {
        return TradeApiFacade.shouldOverrideUrlGotoTradePlatform(url);
    }

    public static void startTradeSharePanel(LifecycleOwner lifecycleOwner, String url, int type) {
        if (lifecycleOwner != null) {
            TradeApiFacade.startTradeSharePanel(NetDiskApplication.getInstance(), lifecycleOwner, url, type);
        }
    }

    /**
     * 跳转到交易平台的作品页、商店页、已购页、播放页等的通用方法
     */
    public static void gotoTradePlatformPage(Activity context, ProductInfo productInfo) {
        Uri baseUri = Uri.parse("pmall://pan.baidu.com").buildUpon().appendPath("pmall").build();

        PageInfo pageInfo = new PageInfo();

        // 0 routes through TradeApiFacade in gotoTradePlatformUrl; only the production branch can
        // change it.
        pageInfo.visitState = 0;

        switch (productInfo.getPageType()) {
            // 作品商品页
            case TRADE_PAGE_TYPE_PRODUCTION:
                // Replaces the whole PageInfo, so visitState and packageId come from the offline
                // package lookup.
                pageInfo = buildProductionDetailInfo(productInfo, baseUri);
                break;
            // 用户商店页
            case TRADE_PAGE_TYPE_SHOP:
                pageInfo.uri = baseUri.buildUpon().appendPath("store").appendQueryParameter("store_id",
                        productInfo.getSid()).build().toString();
                break;
            // 购买回执单页/已购列表页
            case TRADE_PAGE_TYPE_PURCHASED:
                pageInfo.uri = baseUri.buildUpon().appendPath("purchased").build().toString();
                break;
            // 播放页
            case TRADE_PAGE_AUDIO_PLAYER:
                pageInfo.uri = baseUri.buildUpon().appendPath("player").appendPath("audio").build().toString();
                break;
            default:
                // An unknown page type leaves uri null, and that null is still passed on to the
                // trade module.
                break;
        }
        gotoTradePlatformUrl(context, pageInfo);
    }

    private static PageInfo buildProductionDetailInfo(ProductInfo productInfo, Uri baseUri) {
        PageInfo pageInfo = new PageInfo();
        OfflinePackageHelper helper = new OfflinePackageHelper();
        final int key;
        // Product type "4" maps to lookup key 2, "6" to 3, and anything else, null included, to
        // -1.
        if (String.valueOf(4).equals(productInfo.getType())) {
            key = 2;
        } else if (String.valueOf(6).equals(productInfo.getType())) {
            key = 3;
        } else {
            key = -1;
        }
        pageInfo.visitState = helper.getVisitState(key);
        pageInfo.packageId = helper.getPackageId(key);
        // A nonzero visit state means the offline package's forward URL is used as the base
        // instead of the pmall root.
        if (pageInfo.visitState != 0) {
            pageInfo.uri = Uri.parse(helper.getForwardUrl(key)).buildUpon()
                    .appendQueryParameter("pid", productInfo.getPid())
                    .appendQueryParameter("porigin", productInfo.getOrigin())
                    .appendQueryParameter("mallReferrer", productInfo.getMallReferrer())
                    .build().toString();
        } else {
            String typeStr = "universal";
            if (productInfo.getType() != null) {
                try {
                    // A non-numeric type keeps "universal" after the NumberFormatException is
                    // caught.
                    typeStr = getTypeStr(Integer.valueOf(productInfo.getType()));
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            pageInfo.uri = baseUri.buildUpon().appendPath(getTradeJumpPath(productInfo.getProdType())).
                    appendPath(typeStr).appendQueryParameter("pid", productInfo.getPid())
                    .appendQueryParameter("porigin", productInfo.getOrigin())
                    .appendQueryParameter("mallReferrer", productInfo.getMallReferrer()).build().toString();
        }
        return pageInfo;
    }

    // prodType 为 0 时跳商品页，否则跳专辑页
    private static String getTradeJumpPath(String prodType) {
        String path = "album";
        try {
            // Null, empty or non-numeric values fall back to "album"; any string that parses to 0,
            // such as "00", gives "product".
            if (!TextUtils.isEmpty(prodType) && Integer.valueOf(prodType).intValue() == 0) {
                path = "product";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * packageId stays "-1" unless the offline lookup sets it, which is the case for every page
     * except product pages.
     */
    private static class PageInfo {

        int visitState;
        String packageId = "-1";
        String uri;
    }

    /**
     * @return 获得产品系列购买的产品在本地空间的存储路径
     */
    public static String getProductLocalPath(Context context, String originalFilePath, String productId,
                                             String filePath) {
        // The type argument comes from the file extension of filePath, not from the product.
        return TradeApiFacade.hybridActionGetLocalPath(context, originalFilePath, productId, generateType(filePath));
    }

    /**
     * Only image files map to TYPE_IMAGE; audio, video, documents and unrecognised files all map
     * to TYPE_DOCUMENT.
     */
    private static int generateType(final String filePath) {
        if (FileType.isImage(filePath)) {
            return TYPE_IMAGE;
        }

        if (FileType.isAudio(filePath)) {
            return TYPE_DOCUMENT;
        }

        if (FileType.isVideo(filePath)) {
            return TYPE_DOCUMENT;
        }

        if (FileType.isDocument(filePath)) {
            return TYPE_DOCUMENT;
        }
        return TYPE_DOCUMENT;
    }

    private static void gotoTradePlatformUrl(Context context, PageInfo pageInfo) {
        // States 1 and 2 open the offline H5 activity with the package id; any other value besides
        // 0 does nothing.
        switch (pageInfo.visitState) {
            case 0:
                TradeApiFacade.gotoTradePlatformUrl(context, pageInfo.uri);
                break;
            case 1:
            case 2:
                context.startActivity(OfflineH5PackageActivity.getStartIntent(
                        context, pageInfo.uri, pageInfo.packageId));
                break;
            default:
                return;
        }
    }

    public static int getTradeAudioPlayState() {
        return transformAudioPlayStateToInt(TradeApiFacade.getCurrState());
    }

    /**
     * Compares against the facade's reference strings in turn; input that matches none of them,
     * null included, falls through to MEDIA_STOP.
     */
    public static int transformAudioPlayStateToInt(String purseState) {
        if (TradeApiFacade.getStatePlaying().equals(purseState)) {
            return MEDIA_PLAYING;
        } else if (TradeApiFacade.getStatePaused().equals(purseState)) {
            return MEDIA_PAUSED;
        } else if (TradeApiFacade.getStateStoped().equals(purseState)) {
            return MEDIA_STOP;
        } else
            return MEDIA_STOP;
    }

    /**
     * These numeric codes differ from the TYPE_ constants above: here 1 is video, 2 audio, 3 image
     * and 4 doc, and any other value is universal.
     */
    private static String getTypeStr(int type) {
        switch (type) {
            case 2:
                return "audio";
            case 1:
                return "video";
            case 4:
                return "doc";
            case 3:
                return "image";
            default:
                return "universal";
        }
    }

}
