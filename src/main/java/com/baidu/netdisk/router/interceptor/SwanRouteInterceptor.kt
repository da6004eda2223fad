/*
 * ARouter interceptor at priority 2 that takes over routes matching the swan path pattern and
 * opens the String extra "url" with SwanLauncher instead. If the launch fails it shows a toast.
 * Every other route, and any postcard with a null path, is passed on unchanged.
 */
package com.baidu.netdisk.router.interceptor

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.baidu.netdisk.R
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.swan.launcher.SwanLauncher

/**
 * 拦截匹配 /xxx/swan/xxx 的路由，用extras中的url打开，失败时提示；其余路由直接放过
 */
@Interceptor(priority = 2)
internal class SwanRouteInterceptor : IInterceptor {

    /**
     * Set in init and used only for the failure toast; it stays null until init has run.
     */
    private var appContext: Context? = null

    override fun init(context: Context?) {
        appContext = context
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        postcard?.path?.let {
            // matches needs the whole path, and \w cannot match "/", so "/app/swan/home" matches
            // but "/app/swan/a/b" does not.
            if (it.matches("^/\\w*/swan/\\w*".toRegex())) {
                (postcard.extras?.get("url") as? String)?.let { url: String ->
                    if (!SwanLauncher.launch(url)) {
                        ToastUtil2.showToast(appContext, R.string.aiapps_open_failed)
                    }
                }
                // Interrupts even when "url" is missing or the launch fails, so a matched route
                // never reaches its own target.
                callback?.onInterrupt(null)
                return
            }
        }
        callback?.onContinue(postcard)
    }
}
