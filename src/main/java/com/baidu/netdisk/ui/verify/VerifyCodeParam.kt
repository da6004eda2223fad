/*
 * Turns a JSON string into a holder of two optional strings, token and verifyType, which callers
 * read through getters.
 */
package com.baidu.netdisk.ui.verify

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class VerifyCodeParam {
    companion object {
        fun parse(jsonParam : String) : VerifyCodeParam? {
            // Any exception from parsing, such as malformed JSON, is caught and returned as null
            // instead of thrown.
            return try {
                Gson().fromJson<VerifyCodeParam>(jsonParam, VerifyCodeParam::class.java )
            } catch (expection: Exception) {
                null
            }
        }
    }

    @SerializedName("token")
    private var mToken : String? = null

    fun getToken(): String? {
        return mToken
    }

    @SerializedName("verifyType")
    private var verifyType : String? = null
    fun getVerifyType(): String? {
        return verifyType
    }
}
