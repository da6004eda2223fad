/*
 * Holds either a success value or a CustomFailure in one serializable object. Only the runtime
 * type of value decides which, so any value that is not a CustomFailure counts as success, null
 * included.
 */
package com.baidu.netdisk.ui.xpan.extension.model

import android.os.Bundle
import com.baidu.netdisk.util.receiver.ErrorType
import java.io.Serializable

/**
 * 成功值或CustomFailure的封装
 *
 * @param value success时为结果值，failure时为CustomFailure值
 */
class CustomResult<out T>(val value: Any?) : Serializable {

    fun isSuccess() = value !is CustomFailure

    fun isFailure() = value is CustomFailure

    fun getFailure(): CustomFailure? {
        return if (!isSuccess()) {
            value as? CustomFailure
        } else null
    }

    class CustomFailure(@JvmField val errorType: ErrorType?, @JvmField val errorCode: Int, @JvmField val opCode: Int, @JvmField val data: Bundle?): Serializable {
        /**
         * Equality ignores data, so two failures that differ only in their Bundle are equal.
         */
        override fun equals(other: Any?): Boolean {
            return other is CustomFailure && errorType == other.errorType && errorCode == other.errorCode && opCode == other.opCode
        }

        override fun hashCode(): Int {
            // Uses errorType alone when it is set, and otherwise errorCode plus opCode; for
            // example, a null type with code 2 and op 3 hashes to 5.
            return errorType?.hashCode() ?: (errorCode + opCode)
        }

        override fun toString(): String = "Failure(${errorType?.name})"
    }

    /**
     * A success prints its value's own text, for example Success(42).
     */
    override fun toString(): String =
            when (value) {
                is CustomFailure -> value.toString()
                else -> "Success($value)"
            }

    companion object {

    }
}
