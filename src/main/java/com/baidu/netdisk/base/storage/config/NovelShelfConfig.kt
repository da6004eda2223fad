/*
 * Reads whether bookshelf covers should play an animation from a JSON body, exposed through
 * getShelfCoverAniShow. The flag stays false when the body is null, empty or unparsable. The init
 * block hands the text to the private init, which copies the flag from a Gson-parsed copy.
 */
package com.baidu.netdisk.base.storage.config

import android.text.TextUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

/**
 * 小说书架配置
 */
class NovelShelfConfig(body: String?) {
    companion object {
        private var TAG = NovelShelfConfig::class.java.simpleName
    }

    // 是否需要书架封面播放动效
    @SerializedName("shelf_cover_ani_show")
    private var shelfCoverAniShow: Boolean = false

    fun getShelfCoverAniShow(): Boolean {
        return shelfCoverAniShow
    }

    init {
        if (!TextUtils.isEmpty(body)) {
            // TextUtils.isEmpty is true for null, so the non-null assertion cannot fail here.
            init(body!!)
        }
    }

    private fun init(config: String) {
        try {
            // The class has no no-arg constructor, so Gson allocates the copy without running the
            // init block, and parsing does not recurse.
            val result =  Gson().fromJson(config, NovelShelfConfig::class.java) ?: return
            shelfCoverAniShow = result.shelfCoverAniShow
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
            Logger2.w(TAG, "配置项初始化错误", e)
            // Unexpected exceptions reach the caller only in debug builds; release builds keep the
            // flag false.
            if (Logger2.isDebug())
                throw e
        }
    }

}
