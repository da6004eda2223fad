/*
 * Wraps the Qingting FM SDK for the player. It sets up the SDK, logs users in or authorizes them,
 * fetches program stream addresses, picks an edition by bitrate and uploads play records. Token
 * work goes through an IOAuth built by a when on IOAuth::class, which yields OAuthManager. Results
 * come back through AuthReceiver or ReportReceiver, each bound to a Handler made on the calling
 * thread. When a program request fails, getAudioURL can fall back to auth, so a failed lookup may
 * start a token fetch before the caller hears back.
 */
package com.baidu.netdisk.tradeplatform.player.qtfm

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.baidu.netdisk.kotlin.extension.Logger
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.extension.i
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.IAttention
import com.baidu.netdisk.platform.trade.business.distribution.model.DistributionManager
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.favorite.model.api.FavoriteManager
import com.baidu.netdisk.platform.trade.business.favorite.model.api.IFavorite
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.CategorizedManager
import com.baidu.netdisk.platform.trade.business.product.categorized.model.api.ICategorized
import com.baidu.netdisk.tradeplatform.ConsumeManager
import com.baidu.netdisk.tradeplatform.IConsume
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.ISupport
import com.baidu.netdisk.tradeplatform.ProductManager
import com.baidu.netdisk.tradeplatform.SupportManager
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.order.service.IOrder
import com.baidu.netdisk.tradeplatform.order.service.OrderManager
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.IOAuth
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager
import com.baidu.netdisk.tradeplatform.privilege.IPrivilege
import com.baidu.netdisk.tradeplatform.privilege.PrivilegeManager
import com.baidu.netdisk.tradeplatform.share.IShare
import com.baidu.netdisk.tradeplatform.share.ShareManager
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsManager
import com.baidu.netdisk.tradeplatform.store.IStore
import com.baidu.netdisk.tradeplatform.store.StoreManager
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.QTSDK
import fm.qingting.qtsdk.callbacks.QTAuthCallBack
import fm.qingting.qtsdk.callbacks.QTCallback
import fm.qingting.qtsdk.entity.Editions
import fm.qingting.qtsdk.entity.UserToken

@Tag("QTSDKWrap")
class QTSDKWrap {

    /**
     * Sets the SDK host before initializing it. SDK debug output follows the app's Logger.enable
     * flag.
     */
    fun init(context: Context){
        QTSDK.setHost(Server.QINGTING_FM_HOST)
        QTSDK.init(context, "YOUR_QINGTING_CLIENT_ID")
        QTSDK.Debug = Logger.enable
    }

    /**
     * Fetches a token through the OAuth service. Of the branches, only IOAuth::class equals the
     * subject, so the result is an OAuthManager. force defaults to true, while getAudioURL's retry
     * passes false. The outcome reaches result through AuthReceiver. Its Handler is created here,
     * so it binds to the calling thread's Looper, which that thread must have.
     */
    private fun auth(context: Context, force: Boolean = true, result: (Boolean) -> Unit) {
        val auth = when (IOAuth::class) {
            IProduct::class -> ProductManager()
            IOrder::class -> OrderManager()
            ISupport::class -> SupportManager()
            IConsume::class -> ConsumeManager()
            IStats::class -> StatsManager()
            IOAuth::class -> OAuthManager()
            IShare::class -> ShareManager()
            IStore::class -> StoreManager()
            IPrivilege::class -> PrivilegeManager()
            IFavorite::class -> FavoriteManager()
            ICategorized::class -> CategorizedManager()
            IDistribution::class -> DistributionManager()
            IAttention::class -> AttentionManager()
            IFeedCategory::class -> FeedCategoryManager()
            else -> throw IllegalArgumentException("找不到服务${IOAuth::class}")
        } as IOAuth
        // The "3" argument is passed as is, the same value the private report method sends with
        // reportToken.
        auth.getToken(context, AuthReceiver(this, result, Handler()), "3",force)
    }

    /**
     * Uploads one play record stamped with the current time in whole seconds, as an Int.
     * playDuration arrives in milliseconds and is divided down, so 90500 becomes 90. position is
     * passed on unchanged. The outcome is only logged and never returned to the caller.
     */
    fun report(channelId : Int, programId : Int, playDuration: Long, position: Long){
        // 当前时间秒数
        val nowTimestamp = (System.currentTimeMillis() / 1000).toInt()
        i("report to 蜻蜓FM = 当前时间:"+ nowTimestamp + ";channelId:"+channelId+";programId:"+programId+";播放时长:"
            +playDuration+";停止位置:"+position)
        QTSDK.addPlayRecord(nowTimestamp,
            channelId,
            programId,
            playDuration / 1000,  //秒数
            position,
            object : QTCallback<Void> {
                // Either argument may be null. A non-null result is logged at debug level and a
                // non-null exception at error level.
                override fun done(v: Void?, e: QTException?) {
                    v?.run { d(this) }
                    e?.run { e(this) }
                }
            })

    }

    //第三方登录
    fun qtThridPartLogin(data: OAuthData, result: (Boolean) -> Unit) {
        // Builds the token from the third-party login data. expiresIn is set to a fixed value
        // rather than taken from data.
        val userToken = UserToken()
        userToken.accessToken = data.accessToken
        val maxLong = 100000000
        userToken.expiresIn = maxLong
        userToken.userId = data.thridUid
        userToken.refreshToken = data.refreshToken
        d("data $data")
        // result gets true only from onComplete. Cancel and exception both map to false, so a
        // caller cannot tell them apart.
        QTSDK.thirdPartLogin(userToken, object : QTAuthCallBack {
            override fun onComplete(userToken: UserToken?) {
                // Logs only whether the token fields are present and masks their contents as ***.
                d("token:-> " + if (userToken?.accessToken != null) "***" else null)
                d("UserToken json:-> " + if (userToken != null) "***" else null)
                i("第三方登录成功！")
                result(true)
            }

            override fun onCancel() {
                result(false)
            }

            override fun onException(e: QTException?) {
                e("第三方登录失败！" + e?.errorCode)
                e(e)
                result(false)
            }

        })
    }

