/*
 * Does none of the product work itself: each IProduct method only builds the matching job from its
 * arguments and hands it to the injected PriorityScheduler. Requests come in two ways, either as
 * direct calls on those methods or as Intents passed to onHandle, which picks a method by the
 * Intent's action string and rebuilds its arguments from extras. Most methods also give the job a
 * ResultReceiver. The one exception is audioM3u8Preload, which takes no receiver. The only state
 * is the scheduler reference, set once in the constructor and shared by every request.
 */
package com.baidu.netdisk.tradeplatform;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kotlin.job.PriorityScheduler;
import com.baidu.netdisk.kotlin.service.IHandlable;
import com.baidu.netdisk.tradeplatform.api.response.SubHallAudios;
import com.baidu.netdisk.tradeplatform.api.response.SubHallOthers;
import com.baidu.netdisk.tradeplatform.category.Category;
import com.baidu.netdisk.tradeplatform.job.AllCategoryJob;
import com.baidu.netdisk.tradeplatform.job.AudioM3u8PreloadJob;
import com.baidu.netdisk.tradeplatform.job.ConfigJob;
import com.baidu.netdisk.tradeplatform.job.ListAreaProductsJob;
import com.baidu.netdisk.tradeplatform.job.ListFeedProductsJob;
import com.baidu.netdisk.tradeplatform.job.ListImageJob;
import com.baidu.netdisk.tradeplatform.job.ListProductByCidJob;
import com.baidu.netdisk.tradeplatform.job.ListProductJob;
import com.baidu.netdisk.tradeplatform.job.ListSearchSugJob;
import com.baidu.netdisk.tradeplatform.job.PrivilegeFlagJob;
import com.baidu.netdisk.tradeplatform.job.QueryAlbumChildAudioJob;
import com.baidu.netdisk.tradeplatform.job.QueryAlbumChildUniversalJob;
import com.baidu.netdisk.tradeplatform.job.QueryAlbumChildVideoJob;
import com.baidu.netdisk.tradeplatform.job.QueryAudioJob;
import com.baidu.netdisk.tradeplatform.job.QueryDetailsJob;
import com.baidu.netdisk.tradeplatform.job.QueryImageJob;
import com.baidu.netdisk.tradeplatform.job.QueryProductThumbnailJob;
import com.baidu.netdisk.tradeplatform.job.QueryVideoJob;
import com.baidu.netdisk.tradeplatform.job.SearchAudioJob;
import com.baidu.netdisk.tradeplatform.job.SearchDocumentJob;
import com.baidu.netdisk.tradeplatform.job.SearchImageJob;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Is both the IProduct implementation and its IHandlable handler, so Intent dispatch in onHandle
 * goes through the same methods that direct callers use.
 */
public final class ProductService implements IHandlable<IProduct>, IProduct {

    /**
     * Every job goes into this one queue; the field is final and set once, so all requests made
     * through one instance share it.
     */
    @NotNull private final PriorityScheduler mScheduler;

    /**
     * The scheduler is stored as given with no check, so a null here would only surface as a
     * NullPointerException on the first request.
     */
    public ProductService(@NotNull PriorityScheduler mScheduler) {
        this.mScheduler = mScheduler;
    }

    /**
     * 所有二级类目
     *
     * @param context
     * @param receiver
     * @param cid 一级类目
     */
    @Override
    public void allCategory(@NotNull Context context, @Nullable final ResultReceiver receiver,
            @Category.Cid final int cid) {
        // Queued with addJobWithMiddle, as in every method here except listProductByCid,
        // listProduct and listImage; cid is meant to be one of the Category.Cid values.
        mScheduler.addJobWithMiddle(new AllCategoryJob(context, receiver, cid));
    }

