/*
 * Turns a JSON string into a CommonListResponse with CardJsonHolder's Gson, logging the raw
 * content first. Gson, IO and illegal-argument failures are logged. Those failures and a null
 * parse result then surface as a JSONException. Callers therefore get either a non-null response
 * or that exception.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.uiframe.card.CardJsonHolder
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.io.IOException
import org.json.JSONException

public class CommonListParser {
    public fun parseResponse(content: String?) : CommonListResponse {
        var result : CommonListResponse? = null
        try {
            // A null content is logged as the text "null".
            d(content.toString())
            result = CardJsonHolder().getGson().fromJson(content, CommonListResponse::class.java)
        } catch (e : JsonSyntaxException) {
            e(e)
        } catch (e : JsonIOException) {
            e(e)
        } catch (e : JsonParseException) {
            e(e)
        } catch (e : IllegalArgumentException) {
            e(e)
        } catch (e : IOException) {
            e(e)
        }

        // Gson returns null for null input, and this check turns that into the same JSONException
        // as a parse failure.
        if (result == null) {
            throw JSONException(" JsonParser is null.")
        }
        return result
    }
}
