/*
 * Writes offline H5 plugin outcomes to the multi-field statistics log under one fixed log id. Each
 * record carries the package id, the version and the type as string fields.
 */
package com.baidu.netdisk.dynamic.offlineh5

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

class OfflineH5Stats {

    companion object{

        // 解压失败
        const val ERROR_TYPE__UNZIP = 3
        /**
         * Used after a successful unzip, so this log id holds successes as well as failures.
         */
        const val ERROR_TYPE_NO_ERROR = 0

        private const val LOG_ID__HYBRID_ERROR = "hybrid_error"

        fun logError(pkgid: String, version: Int, type: Int, injectResult: String? = null) {

            // A null or empty inject result gives the shorter record. For example, logError("p",
            // 2, 3) records hybrid_error, package, p, 2, 3, and only a non-empty inject result is
            // appended as a sixth field.
            if (injectResult.isNullOrEmpty()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    LOG_ID__HYBRID_ERROR,
                    "package",
                    pkgid,
                    version.toString(),
                    type.toString()
                )
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    LOG_ID__HYBRID_ERROR,
                    "package",
                    pkgid,
                    version.toString(),
                    type.toString(),
                    injectResult
                )
            }
        }

    }

}
