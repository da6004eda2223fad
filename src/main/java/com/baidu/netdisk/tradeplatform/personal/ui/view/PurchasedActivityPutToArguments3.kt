/*
 * Wraps one key and value as a (Bundle) -> Unit that stores the pair in a Bundle with the typed
 * put method that the when below selects from the KClass held in type. Because type is set to
 * Int::class, every invoke stores value with putInt. A value that is not an Int, null included,
 * makes the cast in that branch throw. The instance only keeps the key and value it was built
 * with, so the same pair is written on each call.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class PurchasedActivityPutToArguments3 constructor(private val key: String, private val value: Any?) : Function1<Bundle, Unit> {

    override fun invoke(bundle: Bundle) {
        val type: KClass<*> = Int::class
        // KClass values are compared by equality, not by subtype, so only an exact match picks a
        // branch; for example a class that implements Serializable would not match
        // Serializable::class.
        when (type) {
            Boolean::class -> bundle.putBoolean(key, value as Boolean)
            Byte::class -> bundle.putByte(key, value as Byte)
            Char::class -> bundle.putChar(key, value as Char)
            Short::class -> bundle.putShort(key, value as Short)
            Int::class -> bundle.putInt(key, value as Int)
            Long::class -> bundle.putLong(key, value as Long)
            Float::class -> bundle.putFloat(key, value as Float)
            Double::class -> bundle.putDouble(key, value as Double)
            String::class -> bundle.putString(key, value as String)
            CharSequence::class -> bundle.putCharSequence(key, value as CharSequence)
            Serializable::class -> bundle.putSerializable(key, value as Serializable)
            BooleanArray::class -> bundle.putBooleanArray(key, value as BooleanArray)
            ByteArray::class -> bundle.putByteArray(key, value as ByteArray)
            ShortArray::class -> bundle.putShortArray(key, value as ShortArray)
            CharArray::class -> bundle.putCharArray(key, value as CharArray)
            IntArray::class -> bundle.putIntArray(key, value as IntArray)
            LongArray::class -> bundle.putLongArray(key, value as LongArray)
            FloatArray::class -> bundle.putFloatArray(key, value as FloatArray)
            DoubleArray::class -> bundle.putDoubleArray(key, value as DoubleArray)
            // On the JVM, Array<String> and Array<CharSequence> are distinct classes, so these two
            // branches do not overlap.
            Array<String>::class -> bundle.putStringArray(key, value as Array<String>)
            Array<CharSequence>::class -> bundle.putCharSequenceArray(key, value as Array<CharSequence>)
            Parcelable::class -> bundle.putParcelable(key, value as Parcelable)
            Array<Parcelable>::class -> bundle.putParcelableArray(key, value as Array<Parcelable>)
            Bundle::class -> bundle.putBundle(key, value as Bundle)
            else -> {
                // Reached only for a KClass that none of the branches above lists.
                throw IllegalArgumentException(" unsupported Type ")
            }
        }
    }
}
