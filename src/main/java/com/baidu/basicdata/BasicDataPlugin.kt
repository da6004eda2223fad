/*
 * Serves the "com.baidu.notechannel/basic" method channel. registerWith stores a context in the
 * companion object and installs a new handler. onMethodCall answers each method name with fixed
 * data, a toast or notImplemented. Because context is lateinit, registerWith must run before
 * initBasicData or openNetDiskFile arrives; otherwise reading the property throws
 * UninitializedPropertyAccessException.
 */
package com.baidu.basicdata

import android.content.Context
import android.widget.Toast
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * 开启com.baidu.notechannel/basic类型通道
 * 用于处理请求基础数据、选择与打开网盘文件等调用
 */
class BasicDataPlugin : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names not listed below fall through to notImplemented. Each handled branch
        // replies with success exactly once.
        when (call.method) {
            "initBasicData" -> {
                result.success(buildBasicData())
            }
            "pickNetDiskFile" -> {
                // 返回一个固定的文件夹信息
                val jsonListData = "[{\"category\":0,\"server_filename\":\"/P90918-153938\"" +
                        ",\"fs_id\":0,\"isdir\":1,\"md5\":\"\",\"path\":\"/P90918-153938\",\"size\":0}]"
                // The reply is a map whose "files" value is a JSON array string, not a parsed
                // list. It holds one entry marked as a directory (isdir 1).
                result.success(hashMapOf("files" to jsonListData))
            }
            "openNetDiskFile" -> {
                Toast.makeText(context, "请使用混合工程测试该功能", Toast.LENGTH_SHORT).show()
                result.success(true)
            }
            "requestPermissions" -> {
                // 申请权限，call default result.
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * @return 返回给Flutter端的基础数据列表
     */
    fun buildBasicData(): List<Any> {
        // Returns ten positional entries: eight fixed values, then the files directory path, then
        // the cache directory path. Inserting an item shifts every later index.
        val args: ArrayList<Any> = arrayListOf()
        args.add("683894851")
        args.add("683894851")
        args.add("134214234234")
        args.add("134214234234")
        args.add(1000)
        args.add("netdisk;1.0;Mi+Note+2;android-android;8.0.0;JSbridge4.0.0")
        args.add("BDUSS=<BDUSS>; PANPSC=<PANPSC>; " +
                "STOKEN=<STOKEN>; " +
                "BDPP_NDID=<BDPP_NDID>; " +
                "BDPP_GID=<BDPP_GID>")
        args.add(false)
        // 外部目录不可用时退回到应用内部目录
        var exFile = context.getExternalFilesDir(null)
        val cacheFile = context.externalCacheDir

        if (exFile == null) {
            exFile = context.filesDir
        }

        args.add(exFile.absolutePath)
        // The cache path falls back the same way: externalCacheDir when present, otherwise the
        // internal cacheDir.
        args.add((cacheFile ?: context.cacheDir).absolutePath)

        return args
    }

    companion object {

        /**
         * Shared by every handler instance; it holds the context from the latest registerWith
         * call.
         */
        lateinit var context: Context

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            context = registrar.context()
            val channel = MethodChannel(registrar.messenger(), "com.baidu.notechannel/basic")
            channel.setMethodCallHandler(BasicDataPlugin())
        }

    }

}