    // 通过SDK授权，成功后上报token
    fun sdkAuth(activity: Activity) {

        // Opens the SDK authorization flow on the given activity. The caller gets no result back,
        // and toasts appear only when Logger.enable is set.
        QTSDK.startAuthorize(activity, object : QTAuthCallBack {
            override fun onComplete(userToken: UserToken?) {
                if (Logger.enable) toast(
                    activity,
                    "成功！ token是" + userToken?.accessToken
                )
                d("token:-> " + if (userToken?.accessToken != null) "***" else null)
                d("UserToken json:-> " + if (userToken != null) "***" else null)
                // A null token is dropped. Otherwise it goes to the server through the private
                // report overload, not the play-record report above.
                userToken?.run { report(activity, this) }


            }

            override fun onCancel() {

                if (Logger.enable) toast(activity, "用户取消！")
            }

            override fun onException(e: QTException) {
                e(e)
                if (Logger.enable) toast(activity, "异常！")
            }

        })
    }

    /**
     * Resolves the service the same way auth does, giving an OAuthManager. It then forwards the
     * user id, access token, refresh token and expiry from the SDK token.
     */
    private fun report(context: Context, userToken: UserToken) {
        val auth = when (IOAuth::class) {
            IProduct::class -> ProductManager()
            IOrder::class -> OrderManager()
            ISupport::class -> SupportManager()
            IConsume::class -> ConsumeManager()
            IStats::class -> StatsManager()
            IOAuth::class -> OAuthManager()
            IShare::class -> ShareManager()
            IStore::class -> StoreManager()
            IPrivilege::class -> PrivilegeManager()
            IFavorite::class -> FavoriteManager()
            ICategorized::class -> CategorizedManager()
            IDistribution::class -> DistributionManager()
            IAttention::class -> AttentionManager()
            IFeedCategory::class -> FeedCategoryManager()
            else -> throw IllegalArgumentException("找不到服务${IOAuth::class}")
        } as IOAuth
        // Handler() binds ReportReceiver to the calling thread's Looper, so this needs a thread
        // that has one.
        val resultReceiver = ReportReceiver(Handler())
        auth.reportToken(
            context,
            resultReceiver,
            "3",
            userToken.userId,
            userToken.accessToken,
            userToken.refreshToken,
            userToken.expiresIn
        )
    }


    /**
     * 请求节目的播放地址，失败时可重新授权后重试
     */
    fun getAudioURL(context: Context?,channelId: Int, id: Int,needRetry: Boolean = true,f: (Editions?) -> Unit) {

        d("get $channelId $id")
        // Asks the SDK for the program's editions. On success f gets them before the debug dump
        // below runs, so that logging happens after the caller's handling.
        QTSDK.requestProgramUrl(channelId, id, object : QTCallback<Editions> {
            override fun done(editions: Editions?, e: QTException?) {
                if(e == null){
                    f(editions)
                    if(Logger.enable) {
                        for (edition in editions!!.editions) {
                            for (url in edition.url) {
                                d("WZZ_channelId:$channelId,id:$id _地址$url")
                            }
                            d("WZZ_channelId:$channelId,id:$id _比特率${edition.bitrate.toString()}：比特率")
                        }
                        d("WZZ_channelId:$channelId,id:$id _过期时间：${editions.expire.toString()}")
                    }
                }else{
                    e("异常处理 ${e.errorCode} $context  $e")
                    // On failure with needRetry set and a context present, this calls auth with
                    // force false and wraps this callback object in AudioUrlRetry. f is not called
                    // in that branch. Otherwise f gets null.
                    if (needRetry && context != null) {
                        auth(context, false, AudioUrlRetry(this))
                        return
                    }
                    f(null)
                }

            }
        })
    }

    /**
     * Sorts a copy of the editions with HighBitrateComparator, so result's list keeps its order,
     * then takes the last edition. At least one edition is required, because last() throws on an
     * empty array.
     */
    private fun getHighBitrateURLFromEditions(result: Editions): String? {
        val b = result.editions.toTypedArray()
        // A single edition needs no sorting.
        if (b.size > 1) {
            b.sortWith(HighBitrateComparator())
        }
        val url = b.last().url
        // Returns the chosen edition's first URL, or null when its URL list is empty.
        return if (url.size > 0) url[0] else null
    }

    /**
     * Mirrors the high-bitrate picker. It sorts a copy with LowBitrateComparator, takes the first
     * edition and returns its first URL or null. An empty editions list makes first() throw.
     */
    fun getLowBitrateURLFromEditions(result: Editions): String? {

        val b = result.editions.toTypedArray()
        if (b.size > 1) {
            b.sortWith(LowBitrateComparator())
        }
        val url = b.first().url
        return if (url.size > 0) url[0] else null
    }

    /**
     * Named constants for the Qingting error codes.
     */
    private object ErrorCode {
        const val REFRESH_TOKEN_FAIL = 20003
        const val MISS_AUTH_REQUEST = 20001
        const val MISS_AUTH_REDIRECTURL = 20002
        const val AUTH_FAILURE = 10003
        const val USER_NOT_EXIST = 10005
        const val USER_NOT_LOGIN = 10006

    }
}
