/*
 * Four short string codes declared as compile-time constants, without further meaning stated here.
 */
package com.baidu.netdisk.tradeplatform.feed.model.api.job

const val SOURCE_BD = "bd"
const val SOURCE_FX = "fx"
const val SOURCE_PR = "pr"
const val SOURCE_HP = "hp"