    /**
     * 通过二级类目获取商品列表
     * @param context
     * @param receiver
     * @param type 拉取融合或者其他 0:拉取融合，1:拉取其他
     * @param cid 一级类目
     * @param tid 二级类目
     * @param order 排序
     * @param isDesc 是否降序
     * @param priceRange 价格
     * @param first 第一页
     * @param byNewCid true 跳界面时需要用新的cid,false 旧接口
     */
    @Override
    public void listProductByCid(@NotNull Context context, @Nullable final ResultReceiver receiver,
            @Nullable Integer type, final int cid, @Nullable Integer tid, @SubHallAudios.Sort int order,
            @Nullable Integer isDesc, @Nullable String priceRange, boolean first, boolean byNewCid) {
        // One of three list methods sent through addJobWithConcurrent instead of addJobWithMiddle;
        // all ten arguments reach the job unchanged, so a null tid, isDesc or priceRange stays
        // null.
        mScheduler.addJobWithConcurrent(new ListProductByCidJob(context, receiver, type, cid, tid, order, isDesc,
                priceRange, first, byNewCid));
    }

    /**
     * 网盘原有产品
     * @param context
     * @param receiver
     * @param type 一级类目
     * @param cid 二级类目
     * @param tid 三级类目
     * @param order 排序
     * @param isDesc 是否降序
     * @param priceRange 金额范围
     * @param startPosition 起始定位
     */
    @Override
    public void listProduct(@NotNull Context context, @Nullable final ResultReceiver receiver, final int type,
            final int cid, @Nullable Integer tid, @SubHallOthers.Sort int order, @Nullable Integer isDesc,
            @Nullable String priceRange, int startPosition) {
        // Also queued with addJobWithConcurrent; unlike listProductByCid it pages by a
        // startPosition offset instead of a first flag, and its order values follow
        // SubHallOthers.Sort, not SubHallAudios.Sort.
        mScheduler.addJobWithConcurrent(new ListProductJob(context, receiver, type, cid, tid, order,
                isDesc, priceRange, startPosition));
    }

    /**
     * 获取品 课/图集/直播 列表
     * @param context
     * @param receiver
     * @param cid 一级类目
     * @param tid 二级类目
     * @param first true 首页,false 二页
     */
    @Override
    public void listImage(@NotNull Context context, @Nullable ResultReceiver receiver, int cid, int tid,
            boolean first) {
        // The third addJobWithConcurrent caller; cid and tid are plain ints here, so unlike
        // listProductByCid the caller cannot leave tid null.
        mScheduler.addJobWithConcurrent(new ListImageJob(context, receiver, cid, tid, first));
    }

    /**
     * 查询课程/图集/直播 详情
     * @param context
     * @param receiver
     * @param pid 产品ID
     * @param uid 用户ID
     * @param pOrigin 渠道ID
     */
    @Override
    public void queryImage(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull final String pid,
            @NotNull final String uid, @Nullable String pOrigin) {
        // pid and uid are declared non-null while pOrigin may be null; all three pass straight
        // into QueryImageJob.
        mScheduler.addJobWithMiddle(new QueryImageJob(context, receiver, pid, uid, pOrigin));
    }

    /**
     * 查询音频详情
     * @param context
     * @param receiver
     * @param pid 产品ID
     * @param skuid 规格ID
     * @param pOrigin 渠道id
     */
    @Override
    public void queryAudio(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull final String pid,
            @Nullable String skuid, @Nullable String pOrigin) {
        // Same argument shape as queryVideo: pid declared non-null, skuid and pOrigin optional;
        // through onHandle the skuid comes from a key spelled with lower-case id.
        mScheduler.addJobWithMiddle(new QueryAudioJob(context, receiver, pid, skuid, pOrigin));
    }

    /**
     * 查询视频详情
     * @param context
     * @param receiver
     * @param pid 产品ID
     * @param skuId 规格ID
     * @param pOrigin 渠道
     */
    @Override
    public void queryVideo(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull final String pid,
            @Nullable final String skuId, @Nullable String pOrigin) {
        // Through onHandle this skuId is read from the extra key with a capital I, so senders must
        // use that spelling, not the one queryAudio and privilegeFlag read.
        mScheduler.addJobWithMiddle(new QueryVideoJob(context, receiver, pid, skuId, pOrigin));
    }

