package com.baidu.swan.impl.scheme

import android.util.Log
import com.baidu.swan.apps.scheme.SchemeDispatcher
import com.baidu.swan.impl.scheme.extend.netdisk.OpenFileAndSaveAction
import com.baidu.swan.impl.scheme.extend.netdisk.ShareFileAction
import com.baidu.swan.impl.scheme.extend.netdiskpage.NetdiskPageTransitionAction
import com.baidu.swan.impl.scheme.extend.selectfile.SelectFileAction

/**
 * The APIs the app adds for mini programs (/swanAPI/netdisk_*), put into the engine's dispatcher
 * when a mini program opens.
 */
object NetdiskSchemeActions {

    /**
     * The incentive APIs come with the incentive module (IncentiveManager and its SDK): found by
     * class name, as the engine finds the app's registry, so a build without that module serves the
     * file and page APIs and answers the incentive ones as unknown.
     */
    private val INCENTIVE_ACTIONS = arrayOf(
            "com.baidu.swan.impl.scheme.extend.incentive.ShowIncentiveAction",
            "com.baidu.swan.impl.scheme.extend.incentive.GetIncentivePropertyAction")

    @JvmStatic
    fun register(dispatcher: SchemeDispatcher) {
        OpenFileAndSaveAction(dispatcher)
        ShareFileAction(dispatcher)
        SelectFileAction(dispatcher)
        for (name in INCENTIVE_ACTIONS) {
            try {
                Class.forName(name).getConstructor(SchemeDispatcher::class.java).newInstance(dispatcher)
            } catch (e: ReflectiveOperationException) {
                Log.w("NetdiskSchemeActions", "no incentive api $name", e)
            }
        }
        NetdiskPageTransitionAction(dispatcher)
    }
}
