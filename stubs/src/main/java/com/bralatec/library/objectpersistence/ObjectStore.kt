/*
 * Stands in for the object store of the outside object-persistence library the trade screens use
 * (com.bralatec.library.objectpersistence.ObjectStore): lists of objects kept on the device under
 * a directory and a key, here as one Gson JSON file per key in the app's files directory, so a
 * screen can show the last list it fetched while offline.
 */
package com.bralatec.library.objectpersistence

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.io.File

class ObjectStore(context: Context) {

    private val root = File(context.filesDir, "objectstore")

    private val gson = Gson()

    /**
     * Keeps [list] under [dir]/[key]: after the list already kept when [append], else in its place.
     */
    fun <T> save(dir: String, key: String, append: Boolean, list: List<T>, clazz: Class<T>) {
        val file = fileOf(dir, key)
        val array = if (append) readJson(file) ?: JsonArray() else JsonArray()
        for (item in list) {
            array.add(gson.toJsonTree(item, clazz))
        }
        synchronized(LOCK) {
            file.parentFile?.mkdirs()
            file.writeText(array.toString())
        }
    }

    /**
     * The list kept under [dir]/[key] (null when none is kept); [consume] removes it once read.
     */
    fun <T> readArray(dir: String, key: String, consume: Boolean, clazz: Class<T>): List<T?>? {
        val file = fileOf(dir, key)
        val array = readJson(file) ?: return null
        if (consume) {
            synchronized(LOCK) { file.delete() }
        }
        return array.map { if (it.isJsonNull) null else gson.fromJson(it, clazz) }
    }

    private fun fileOf(dir: String, key: String) = File(File(root, dir), "$key.json")

    private fun readJson(file: File): JsonArray? = synchronized(LOCK) {
        if (!file.exists()) {
            null
        } else {
            try {
                JsonParser().parse(file.readText()).let { if (it.isJsonArray) it.asJsonArray else null }
            } catch (e: RuntimeException) {
                null
            }
        }
    }

    private companion object {
        val LOCK = Any()
    }
}
