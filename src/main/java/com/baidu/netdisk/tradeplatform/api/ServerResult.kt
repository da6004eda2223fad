/*
 * Pairs a State with the Bundle that carries a server call's result.
 */
package com.baidu.netdisk.tradeplatform.api

import android.os.Bundle

data class ServerResult(val state: State, val result: Bundle)
