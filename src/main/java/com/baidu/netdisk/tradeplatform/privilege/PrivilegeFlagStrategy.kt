/*
 * Groups three nullable strings, member, activity and authorize, any of which may be absent.
 */
package com.baidu.netdisk.tradeplatform.privilege

data class PrivilegeFlagStrategy(
        val member: String?,
        val activity: String?,
        val authorize: String?
)
