/*
 * Turns a JSON object with an integer "type" and a "data" object into a CommonCardInfo by passing
 * the payload and type to CardInfoFactory; any failure gives null instead of an exception.
 */
package com.baidu.netdisk.uiframe.card

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CommonCardInfoDeserializer : JsonDeserializer<CommonCardInfo?>{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?)
            = parseCardInfo(json, typeOfT, context)

    fun parseCardInfo(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CommonCardInfo? =
        try {
            if (json == null) {
                null
            } else {
                // A missing "type" key or a non-object element throws here and lands in the catch,
                // giving null.
                val type = json.asJsonObject.get("type").asInt
                val factory = CardInfoFactory()
                val data = factory.createCardData(type, json.asJsonObject.getAsJsonObject("data"))
                CommonCardInfo(type, data)
            }
        } catch (e: Exception) {
            null
        }
}