    /**
     * 查询其他详情（包括课程/音频/视频/直播等）
     * @param context
     * @param receiver
     * @param pid 产品ID
     * @param pOrigin 渠道Id（个人主页查询取转码接口自带的包名）
     */
    @Override
    public void queryDetails(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull final String pid,
            @Nullable String pOrigin) {
        // Needs neither a sku nor a user id, only the product id and an optional origin.
        mScheduler.addJobWithMiddle(new QueryDetailsJob(context, receiver, pid, pOrigin));
    }

    /**
     * 查询商品缩略图URL
     * @param context
     * @param receiver
     * @param pid 产品id
     * @param skuid 规格id
     * @param width 缩略图宽度
     * @param height 缩略图高度
     */
    @Override
    public void queryProductThumbnail(@NotNull Context context, @Nullable ResultReceiver receiver,
            @NotNull String pid, @NotNull String skuid, int width, int height) {
        // width and height go to the job as given; through onHandle an absent int_width or
        // int_height extra becomes 0.
        mScheduler.addJobWithMiddle(new QueryProductThumbnailJob(context, receiver, pid, skuid, width, height));
    }

    /**
     * 查询系列课详情,音频的系列课
     * @param context
     * @param receiver
     * @param pid 专辑id
     * @param startPosition 起始定位
     * @param isReverseOrder 是否反序
     * @param albumCoverUrl 专辑封面
     */
    @Override
    public void queryAlbumChildAudio(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid,
            int startPosition, boolean isReverseOrder, @Nullable String albumCoverUrl) {
        // Pages the album's audio children from startPosition; order is a boolean flag here,
        // whereas queryAlbumChildUniversal gives direction as an int type.
        mScheduler.addJobWithMiddle(new QueryAlbumChildAudioJob(context, receiver, pid, startPosition,
                isReverseOrder, albumCoverUrl));
    }

    /**
     * 查询系列课子课程,音频、视频、图集均可
     * @param context
     * @param receiver
     * @param pid 专辑id
     * @param startPosition 起始定位
     * @param type 0：升序，1：降序
     */
    @Override
    public void queryAlbumChildUniversal(@NotNull Context context, @Nullable ResultReceiver receiver,
            @NotNull String pid, int startPosition, int type) {
        // type is passed to the job without any check, so values other than the documented 0 and 1
        // are not rejected here; an Intent with no int_type extra sends 0.
        mScheduler.addJobWithMiddle(new QueryAlbumChildUniversalJob(context, receiver, pid, startPosition,
                type));
    }

    /**
     * 查询系列课子课程,视频的系列课
     * @param context
     * @param receiver
     * @param pid 专辑Id
     * @param startPosition 起始定位
     * @param albumCoverUrl 专辑封面
     */
    @Override
    public void queryAlbumChildVideo(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid,
            int startPosition, @Nullable String albumCoverUrl) {
        // Same pid and startPosition paging as the audio album query, but with no reverse-order
        // flag.
        mScheduler.addJobWithMiddle(new QueryAlbumChildVideoJob(context, receiver, pid, startPosition,
                albumCoverUrl));
    }

    /**
     * 搜索产品
     * @param context
     * @param receiver
     * @param keyword 关键字
     * @param first true 首页,false 二页
     * @param from 定位
     */
    @Override
    public void searchImage(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String keyword,
            boolean first, @Nullable String from) {
        // keyword is declared non-null; from is an optional string sent along with the first-page
        // flag.
        mScheduler.addJobWithMiddle(new SearchImageJob(context, receiver, keyword, first, from));
    }

    /**
     * 搜索音频
     * @param context
     * @param receiver
     * @param type 类目号
     * @param cid 类目号
     * @param tid 二级类目
     * @param keyword 搜索关键字
     * @param sortType 排序 0-时间 1-销量
     * @param isDesc 头部大类类型
     * @param priceRange 价格范围
     * @param first true 首页,false 二页
     * @param from
     */
    @Override
    public void searchAudio(@NotNull Context context, @Nullable ResultReceiver receiver, @Nullable Integer type,
            int cid, @Nullable Integer tid, @NotNull String keyword, @Nullable String sortType,
            @Nullable String isDesc, @Nullable String priceRange, boolean first, @Nullable String from) {
        // All eleven arguments go unchanged to SearchAudioJob; sortType, isDesc and priceRange are
        // strings here, unlike listProductByCid where order and isDesc are ints.
        mScheduler.addJobWithMiddle(new SearchAudioJob(context, receiver, type, cid, tid, keyword, sortType,
                isDesc, priceRange, first, from));
    }

