/*
 * Parses the server's H5 package JSON into a page host and a map of per-page entries, keeping the
 * field defaults for any key the JSON leaves out. The String constructor parses the body, then
 * stores the raw text in ConfigStore under "key_h5_pkg_setting". Gson builds its parsed copy with
 * the no-arg constructor, so parsing neither recurses nor persists again.
 */
package com.baidu.netdisk.base.storage.config

import android.text.TextUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigStore
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * server侧"h5_pkg"字段解析
 */
class ConfigH5Package {
    companion object {
        private var TAG = ConfigH5Package::class.java.simpleName
    }

    @SerializedName("pagehost")
    var pagehost: String = "https://files.example"
        private set

    // 各页面的路径、视图状态配置
    @SerializedName("pagesmap")
    var pageMap: H5PageMapItem = H5PageMapItem()
        private set
    constructor()
    /**
     * An empty body is neither parsed nor stored, so any previously stored value is left
     * unchanged.
     */
    constructor(body: String) {
        if (!TextUtils.isEmpty(body)) {
            init(body)
            // Runs even when init logged a parse error, so unparsable text is still stored; only
            // the debug-build rethrow prevents it.
            persist(body)
        }
    }

    /**
     * 存入本地
     */
    private fun persist(config: String) {
        ConfigStore.getInstance().putString("key_h5_pkg_setting", config)
    }

    private fun init(config: String) {
        try {
            Logger2.d(TAG, config)
            // Gson returns null when the text holds no JSON value, such as whitespace only; the
            // defaults then remain.
            val result =  Gson().fromJson(config, ConfigH5Package::class.java) ?: return
            // Fields are copied onto this instance because a constructor cannot replace itself
            // with the parsed object.
            pagehost = result.pagehost
            pageMap  = result.pageMap

        } catch (e: JsonSyntaxException) {
            Logger2.d(TAG, "init.JsonSyntaxException.e:${e.message}")
        } catch (e: JsonIOException) {
            Logger2.d(TAG, "init.IOException.e:${e.message}")
        } catch (e: NullPointerException) {
            Logger2.d(TAG, "init.NullPointerException.e:${e.message}")
        } catch (e: JsonParseException) {
            Logger2.d(TAG, "init.JsonParseException.e:${e.message}")
        } catch (e: IllegalArgumentException) {
            Logger2.d(TAG, "init.IllegalArgumentException.e:${e.message}")
        } catch (e: Exception) {
            // Any other exception is logged as a warning; debug builds rethrow it, while release
            // builds keep the defaults.
            Logger2.w(TAG, "配置项初始化错误", e)
            if (Logger2.isDebug())
                throw e
        }
    }

    class H5PageMapItem : Serializable {
        @SerializedName("docdetail")
        var docDetail =  DetailItem("/mall/wap/home/listpage?offlinemode=1")
            private set

        @SerializedName("imagedetail")
        var imageDetail = DetailItem("/mall/wap/home/listpage?offlinemode=1")
            private set

        @SerializedName("bookhome")
        var bookHome = DetailItem("/mall/wap/home/bookhome")
            private set

        @SerializedName("shoppage")
        var shopPage = DetailItem("/mall/wap/home/creator")
            private set
    }

    /**
     * Every parameter has a default, so a no-arg constructor exists and Gson uses it. A parsed
     * entry without "path" therefore gets "", not its map default. For example,
     * {"docdetail":{"viewstate":1}} gives docDetail an empty path.
     */
    class DetailItem(path: String = "") : Serializable {
        @SerializedName("path")
        val path = path

        @SerializedName("host")
        val host: String = "https://files.example"

        // 视图状态
        @SerializedName("viewstate")
        var viewstate: Int = 0
            private set

        // 部署id
        @SerializedName("pkgid")
        var pkgid: String = ""
            private set

    }
}
