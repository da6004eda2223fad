/*
 * Extension helpers let a Fragment launch an activity by class, add a fragment into a container,
 * run a batch of fragment operations, fetch ViewModels scoped to itself or its host activity, and
 * write typed values into its arguments. putToArguments relies on handleArguments, which supplies
 * a Bundle, lets the caller fill it and stores it back as the arguments.
 */
package com.baidu.netdisk.tradeplatform.library.view

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import java.io.Serializable

/**
 * The reified type gives the target class for the Intent, and the default empty Bundle adds no
 * extras.
 */
inline fun <reified T : Any> Fragment.startActivity(data: Bundle = Bundle.EMPTY) = startActivity(Intent(context, T::class.java).putExtras(data))

fun Fragment.addFragment(fragment: Fragment, frameId: Int) {
    // When fragmentManager is null nothing is added and no error is raised.
    fragmentManager?.apply {
        val transaction = beginTransaction()
        transaction.add(frameId, fragment)
        // This commit does not fail after state is saved, but the addition can then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss()
    }
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    // The caller's block queues operations on this one transaction, and all of them are committed
    // together afterwards.
    fragmentTransaction.func()
    fragmentTransaction.commitAllowingStateLoss()
}

/**
 * 获取当前Fragment自己的ViewModel
 */

inline fun <reified T : ViewModel> Fragment.getViewModel(): T {
    // The ViewModel is scoped to this fragment, so repeated calls return the same instance while
    // the fragment lives.
    return ViewModelProviders.of(this).get(T::class.java)
}


/**
 * 获取当前Fragment所属Activity中所对应的ViewModel
 */
inline fun <reified T : ViewModel> Fragment.getActivityViewModel(): T? {
    // Returns null when no activity is attached; otherwise fragments of one activity share the
    // instance.
    return activity?.let {
        ViewModelProviders.of(it).get(T::class.java)
    }
}

inline fun Fragment.handleArguments(handle: Bundle.() -> Unit) {
    val bundle = arguments ?: Bundle()
    handle(bundle)
    // The arguments are set again so that a Bundle created on the line above is kept.
    arguments = bundle
}

inline fun <reified T> Fragment.putToArguments(key: String, value: T) {
    handleArguments {
        // Matching uses the declared type, not the runtime value: a data class passed as its own
        // type reaches else and throws, while the same object declared as Serializable is stored.
        when {
            T::class == Boolean::class -> putBoolean(key, value as Boolean)

            T::class == Byte::class -> putByte(key, value as Byte)

            T::class == Char::class -> putChar(key, value as Char)

            T::class == Short::class -> putShort(key, value as Short)

            T::class == Int::class -> putInt(key, value as Int)

            T::class == Long::class -> putLong(key, value as Long)

            T::class == Float::class -> putFloat(key, value as Float)

            T::class == Double::class -> putDouble(key, value as Double)

            T::class == String::class -> putString(key, value as String)

            T::class == CharSequence::class -> putCharSequence(key, value as CharSequence)

            T::class == Serializable::class -> putSerializable(key, value as Serializable)

            T::class == BooleanArray::class -> putBooleanArray(key, value as BooleanArray)

            T::class == ByteArray::class -> putByteArray(key, value as ByteArray)

            T::class == ShortArray::class -> putShortArray(key, value as ShortArray)

            T::class == CharArray::class -> putCharArray(key, value as CharArray)

            T::class == IntArray::class -> putIntArray(key, value as IntArray)

            T::class == LongArray::class -> putLongArray(key, value as LongArray)

            T::class == FloatArray::class -> putFloatArray(key, value as FloatArray)

            T::class == DoubleArray::class -> putDoubleArray(key, value as DoubleArray)

            T::class == Array<String>::class -> putStringArray(key, value as Array<out String>)

            T::class == Array<CharSequence>::class -> putCharSequenceArray(key, value as Array<CharSequence>)

            T::class == Parcelable::class -> putParcelable(key, value as Parcelable)

            T::class == Array<Parcelable>::class -> putParcelableArray(key, value as Array<out Parcelable>)

            T::class == Bundle::class -> putBundle(key, value as Bundle)

            else -> throw IllegalArgumentException(" unsupported Type ")
        }
    }
}
