/*
 * Parses a JSON element's string form as an Int, so "42" and 42 both give 42.
 */
package com.baidu.netdisk.uiframe.card

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class IntegerDeserializer : JsonDeserializer<Int?>{
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?)
            = parseInteger(json, typeOfT, context)

    fun parseInteger(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Int =
        try {
            // Null, JSON null and unparsable values such as "4.5" all give 0, never null.
            json?.asString?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
}
