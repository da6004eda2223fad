package com.baidu.netdisk.tradeplatform.feed.ui

/**
 * (()->Unit)类型为kotlin函数类，但支持省略模式向只有一个函数的接口转换。
 * 也就是如果是有且只有一个函数public interface Runnable{public abstract fun run(): Unit}的Java接口，那么kotlin写法可以省略！
 */
private class Function0RunnableAdapter(private val function: () -> Unit) : Runnable {
    /**
     * Any exception from function reaches the caller of run.
     */
    override fun run() {
        function()
    }
}
