/*
 * Routes an "open" request from a hybrid web page to a native screen. run checks that the function
 * name is "open" and that a params string is present, then handleClientOpenFunction parses that
 * string as JSON into ClientOpenParam and switches on its page field to start the matching screen.
 * A wrong function name, empty params or unparseable JSON is reported through
 * param.handleRecognizeSchemeError; a page value that matches no branch starts nothing and reports
 * nothing.
 */
package com.baidu.netdisk.tradeplatform.library.view.web.native_.action

import android.net.Uri
import android.text.TextUtils
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.tradeplatform.launch.LauncherHandler
import com.baidu.netdisk.tradeplatform.library.view.web.native_.LaunchNativeAction
import com.baidu.netdisk.tradeplatform.library.view.web.native_.LaunchNativeHandler
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

/**
 * @ClassName UIPageForwardAction
 * @description 跳转页面的action
 */

@Tag("UIPageForwardAction")
class UIPageForwardAction(param : LaunchNativeHandler.HybridUrlParam) : LaunchNativeAction(param){

    companion object {

        private const val FUNCTION_NAME_OPEN = "open"

        const val FEEDBACK_SOURCE_SHOP = 33437

        const val FEEDBACK_SOURCE_ACTIVITY = 33436

        const val FEEDBACK_SOURCE_PRIZE = 33438

        const val FEEDBACK_SOURCE_TRADE = 33545

        const val TO_VIP = 131

        const val TO_SVIP = 132

        const val TO_DEFAULT = -1

        /**
         * Source codes sent by the page; the feedback branch maps each one to the FEEDBACK_SOURCE
         * value passed to startUFO.
         */
        const val H5_SOURCE_SHOP = 1
        const val H5_SOURCE_ACTIVITY = 2
        const val H5_SOURCE_PRIZE = 3
        const val H5_SOURCE_TRADE_PLATFORM = 4


        /**
         * Values matched against ClientOpenParam.page to pick the target screen.
         */
        private const val FORWARD_HUODONG_ACTIVITY = "wappage"
        private const val FORWARD_MAIN_ACTIVITY = "indexpage"
        private const val FORWARD_VIP_ACTIVITY = "usercenter"
        private const val FORWARD_FEEDBACK_PAGE = "feedbackpage"

        /** 商品中心来源参数 */

        /** 开通SVIP */
        const val FROM_TRADEPLATFORM_TOBE_SVIP = 301

        /** 开通VIP */
        const val FROM_TRADEPLATFORM_VIP_PRICE = 302

    }

    override fun run() {

        d(" LCN DBG UIPageForwardAction run ")

        // Any function name other than "open" is treated as an unrecognized scheme.
        if(FUNCTION_NAME_OPEN == param.funcName){
            // isEmpty covers both null and "", and let then gives a non-null String because params
            // is a nullable property.
            if(!TextUtils.isEmpty(param.params)){
                param.params?.let {
                    handleClientOpenFunction(it)
                }

            }else{
                e(" LCN DBG params is null")
                param.handleRecognizeSchemeError()

            }
        }else{
            e(" LCN DBG func_name error")
            param.handleRecognizeSchemeError()
        }
    }

    private fun handleClientOpenFunction(params: String) {

        var clientOpenParam: ClientOpenParam? = null

        // Any of the caught exceptions leaves clientOpenParam null, and Gson also returns null for
        // the JSON literal null, so both cases end in the scheme error below.
        try {
            clientOpenParam = Gson().fromJson(params, ClientOpenParam::class.java)
        }catch (e: JsonSyntaxException){
            w(e)
        }catch (e: JsonIOException){
            w(e)
        }catch (e: JsonParseException){
            w(e)
        }catch (e: IllegalArgumentException){
            w(e)
        }

        d("$clientOpenParam ${param}")

        if(clientOpenParam ==  null){
            e(" LCN DBG params is error")
            param.handleRecognizeSchemeError()
        }else{
            // This when has no else branch, so an unknown or missing page falls through silently.
            when(clientOpenParam.page){

                /** 足迹与商城H5 的跳转 */
                FORWARD_HUODONG_ACTIVITY ->{

                    // A null url skips the launch; otherwise the url is parsed into a Uri and
                    // LauncherHandler handles it.
                    clientOpenParam.url?.let {
                        val handler = LauncherHandler()
                        handler.handleUri(param.activity, Uri.parse(it))

                    }
                }

                /** 跳转去商城首页 */
                FORWARD_MAIN_ACTIVITY ->{

                    ProductWebLauncher.startMainActivity(param.activity,0)

                }

                /** 跳转去用户中心页 */
                FORWARD_VIP_ACTIVITY ->{

                    // source is 0 when the JSON omits it, because Gson keeps the initializer, and
                    // it is null only for an explicit null, which becomes TO_DEFAULT (-1).
                    ProductWebLauncher.startVipActivity(param.activity, clientOpenParam.source?:TO_DEFAULT)

                }

                /** 跳转去反馈页面 */
                FORWARD_FEEDBACK_PAGE ->{

                    // For example, source 2 starts feedback with FEEDBACK_SOURCE_ACTIVITY, while
                    // 0, null or any unlisted value falls to else and uses FEEDBACK_SOURCE_TRADE.
                    when(clientOpenParam.source){

                        H5_SOURCE_SHOP -> ProductWebLauncher.startUFO(param.activity, FEEDBACK_SOURCE_SHOP)

                        H5_SOURCE_ACTIVITY -> ProductWebLauncher.startUFO(param.activity, FEEDBACK_SOURCE_ACTIVITY)

                        H5_SOURCE_PRIZE -> ProductWebLauncher.startUFO(param.activity, FEEDBACK_SOURCE_PRIZE)

                        H5_SOURCE_TRADE_PLATFORM -> ProductWebLauncher.startUFO(param.activity, FEEDBACK_SOURCE_TRADE)

                        else -> ProductWebLauncher.startUFO(param.activity, FEEDBACK_SOURCE_TRADE)

                    }

                }
            }

        }

    }

    /**
     * Gson target for the params JSON; all fields are nullable, so absent keys keep their initial
     * values instead of failing.
     */
    class ClientOpenParam {
        @SerializedName("page")
        var page: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("source")
        var source: Int? = 0

        /**
         * Used by the debug log after parsing to show the decoded fields.
         */
        override fun toString(): String {
            return "ClientOpenParam(page=$page, url=$url, source=$source)"
        }
    }
}
