/*
 * Converts a JSON string into a CommonListResponse using the shared Gson setup, logging the raw
 * text first. Any parse failure is reported as a JSONException.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.uiframe.card.GsonHolder
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import java.io.IOException
import org.json.JSONException

class JsonResponseParser {

    fun parseJson(s: String?): CommonListResponse {

        var jsonParser: CommonListResponse? = null

        // Gson syntax, IO, parse and argument errors are logged and swallowed here, so they fall
        // through to the null check below.
        try {
            d("$s")
            jsonParser = GsonHolder().createGson().fromJson<CommonListResponse>(s, CommonListResponse::class.java)
        } catch (e: JsonSyntaxException) {
            e(e)
        } catch (e: JsonIOException) {
            e(e)
        } catch (e: JsonParseException) {
            e(e)
        } catch (e: IllegalArgumentException) {
            e(e)
        } catch (e: IOException) {
            e(e)
        }

        // A caught failure, or Gson returning null for null or empty input, ends up here as a
        // JSONException, so callers never receive null.
        if (jsonParser == null) {
            throw JSONException(" JsonParser is null.")
        }

        return jsonParser
    }

}
