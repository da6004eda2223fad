/*
 * Small Kotlin DSLs over Android types. Inside intent { } and Bundle { }, the form "key" - value
 * stores an extra. Both scopes funnel into putValue, which picks the typed Bundle put from the
 * runtime type. Inside resolver { }, -uri deletes rows and uri + list bulk-inserts them, so -uri +
 * list replaces them. Helpers also turn a cursor into a sequence and a sequence into an ArrayList.
 */
package com.baidu.netdisk.kotlin.extension

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Fills an intent's extras: `"key" - value` (or `"key" minus value`, `minus("key", value)`) inside
 * `intent { ... }`.
 */
class IntentScope(val intent: Intent) {

    infix operator fun String.minus(value: Any?) {
        minus(this, value)
    }

    /**
     * Java callers see this method as put(key, value).
     */
    @JvmName("put")
    fun minus(key: String, value: Any?) {
        // Each call builds a one-entry Bundle and merges it with putExtras, so repeating a key
        // overwrites the earlier value.
        val extras = Bundle()
        putValue(extras, key, value)
        intent.putExtras(extras)
    }
}

/**
 * Fills a bundle: `"key" - value` (or `"key" minus value`, `minus("key", value)`) inside
 * `Bundle { ... }`.
 */
class BundleScope(val bundle: Bundle) {

    infix operator fun String.minus(value: Any?) {
        minus(this, value)
    }

    @JvmName("put")
    fun minus(key: String, value: Any?) {
        // Writes straight into the wrapped bundle.
        putValue(bundle, key, value)
    }
}

/**
 * Inside `resolver { ... }`: `-uri` clears the rows under the uri, `+ values` then inserts them,
 * so `-uri + values` replaces a table's content.
 */
class ContentResolverScope(val resolver: ContentResolver) {

    operator fun Uri.unaryMinus(): Uri {
        // A null selection asks the provider to delete every row under the uri. Returning the uri
        // lets + follow in the same expression.
        resolver.delete(this, null, null)
        return this
    }

    operator fun Uri.plus(values: List<ContentValues>?): Int {
        // Null or empty lists give 0 without calling the provider.
        if (values.isNullOrEmpty()) {
            return 0
        }
        return resolver.bulkInsert(this, values.toTypedArray())
    }
}

operator fun Intent.invoke(block: IntentScope.() -> Unit): Intent {
    IntentScope(this).block()
    return this
}

/**
 * The resolver is passed both as receiver scope and as argument.
 */
operator fun ContentResolver.invoke(block: ContentResolverScope.(ContentResolver) -> Unit): ContentResolver {
    ContentResolverScope(this).block(this)
    return this
}

/**
 * Named like the class, so Bundle { "k" - 1 } reads as construction.
 */
fun Bundle(block: BundleScope.() -> Unit): Bundle {
    val bundle = Bundle()
    BundleScope(bundle).block()
    return bundle
}

/** The cursor's rows, one step of the cursor per element. */
fun Cursor.asSequence(): Sequence<Cursor> = generateSequence { if (moveToNext()) this else null }

/**
 * Eagerly copies the sequence, so a cursor sequence must be collected before the cursor moves or
 * closes.
 */
fun <T> Sequence<T>.toArrayList(): ArrayList<T> = toCollection(ArrayList())

@Suppress("UNCHECKED_CAST")
private fun putValue(bundle: Bundle, key: String, value: Any?) {
    when (value) {
        // Null is stored as a null String. Branch order matters: String comes before CharSequence,
        // Bundle before Parcelable (a Bundle is Parcelable), and Parcelable before Serializable.
        null -> bundle.putString(key, null)
        is String -> bundle.putString(key, value)
        is Int -> bundle.putInt(key, value)
        is Long -> bundle.putLong(key, value)
        is Boolean -> bundle.putBoolean(key, value)
        is Float -> bundle.putFloat(key, value)
        is Double -> bundle.putDouble(key, value)
        is Short -> bundle.putShort(key, value)
        is Byte -> bundle.putByte(key, value)
        is Char -> bundle.putChar(key, value)
        is CharSequence -> bundle.putCharSequence(key, value)
        is Bundle -> bundle.putBundle(key, value)
        is Parcelable -> bundle.putParcelable(key, value)
        is IntArray -> bundle.putIntArray(key, value)
        is LongArray -> bundle.putLongArray(key, value)
        is BooleanArray -> bundle.putBooleanArray(key, value)
        is ByteArray -> bundle.putByteArray(key, value)
        is Array<*> -> when {
            // isArrayOf tests the array's element type, so an Array<Int> falls to putSerializable.
            value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<String>)
            value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<Parcelable>)
            else -> bundle.putSerializable(key, value)
        }
        is ArrayList<*> -> when {
            // all is true for an empty list, so an empty ArrayList is stored as a string list. A
            // mixed list falls through to putSerializable.
            value.all { it is String } -> bundle.putStringArrayList(key, value as ArrayList<String>)
            value.all { it is Parcelable } -> bundle.putParcelableArrayList(key, value as ArrayList<Parcelable>)
            value.all { it is Int } -> bundle.putIntegerArrayList(key, value as ArrayList<Int>)
            else -> bundle.putSerializable(key, value)
        }
        is Serializable -> bundle.putSerializable(key, value)
        else -> throw IllegalArgumentException("unsupported extra $key: ${value.javaClass.name}")
    }
}