    /**
     * 文档搜索
     * @param context
     * @param receiver
     * @param type 一级类目
     * @param cid 二级类目
     * @param tid 三级类目
     * @param keyword 关键字
     * @param sortType 排序
     * @param isDesc 是否降序
     * @param priceRange 金额范围
     * @param first true 首页,false 二页
     */
    @Override
    public void searchDocument(@NotNull Context context, @Nullable ResultReceiver receiver, int type, int cid,
            @Nullable Integer tid, @NotNull String keyword, @Nullable String sortType, @Nullable String isDesc,
            @Nullable String priceRange, boolean first) {
        // Like searchAudio, but type is a plain int and there is no from argument, so paging rests
        // only on the first flag.
        mScheduler.addJobWithMiddle(new SearchDocumentJob(context, receiver, type, cid, tid, keyword, sortType,
                isDesc, priceRange, first));
    }

    /**
     * 查询配置
     * @param context
     * @param forceRefresh true需要强制刷新
     * @param receiver
     */
    @Override
    public void config(@NotNull Context context, boolean forceRefresh, @Nullable ResultReceiver receiver) {
        // The receiver is the last parameter here, after forceRefresh, unlike the other methods;
        // both go to ConfigJob unchanged.
        mScheduler.addJobWithMiddle(new ConfigJob(context, forceRefresh, receiver));
    }

    /**
     * 获取首页运营位产品列表
     * @param context
     * @param receiver
     * @param areaId 运营位areaId
     * @param areaType 运营位类型
     * @param startPosition 请求偏移量
     */
    @Override
    public void listAreaProducts(@NotNull Context context, @Nullable ResultReceiver receiver, int areaId, int areaType,
            int startPosition) {
        // areaId and areaType are plain ints passed through with the startPosition offset; each
        // defaults to 0 when onHandle finds no extra.
        mScheduler.addJobWithMiddle(new ListAreaProductsJob(context, receiver, areaId, areaType, startPosition));
    }

    /**
     * 获取首页feed源产品列表
     * @param context
     * @param receiver
     * @param severPath 接入真实的act_url
     * @param topId 页数
     * @param first true 首页,false 二页
     * @param url loadMore 需要真实的url
     */
    @Override
    public void listFeedProducts(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String severPath,
            @Nullable Integer topId, boolean first, @Nullable String url) {
        // severPath is declared non-null while topId and url may be null; when dispatched from an
        // Intent topId is never null, because the int extra defaults to 0.
        mScheduler.addJobWithMiddle(new ListFeedProductsJob(context, receiver, severPath, topId, first, url));
    }

    /**
     * 权益标记
     * @param context
     * @param receiver
     * @param pid 商品ID
     * @param skuid 规格ID，针对商品详情
     */
    @Override
    public void privilegeFlag(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String pid,
            @NotNull String skuid) {
        // pid and skuid are both declared non-null and handed to PrivilegeFlagJob as given.
        mScheduler.addJobWithMiddle(new PrivilegeFlagJob(context, receiver, pid, skuid));
    }

    /**
     * 搜索联想接口
     * @param context
     * @param receiver
     * @param keyWord 搜索的关键词
     */
    @Override
    public void listSearchSug(@NotNull Context context, @Nullable ResultReceiver receiver, @NotNull String keyWord) {
        // Through onHandle the keyword is read from java.lang.String_keyWord with a capital W, not
        // the lower-case keyword key the search methods use.
        mScheduler.addJobWithMiddle(new ListSearchSugJob(context, receiver, keyWord));
    }

