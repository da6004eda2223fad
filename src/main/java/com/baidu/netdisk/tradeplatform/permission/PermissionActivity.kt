/*
 * Checks a set of runtime permissions, reports the outcome to PermissionManager under the string
 * key passed in the intent, and then closes itself. onCreate reads the permission names and
 * whether the system dialog may be used. The first onResume either reports success at once or
 * requests with code 111; when the dialog is not allowed, it just finishes. The answer returns
 * through onRequestPermissionsResult or onActivityResult, each of which reports granted or denied
 * and finishes, and onDestroy then drops the listener for that key.
 */
package com.baidu.netdisk.tradeplatform.permission

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

/**
 * 权限中间页
 * 申请权限，结果通知PermissionManager管理类回调
 */
@Instrumented
internal class PermissionActivity : TradePlatformActivity() {
    /**
     * 权限manager,用于回调后续操作
     */
    private val mPermissionManager = PermissionManager()

    /**
     * 用户需要授权的permission
     */
    private lateinit var mPermissionNames: Array<String>

    /**
     * 是否第一次执行onResume
     */
    private var mIsFirstLaunched = true

    /**
     * 是否通过系统api弹窗申请权限
     */
    private var mIsRequestPermissionByApi: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPermissionNames = intent.getStringArrayExtra("permissions_name_key")
        mIsRequestPermissionByApi = intent.getBooleanExtra("permissions_request_api", false)
    }

    override fun onResume() {
        super.onResume()

        // onResume fires again when the system dialog closes, so this flag limits the check and
        // request to the first resume and keeps the dialog from being shown twice.
        if (mIsFirstLaunched) {
            //如果权限全部已授权则直接调用notify进行回调
            if (mPermissionManager.hasPermissions(this, mPermissionNames)) {
                permissionsGranted()
            } else {
                requestPermissions(mPermissionNames, mIsRequestPermissionByApi)
            }

            mIsFirstLaunched = false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 111 is the request code passed in requestPermissions. When any grant is missing, the
        // code below sends a denied notification and finishes the page.
        if (requestCode == 111 && isGranted(grantResults)) {
            // grantResults can be empty when the request is interrupted, and isGranted then
            // returns true, so the live permission state is checked again before success is
            // reported.
            if (mPermissionManager.hasPermissions(this, mPermissionNames)) {
                permissionsGranted()
                return
            }
        }

        //未获得全部授权，不再通过系统api申请，直接结束页面
        permissionsDenied()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 111) {
            //权限已全部授予则回调成功，否则回调拒绝
            if (mPermissionManager.hasPermissions(this, mPermissionNames)) {
                permissionsGranted()
                return
            }
        }

        // Any request code other than 111, or permissions that are still missing, ends as a denial
        // and closes the page.
        permissionsDenied()
    }

    /**
     * Returns true only if no entry differs from PERMISSION_GRANTED: [GRANTED, DENIED] stops at
     * the second entry and returns false, while an empty array skips the loop and returns true.
     */
    private fun isGranted(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * isRequestByApi为true时通过系统api弹窗申请权限，否则结束页面
     */
    private fun requestPermissions(permissionNames: Array<String>, isRequestByApi: Boolean) {
        if (isRequestByApi) {
            ActivityCompat.requestPermissions(this, permissionNames, 111)
        } else {
            // Finishing here sends no result to the listener; onDestroy still removes it under the
            // intent's key.
            finish()
        }
    }

    private fun permissionsGranted() {
        val contextKey = intent.getStringExtra("permissions_time_key")
        mPermissionManager.notifyPermissionListener(contextKey, true)

        finish()
    }

    private fun permissionsDenied() {
        val contextKey = intent.getStringExtra("permissions_time_key")
        mPermissionManager.notifyPermissionListener(contextKey, false)

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        val contextKey = intent.getStringExtra("permissions_time_key")
        mPermissionManager.removePermissionListener(contextKey)
    }
}
