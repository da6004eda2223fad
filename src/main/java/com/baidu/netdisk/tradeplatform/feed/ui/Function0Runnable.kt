/*
 * Wraps a Kotlin no-argument function as a Runnable that calls it.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

class Function0Runnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }

}
