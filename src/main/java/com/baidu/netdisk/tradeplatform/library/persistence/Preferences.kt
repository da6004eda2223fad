package com.baidu.netdisk.tradeplatform.library.persistence

import android.content.Context
import android.content.SharedPreferences
import com.baidu.netdisk.tradeplatform.library.Account

/**
 * The trade platform's preference file: one shared by every user, or with an [Account] the file of
 * that account's uid, so one user's flags and cached lists do not show for another.
 */
fun Context.sharePreferences(account: Account? = null): SharedPreferences {
    val name = if (account == null) PREFERENCES_NAME else PREFERENCES_NAME + "_" + account.uid
    return getSharedPreferences(name, Context.MODE_PRIVATE)
}

/**
 * As [Context.sharePreferences] for the given account.
 */
@JvmName("sharePreferencesOf")
fun sharePreferences(context: Context, account: Account): SharedPreferences {
    return context.sharePreferences(account)
}

/**
 * The preference file shared by every user; null without a context.
 */
@JvmName("sharePreferencesOrNull")
fun sharePreferences(context: Context?): SharedPreferences? {
    return context?.sharePreferences()
}

private const val PREFERENCES_NAME = "tradeplatform"
