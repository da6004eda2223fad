/*
 * Shows the detail page of an official conversation: its name, its avatar and a switch that
 * controls its notifications. `startActivity` puts the uk, title and avatar URL into the intent,
 * and `initParams` reads them back. On every resume the stored notify state is fetched through
 * `CloudP2PGroupService`; its receiver calls `getNotifyFinished`, which reloads the value from the
 * provider and takes the switch out of loading mode. A click on the switch sends the new state;
 * the set receiver then calls either `setNotifySuccess` or `setNotifyFailed`, and the failure path
 * flips the switch back.
 */
package com.baidu.netdisk.ui.cloudp2p

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2
import com.baidu.netdisk.ui.widget.CircleImageView
import com.baidu.netdisk.ui.widget.SettingsItemView
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.imageloader.AvatarImageLoader
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

@Instrumented
class OfficialConversationDetailActivity : BaseActivity(),
    INotifyView, ICommonTitleBarClickListener {
    /**
     * Built from the uk and the account's bduss but not read anywhere in this class.
     */
    private var mDetailUri: Uri? = null
    private var mOfficalName: String? = null
    private var mAvatartUrl: String? = null
    private var mNotify: SettingsItemView? = null
    /**
     * The conversation's uk, which `NotifyClickListener` also reads when it sends the new setting.
     */
    var mUk: Long = 0

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun getLayoutId(): Int {
        return R.layout.official_detail_layout
    }

    override fun initParams() {
        super.initParams()
        // Falls back to 0 when the extra is missing; the key must stay the same as the one
        // `startActivity` writes.
        mUk = intent.getLongExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK", 0L)
        mDetailUri = CloudP2PContract.ChatMessagesContract.buildUri(
            mUk, AccountUtils.getInstance().bduss
        )
        mOfficalName = intent.getStringExtra("extra_title")
        mAvatartUrl = intent.getStringExtra("extra_to_avatar_url")
    }

    override fun initView() {
        // A new title bar is created only when none has been set yet; in that case this activity
        // handles its clicks and the back layout is shown.
        if (mTitleBar == null) {
            mTitleBar = CommonTitleBar(this)
            mTitleBar.setTopTitleBarClickListener(this)
            mTitleBar.setBackLayoutVisible(true)
        }

        val newNameView: TextView? = findViewById(R.id.remark_name)
        newNameView?.setText(mOfficalName)
        val avatarView: CircleImageView? = findViewById(R.id.avatar_image)
        if (avatarView != null) {
            // A null or empty URL gets the default head icon straight away instead of being passed
            // to the loader.
            if (!mAvatartUrl.isNullOrEmpty()) {
                AvatarImageLoader.getInstance().displayAvatar(
                    mAvatartUrl,
                    R.drawable.default_user_head_icon,
                    avatarView
                )
            } else {
                avatarView.setImageResource(R.drawable.default_user_head_icon)
            }
        }
        mNotify = findViewById<View>(R.id.notifition_checkbox) as SettingsItemView?
        mNotify?.let { it ->
            it.setBackgroundDark()
            it.setCheckButtonSwitch()
            val listener: View.OnClickListener = OfficialConversationDetailActivity.NotifyClickListener(it, this)
            // The switch stays in loading mode until the fetch started in `onResume` reports back
            // through `getNotifyFinished`.
            it.switchCheckboxLoadingMode()
            it.setOnCheckBoxClickListener(listener)
            // Checked means the stored ignore-notify value is exactly 1, which is the value the
            // click listener sends when the switch is checked.
            it.isChecked = CloudP2PProviderHelper(
                AccountUtils.getInstance().getBduss()
            ).getIgnoreNotify(
                this,
                mUk
            ) == 1
        }
    }

    override fun onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume")
        super.onResume()
        // Every resume fetches the state again with a new receiver; success and failure both end
        // in `getNotifyFinished`, so loading mode always ends.
        CloudP2PGroupService.getOfficialNotify(
            this, OfficialConversationDetailActivity.GetOfficialNotifyResultReceiver(
                this, Handler(), null
            )
        )
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume")
    }

    override fun isActivityDark(): Boolean {
        return true
    }

    override fun onBackButtonClicked() {
        finish()
    }

    override fun onRightButtonClicked(v: View?) {}

    override fun setNotifySuccess() {
        mNotify?.let {
            it.switchCheckboxNormalMode()
            // The toast follows the switch's current state: checked reports notifications opened,
            // unchecked reports them closed.
            if (it.isChecked) {
                ToastUtil2.showToast(R.string.open_notify_success)
            } else {
                ToastUtil2.showToast(R.string.close_notify_success)
            }
        }
    }

    override fun setNotifyFailed() {
        mNotify?.let {
            // Flips the switch back to its state before the click. After that, checked means the
            // user had tried to turn it off: for example, unchecked becomes checked again and the
            // close-failed toast is shown.
            it.isChecked = !it.isChecked
            if (it.isChecked) {
                ToastUtil2.showToast(R.string.close_notify_failed)
            } else {
                ToastUtil2.showToast(R.string.open_notify_failed)
            }
            it.switchCheckboxNormalMode()
        }
    }

    override fun getNotifyFinished() {
        mNotify?.let {
            // Reads the value from the provider again rather than from the result bundle, using
            // the same rule of equal to 1 as `initView`.
            it.isChecked = CloudP2PProviderHelper(AccountUtils.getInstance().bduss).getIgnoreNotify(
                this,
                mUk
            ) == 1
            it.switchCheckboxNormalMode()
        }
    }

    private class GetOfficialNotifyResultReceiver(
        reference: INotifyView,
        handler: Handler,
        callback: ReceiverCallback?
    ) :
        BaseResultReceiver<INotifyView>(
            reference,
            handler,
            callback
        ) {
        override fun onSuccess(reference: INotifyView, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // Both callbacks call `getNotifyFinished`, so the switch is refreshed and leaves
            // loading mode even when the fetch fails.
            reference.getNotifyFinished()
        }

        override fun onFailed(
            reference: INotifyView,
            errType: ErrorType,
            errno: Int,
            resultData: Bundle
        ): Boolean {
            reference.getNotifyFinished()
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    private class NotifyClickListener(
        private val notifyView: SettingsItemView,
        private val activity: OfficialConversationDetailActivity
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // When offline, nothing is sent and `setNotifyFailed` puts the switch back at once,
            // before any loading mode starts.
            if (!NetworkUtils2.isConnected(NetDiskApplication.getContext())) {
                activity.setNotifyFailed()
                return
            }
            notifyView.switchCheckboxLoadingMode()
            CloudP2PGroupService.setOfficialNotify(
                notifyView.context,
                OfficialConversationDetailActivity.SetOfficialNotifyResultReceiver(
                    activity, Handler(), null
                ),
                activity.mUk,
                if (notifyView.isChecked) 1 else 0
            )
        }
    }

    private class SetOfficialNotifyResultReceiver(reference: INotifyView, handler: Handler, callback: ReceiverCallback?) :
        BaseResultReceiver<INotifyView>(reference, handler, callback) {

        override fun onSuccess(reference: INotifyView, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            reference.setNotifySuccess()
        }

        override fun onFailed(reference: INotifyView, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // A failed set reverts the switch through `setNotifyFailed` before the base class
            // handles the failure.
            reference.setNotifyFailed()
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The tracing enter and exit calls surround the super call, as they do in `onResume`.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, uk: Long, title: String, avatar: String) {
            val intent = Intent(
                context,
                OfficialConversationDetailActivity::class.java
            )
            intent.putExtra("com.baidu.netdisk.cloundp2p.extra.EXTRA_UK", uk)
            intent.putExtra("extra_title", title)
            intent.putExtra("extra_to_avatar_url", avatar)
            context.startActivity(intent)
        }
    }
}
