package com.baidu.netdisk.router

/**
 * The authorities of the app's bdnetdisk:// links: ROUTER ("router") links name a routed page
 * by its path.
 */
internal enum class Authority {
    ROUTER
}
