/*
 * Loads the P2P native library once per instance, all inside the constructor. It sets P2P logging
 * from the debug flag, then tries a library file whose path is saved in ConfigStore, falling back
 * to the bundled jni-kservice library. If either load worked, it records the native version in
 * ConfigStore and as an Xray custom key.
 */
package com.baidu.netdisk.p2p

import android.text.TextUtils

import com.baidu.library.P2P
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigStore
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.xray.agent.XraySDK

import java.io.File

/**
 * P2P工具类
 */
@Tag("P2PServerManager")
class P2PServerManager {

    companion object {
    }

    /**
     * Set once either load succeeds; both loaders return early when it is true.
     */
    private var loaded = false

    init {
        d("start")
        if (ArchitectureUtils.Logger2.isDebug()) {
            d("P2P logOn")
            P2P.getInstance().logOn()
        } else {
            d("P2P logOff")
            P2P.getInstance().logOff()
        }
        d("init p2p")
        val result = initP2PLibrary()
        d("init p2p result : $result")
        initXrayVersion()
    }

    private fun initP2PLibrary(): Boolean {
        if (initP2PFromUpdate()) {
            return true
        }
        if (initP2PFromAsset()) {
            return true
        }
        return false
    }

    /**
     * 从配置中保存的文件路径加载模块
     */
    private fun initP2PFromUpdate(): Boolean {
        if (loaded) {
            return true
        }
        try {
            val path = ConfigStore.getInstance().getString("key_p2p_service_file_path", "")
            d("initP2PFromUpdate path: $path")
            // An empty or missing saved path skips System.load, leaving the bundled library to be
            // tried next.
            if (!TextUtils.isEmpty(path) && File(path).exists()) {
                System.load(path)
                loaded = true
            }
        } catch (e: Throwable) {
            d("initP2PFromUpdate e: $e")
        }
        return loaded
    }

    /**
     * 通过System.loadLibrary加载内置模块，保底
     */
    private fun initP2PFromAsset(): Boolean {
        if (loaded) {
            return true
        }
        try {
            d("initP2PFromAsset loadLibrary")
            System.loadLibrary("jni-kservice")
            loaded = true
        } catch (e: Throwable) {
            d("initP2PFromAsset e: $e")
            loaded = false
        }
        return loaded
    }

    private fun initXrayVersion() {
        if (!loaded) {
            return
        }
        val version: String
        try {
            version = P2P.getInstance().nativeGetVersion()
        } catch (e: Throwable) {
            // If the native version call fails, the method ends here and no version is stored; an
            // empty version is likewise skipped below.
            return
        }
        d("initXrayVersion version: $version")
        if (TextUtils.isEmpty(version)) {
            return
        }
        XraySDK.setUsersCustomKV("moduleId", version)
        ConfigStore.getInstance().putString("key_p2p_service_file_version", version)
        ConfigStore.getInstance().asyncCommit()
    }

}
