package com.baidu.netdisk.kotlin.extension

/**
 * Names the log tag of a class for the logging extensions (d, i, w, e) called inside it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Tag(val value: String)
