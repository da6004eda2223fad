package com.baidu.swan.impl.scheme

import com.baidu.swan.apps.scheme.SchemeDispatcher
import com.baidu.swan.impl.scheme.extend.incentive.GetIncentivePropertyAction
import com.baidu.swan.impl.scheme.extend.incentive.ShowIncentiveAction
import com.baidu.swan.impl.scheme.extend.netdisk.OpenFileAndSaveAction
import com.baidu.swan.impl.scheme.extend.netdisk.ShareFileAction
import com.baidu.swan.impl.scheme.extend.netdiskpage.NetdiskPageTransitionAction
import com.baidu.swan.impl.scheme.extend.selectfile.SelectFileAction

/**
 * The APIs the app adds for mini programs (/swanAPI/netdisk_*), put into the engine's dispatcher
 * when a mini program opens.
 */
object NetdiskSchemeActions {

    @JvmStatic
    fun register(dispatcher: SchemeDispatcher) {
        OpenFileAndSaveAction(dispatcher)
        ShareFileAction(dispatcher)
        SelectFileAction(dispatcher)
        ShowIncentiveAction(dispatcher)
        GetIncentivePropertyAction(dispatcher)
        NetdiskPageTransitionAction(dispatcher)
    }
}
