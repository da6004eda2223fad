/*
 * Builds CustomResult.CustomFailure values from an error type, an error code, an operation code
 * and a data bundle. create does the construction and the other three pass their arguments to it
 * unchanged, so all four give equal results; @JvmStatic lets Java callers use them without
 * INSTANCE.
 */
package com.baidu.netdisk.ui.xpan.extension.model

import android.os.Bundle
import com.baidu.netdisk.util.receiver.ErrorType

/**
 * 生成放进 CustomResult 的失败值：错误种类、错误码、操作码与附带数据。
 * 各个名字是调用处用到的同一件事。
 */
object CustomResultFactory {

    @JvmStatic
    fun create(errorType: ErrorType?, errorCode: Int, opCode: Int, data: Bundle?): CustomResult.CustomFailure =
            CustomResult.CustomFailure(errorType, errorCode, opCode, data)

    @JvmStatic
    fun createResult(errorType: ErrorType?, errorCode: Int, opCode: Int, data: Bundle?): CustomResult.CustomFailure =
            create(errorType, errorCode, opCode, data)

    @JvmStatic
    fun createFailure(errorType: ErrorType?, errorCode: Int, opCode: Int, data: Bundle?): CustomResult.CustomFailure =
            create(errorType, errorCode, opCode, data)

    @JvmStatic
    fun createError(errorType: ErrorType?, errorCode: Int, opCode: Int, data: Bundle?): CustomResult.CustomFailure =
            create(errorType, errorCode, opCode, data)
}
