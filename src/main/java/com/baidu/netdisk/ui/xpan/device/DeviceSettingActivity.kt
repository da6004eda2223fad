/*
 * Lists the settings that a device's abilities offer and carries out two of them, unbinding and
 * renaming, through the device service. initParams reads the device from the intent and finishes
 * when there is none; initView then builds the option list from settingsOf. Each confirmed dialog
 * sends a request whose answer comes back to SettingReceiver, which calls onUnbound or onRenamed
 * on success and shows a toast on failure before the base handling.
 */
package com.baidu.netdisk.ui.xpan.device

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.xpan.ISmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceSceneAbility

/**
 * 设备设置：设备各能力给出的设置项（解除绑定、修改设备名称）。解除绑定成功后以 RESULT_OK 关闭；
 * 改名成功后广播新名字（能力页据此改标题）。
 */
class DeviceSettingActivity : BaseActivity(), ICommonTitleBarClickListener {

    companion object {
        /**
         * start() puts the device under this key, and initParams reads it back as a parcelable.
         */
        private const val EXTRA_DEVICE = "com.baidu.netdisk.xpan.extra.DEVICE"

        fun start(activity: Activity, device: SmartDevice, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, DeviceSettingActivity::class.java)
                    .putExtra(EXTRA_DEVICE, device), requestCode)
        }
    }

    private var mDevice: SmartDevice? = null

    override fun getLayoutId(): Int = R.layout.activity_device_setting

    override fun initParams() {
        mDevice = intent?.getParcelableExtra(EXTRA_DEVICE)
        // finish does not stop the rest of the setup, which is why initView returns early when
        // mDevice is null.
        if (mDevice == null) {
            finish()
        }
    }

    override fun initView() {
        // Captures the device as a non-null value for the click lambdas below.
        val device = mDevice ?: return
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setTopTitleBarClickListener(this)
        mTitleBar.setMiddleTitle(R.string.smart_device_setting_title)
        val adapter = DeviceSettingAdapter(this, settingsOf(device))
        // Options other than unbind and rename are listed but do nothing when clicked.
        adapter.onItemClickListener = { _, setting ->
            when (setting) {
                SmartDeviceSceneAbility.SETTING_OPTION_UNBIND -> confirmUnbind(device)
                SmartDeviceSceneAbility.SETTING_OPTION_RENAME -> askNewName(device)
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@DeviceSettingActivity)
            // Inside apply, this.adapter is the RecyclerView's property while the bare adapter is
            // the local DeviceSettingAdapter, because a local name takes precedence over a
            // receiver member.
            this.adapter = adapter
        }
    }

    /**
     * The options of all the device's abilities, each once, in the order first met.
     */
    private fun settingsOf(device: SmartDevice): List<String> {
        // filterNotTo appends only the options not already in settings, checked against the list
        // as it grows. Example: abilities offering [unbind, rename] and [rename] give [unbind,
        // rename]. A null sceneAbility gives an empty list.
        val settings = ArrayList<String>()
        device.sceneAbility?.forEach { ability ->
            ability.settingOption().filterNotTo(settings) { settings.contains(it) }
        }
        return settings
    }

    /**
     * Null when the service is missing; the ?. calls below then send nothing.
     */
    private fun smartDevice(): ISmartDevice? = getService<ISmartDevice>("smart_device_service")

    private fun confirmUnbind(device: SmartDevice) {
        val builder = DialogBuilder()
        builder.buildTipsDialog(this, R.string.classification_device_unbind, R.string.smart_device_unbind_confirm,
                R.string.smart_device_unbind_sure, R.string.smart_device_setting_cancel)
        builder.setOnDialogCtrListener(object : DialogCtrListener {
            override fun onOkBtnClick() {
                // A null name marks this receiver as the answer to an unbind.
                smartDevice()?.unbindDevice(applicationContext, SettingReceiver(this@DeviceSettingActivity, null),
                        AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid, device.id)
            }

            override fun onCancelBtnClick() {
            }
        })
    }

    private fun askNewName(device: SmartDevice) {
        val builder = DialogBuilder()
        val dialog = builder.buildCustomDialog(this, R.string.classification_device_rename,
                R.string.smart_device_setting_ok, R.string.smart_device_setting_cancel, R.layout.dialog_device_rename)
        val input = dialog.findViewById<EditText>(R.id.et_device_name)
        input?.setText(device.name)
        builder.setOnDialogCtrListener(object : DialogCtrListener {
            override fun onOkBtnClick() {
                // A missing input view or an entry made only of spaces trims to empty and gets a
                // toast instead of a request.
                val name = input?.text?.toString()?.trim().orEmpty()
                if (TextUtils.isEmpty(name)) {
                    ToastUtil2.showToast(R.string.smart_device_name_empty)
                    return
                }
                // The trimmed name travels in the receiver, so the success path can apply it
                // without reading the dialog again.
                smartDevice()?.renameDevice(applicationContext, SettingReceiver(this@DeviceSettingActivity, name),
                        AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid, device.id, name)
            }

            override fun onCancelBtnClick() {
            }
        })
    }

    private fun onUnbound() {
        ToastUtil2.showToast(R.string.smart_device_unbind_success)
        // RESULT_OK goes back to whichever activity started this page through start().
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onRenamed(name: String) {
        // mDevice is the same object that askNewName receives, so a second rename dialog is
        // prefilled with the new name.
        mDevice?.name = name
        // A local broadcast stays inside this process; receivers match this action and read the
        // name from the extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.baidu.netdisk.xpan.SMART_DEVICE_SETTING")
                .putExtra("SMART_DEVICE_SETTING_EXTRA_NAME", name))
        ToastUtil2.showToast(R.string.smart_device_rename_success)
    }

    override fun onBackButtonClicked() {
        finish()
    }

    override fun onRightButtonClicked(view: View?) {
    }

    /**
     * The answer to an unbind (newName null) or a rename; a failure gets the generic handling.
     */
    private class SettingReceiver(activity: DeviceSettingActivity, private val newName: String?) :
            BaseResultReceiver<DeviceSettingActivity>(activity, Handler(), null) {

        override fun onSuccess(reference: DeviceSettingActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            if (newName == null) {
                reference.onUnbound()
            } else {
                reference.onRenamed(newName)
            }
        }

        override fun onFailed(reference: DeviceSettingActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // A network error gets its own message and every other error type gets the generic
            // failure text; the base handling still runs, and its result is returned.
            ToastUtil2.showToast(if (errType == ErrorType.NETWORK_ERROR) R.string.network_exception_message
                    else R.string.smart_device_setting_failed)
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
