package com.baidu.netdisk.kotlin.extension

import android.util.Log
import com.baidu.netdisk.kernel.architecture.debug.Logger2

/**
 * Logging extensions over the app's logger.
 *
 * `value.d("label")` logs the value under the label and hands the value back, so it can sit inside an
 * expression; called on an object whose class carries [Tag] (the plain `d("text")` inside such a
 * class) it logs just the text under that tag. `d(value)` with a value that is no text logs the
 * value and hands it back. The tag is the [Tag] of the calling class, else its simple name.
 */
object Logger {

    /** Whether debug-only output (such as HTTP bodies) is turned on; off as in a release build. */
    val enable: Boolean
        get() = Logger2.isDebug()
}

fun <T> T.d(message: String? = null, prefix: String? = null): T {
    log(Log.DEBUG, this, message, prefix)
    return this
}

fun <T> d(message: T): T {
    write(Log.DEBUG, callerTag(), message)
    return message
}

fun <T> T.i(message: String? = null): T {
    log(Log.INFO, this, message, null)
    return this
}

fun <T> T.w(message: String? = null): T {
    log(Log.WARN, this, message, null)
    return this
}

fun <T> w(message: T): T {
    write(Log.WARN, callerTag(), message)
    return message
}

fun <T> T.e(message: String? = null): T {
    log(Log.ERROR, this, message, null)
    return this
}

fun <T> e(message: T): T {
    write(Log.ERROR, callerTag(), message)
    return message
}

private fun log(priority: Int, receiver: Any?, message: String?, prefix: String?) {
    val label = listOfNotNull(prefix, message).joinToString(" ")
    val tag = receiver?.javaClass?.getAnnotation(Tag::class.java)
    if (tag != null) {
        // The receiver is the tagged caller itself: the text is the line.
        write(priority, tag.value, if (label.isEmpty()) receiver.toString() else label)
    } else if (label.isEmpty()) {
        write(priority, callerTag(), receiver)
    } else if (receiver is Throwable) {
        write(priority, callerTag(), label, receiver)
    } else {
        write(priority, callerTag(), "$label: $receiver")
    }
}

private fun write(priority: Int, tag: String, value: Any?, error: Throwable? = null) {
    val tr = error ?: value as? Throwable
    val text = value.toString()
    when (priority) {
        Log.DEBUG -> Logger2.d(tag, text, tr)
        Log.INFO -> Logger2.i(tag, if (tr == null) text else text + '\n' + Log.getStackTraceString(tr))
        Log.WARN -> Logger2.w(tag, text, tr)
        else -> Logger2.e(tag, text, tr)
    }
}

/** The [Tag] of the first class on the stack outside this file (or of a class enclosing it). */
private fun callerTag(): String {
    val self = Logger::class.java.name.removeSuffix("Logger") + "LoggerKt"
    val frame = Throwable().stackTrace.firstOrNull {
        it.className != self && it.className != Logger::class.java.name
    } ?: return "Netdisk"
    val outerName = frame.className.substringBefore('$')
    var cls: Class<*>? = try {
        Class.forName(frame.className, false, Logger::class.java.classLoader)
    } catch (e: Throwable) {
        null
    }
    while (cls != null) {
        cls.getAnnotation(Tag::class.java)?.let { return it.value }
        cls = cls.enclosingClass
    }
    return outerName.substringAfterLast('.')
}