    /**
     * audio详情页，自动预拉取m3u8文件
     * @param context
     * @param skuid skuid
     * @param pid pid
     * @param owner 是否具有收听权益
     * @param privilegeType 权益类型， 1是开通会员，2是购买
     * @param pOrigin 包名
     */
    @Override
    public void audioM3u8Preload(@NotNull Context context, @NotNull String skuid, @NotNull String pid,
            boolean owner, @Nullable Integer privilegeType, @Nullable String pOrigin) {
        // The only request that gives its job no ResultReceiver; owner and privilegeType go to
        // AudioM3u8PreloadJob as given.
        mScheduler.addJobWithMiddle(new AudioM3u8PreloadJob(context, skuid, pid, owner, privilegeType, pOrigin));
    }

    /**
     * Extra keys are the parameter's declared type, an underscore and its name, for example
     * int_cid or java.lang.Integer_tid; the receiver always comes from
     * android.os.ResultReceiver_receiver. Keys are case-sensitive and must match exactly.
     */
    @Override public void onHandle(@NotNull final Context context, @NotNull final Intent intent) {
        String action = intent.getAction();
        // An Intent without an action is dropped before the switch, because switching on a null
        // String throws NullPointerException.
        if (action == null) {
            return;
        }
        // Unknown actions match no case and fall out of the switch, so no job is queued. Absent
        // extras yield defaults: 0 for ints, false for booleans, and null for strings and the
        // receiver.
        switch (action) {
            case "com.baidu.netdisk.tradeplatform.ACTION_ALLCATEGORY":
                // For example, an ACTION_ALLCATEGORY Intent with no int_cid extra calls
                // allCategory with cid 0.
                allCategory(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("int_cid", 0));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_LISTPRODUCTBYCID":
                // The Integer parameters are filled by getIntExtra, so type, tid and isDesc arrive
                // as 0 instead of null when their extras are absent; the method can never see null
                // for them on this path.
                listProductByCid(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("java.lang.Integer_type", 0), intent.getIntExtra("int_cid", 0),
                        intent.getIntExtra("java.lang.Integer_tid", 0), intent.getIntExtra("int_order", 0),
                        intent.getIntExtra("java.lang.Integer_isDesc", 0),
                        intent.getStringExtra("java.lang.String_priceRange"),
                        intent.getBooleanExtra("boolean_first", false),
                        intent.getBooleanExtra("boolean_byNewCid", false));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_LISTPRODUCT":
                // type is read from int_type here but from java.lang.Integer_type for
                // listProductByCid, because the prefix follows each method's declared parameter
                // type.
                listProduct(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("int_type", 0), intent.getIntExtra("int_cid", 0),
                        intent.getIntExtra("java.lang.Integer_tid", 0), intent.getIntExtra("int_order", 0),
                        intent.getIntExtra("java.lang.Integer_isDesc", 0),
                        intent.getStringExtra("java.lang.String_priceRange"),
                        intent.getIntExtra("int_startPosition", 0));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_LISTIMAGE":
                // tid comes from int_tid here, not java.lang.Integer_tid, matching listImage's
                // plain int parameter.
                listImage(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("int_cid", 0), intent.getIntExtra("int_tid", 0),
                        intent.getBooleanExtra("boolean_first", false));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYIMAGE":
                // uid has its own java.lang.String_uid extra; pid and pOrigin use the same keys as
                // the other query cases.
                queryImage(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getStringExtra("java.lang.String_uid"),
                        intent.getStringExtra("java.lang.String_pOrigin"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYAUDIO":
                queryAudio(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getStringExtra("java.lang.String_skuid"),
                        intent.getStringExtra("java.lang.String_pOrigin"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYVIDEO":
                // An Intent carrying java.lang.String_skuid instead of java.lang.String_skuId
                // reaches queryVideo with a null skuId.
                queryVideo(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getStringExtra("java.lang.String_skuId"),
                        intent.getStringExtra("java.lang.String_pOrigin"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYDETAILS":
                queryDetails(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"),
                        intent.getStringExtra("java.lang.String_pOrigin"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYPRODUCTTHUMBNAIL":
                // For example, an Intent with int_width 200 and no int_height extra queues a
                // thumbnail job with width 200 and height 0.
                queryProductThumbnail(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getStringExtra("java.lang.String_skuid"),
                        intent.getIntExtra("int_width", 0), intent.getIntExtra("int_height", 0));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYALBUMCHILDAUDIO":
                // A missing boolean_isReverseOrder extra reads as false, so the default is the
                // non-reversed order.
                queryAlbumChildAudio(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getIntExtra("int_startPosition", 0),
                        intent.getBooleanExtra("boolean_isReverseOrder", false),
                        intent.getStringExtra("java.lang.String_albumCoverUrl"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYALBUMCHILDUNIVERSAL":
                // The direction comes from int_type, the same key listProduct reads for its
                // category type.
                queryAlbumChildUniversal(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getIntExtra("int_startPosition", 0),
                        intent.getIntExtra("int_type", 0));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_QUERYALBUMCHILDVIDEO":
                queryAlbumChildVideo(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getIntExtra("int_startPosition", 0),
                        intent.getStringExtra("java.lang.String_albumCoverUrl"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_SEARCHIMAGE":
                // A missing boolean_first extra reads as false, so an Intent must set it
                // explicitly to ask for the first page.
                searchImage(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_keyword"),
                        intent.getBooleanExtra("boolean_first", false), intent.getStringExtra("java.lang.String_from"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_SEARCHAUDIO":
                // type and tid use the java.lang.Integer prefix and become 0 when absent, while
                // sortType, isDesc and priceRange stay null when absent.
                searchAudio(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("java.lang.Integer_type", 0), intent.getIntExtra("int_cid", 0),
                        intent.getIntExtra("java.lang.Integer_tid", 0),
                        intent.getStringExtra("java.lang.String_keyword"),
                        intent.getStringExtra("java.lang.String_sortType"),
                        intent.getStringExtra("java.lang.String_isDesc"),
                        intent.getStringExtra("java.lang.String_priceRange"),
                        intent.getBooleanExtra("boolean_first", false), intent.getStringExtra("java.lang.String_from"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_SEARCHDOCUMENT":
                // Reads the same keys as the audio search case except that type comes from
                // int_type and no from extra is read.
                searchDocument(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("int_type", 0), intent.getIntExtra("int_cid", 0),
                        intent.getIntExtra("java.lang.Integer_tid", 0),
                        intent.getStringExtra("java.lang.String_keyword"),
                        intent.getStringExtra("java.lang.String_sortType"),
                        intent.getStringExtra("java.lang.String_isDesc"),
                        intent.getStringExtra("java.lang.String_priceRange"),
                        intent.getBooleanExtra("boolean_first", false));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_CONFIG":
                // Arguments follow config's own order, with forceRefresh before the receiver.
                config(context, intent.getBooleanExtra("boolean_forceRefresh", false),
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_LISTAREAPRODUCTS":
                listAreaProducts(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getIntExtra("int_areaId", 0), intent.getIntExtra("int_areaType", 0),
                        intent.getIntExtra("int_startPosition", 0));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_LISTFEEDPRODUCTS":
                // topId is read with getIntExtra, so the job gets 0, not null, when the sender
                // leaves it out.
                listFeedProducts(context,
                        intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_severPath"),
                        intent.getIntExtra("java.lang.Integer_topId", 0),
                        intent.getBooleanExtra("boolean_first", false), intent.getStringExtra("java.lang.String_url"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_LISTSEARCHSUG":
                // Only the receiver and the keyWord string are read for search suggestions.
                listSearchSug(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_keyWord"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_PRIVILEGEFLAG":
                privilegeFlag(context, intent.<ResultReceiver>getParcelableExtra("android.os.ResultReceiver_receiver"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getStringExtra("java.lang.String_skuid"));
                break;
            case "com.baidu.netdisk.tradeplatform.ACTION_AUDIOM3U8PRELOAD":
                // No receiver extra is read here, matching audioM3u8Preload's signature;
                // privilegeType becomes 0 when absent.
                audioM3u8Preload(context, intent.getStringExtra("java.lang.String_skuid"),
                        intent.getStringExtra("java.lang.String_pid"), intent.getBooleanExtra("boolean_owner", false),
                        intent.getIntExtra("java.lang.Integer_privilegeType", 0),
                        intent.getStringExtra("java.lang.String_pOrigin"));
                break;
        }
    }
}
