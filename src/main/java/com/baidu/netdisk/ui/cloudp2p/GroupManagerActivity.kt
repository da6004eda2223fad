/*
 * Screen for changing two settings of one group: whether members may invite others, and whether
 * the group can be found by searching its ID. The static starter puts the group ID and both
 * starting statuses into the intent, and onCreate reads them into the init fields. Each switch
 * click checks the network, puts the switch into loading mode and sends a one-setting update
 * through CloudP2PGroupService, with a result receiver created once and reused. The init fields
 * hold the last confirmed status and inviteStatus/searchStatus hold the status being sent. A
 * receiver copies the sent status into the init field on success and restores the init status on
 * failure.
 */
package com.baidu.netdisk.ui.cloudp2p

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.View
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.base.network.NetworkChecker
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.ui.widget.SettingsItemView
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

/**
 * 群组管理界面
 *
 */
@Instrumented
class GroupManagerActivity : BaseActivity(), ICommonTitleBarClickListener {

    /**
     * 群ID
     */
    private var gId: Long = 0

    /**
     * 初始化群邀请开关
     */
    private var initInviteStatus: Int = 0

    /**
     * 群设置界面群成员邀请状态值
     */
    private var inviteStatus: Int = 0

    /**
     * 初始化群成员搜索权限开关
     */
    private var initSearchStatus: Int = 1

    /**
     * 群设置界面群搜索权限值
     */
    private var searchStatus: Int = 1

    /**
     * Created on the first invite update by getInviteResultReceiver and reused for every later
     * one.
     */
    private var inviteResultReceiver: InviteResultReceiver? = null

    /**
     * Created lazily by getSearchPermissionResultReceiver, in the same way as the invite receiver.
     */
    private var searchPermissionResultReceiver: SearchPermissionResultReceiver? = null

    companion object {

        /**
         * 群设置界面群搜索权限值
         */
        private const val EXTRA_KEY_SEARCH_STATUS = "extra_key_search_status"

        /**
         * 跳转到群管理界面
         *
         * @param context      上下文
         * @param groupId      群ID
         * @param inviteStatus 邀请状态
         * @param searchStatus 群ID搜索状态
         */
        @JvmStatic
        fun startGroupManagerActivity(context: Context, groupId: Long, inviteStatus: Int, searchStatus: Int) {
            // The extra keys written here must match the ones onCreate reads, or onCreate falls
            // back to its defaults.
            val intent = Intent(context, GroupManagerActivity::class.java)
            intent.putExtra("extra_key_gid_content", groupId)
            intent.putExtra("extra_key_invite_status", inviteStatus)
            intent.putExtra(EXTRA_KEY_SEARCH_STATUS, searchStatus)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        // With an extra missing, the group ID becomes 0, the invite status 0 (off) and the search
        // status 1 (on), the same as the field defaults.
        gId = intent.getLongExtra("extra_key_gid_content", 0)
        initInviteStatus = intent.getIntExtra("extra_key_invite_status", 0)
        initSearchStatus = intent.getIntExtra(EXTRA_KEY_SEARCH_STATUS, 1)
        // The intent values are stored before the base class's onCreate runs.
        super.onCreate(savedInstanceState)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_manager_layout
    }

    override fun initView() {
        // A title bar that already exists is reused; a new one is built only when none is set.
        if (mTitleBar == null) {
            mTitleBar = CommonTitleBar(this)
        }
        mTitleBar.setMiddleTitle(R.string.group_manager)
        mTitleBar.setRightLayoutVisible(false)
        mTitleBar.setTopTitleBarClickListener(this)

        // 初始化群成员邀请开关（1 为开启，0 为关闭）
        findViewById<SettingsItemView>(R.id.allow_group_member_invite).setCheckButtonSwitch()
        // Only the exact value 1 counts as on, so any other value, for example 2 or -1, shows the
        // switch off. The info text is shown only in the on case.
        if (initInviteStatus == 1) {
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).isChecked = true
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).showInfoText(R.string.group_member_invite_content, 0)
        } else {
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).isChecked = false
        }
        findViewById<SettingsItemView>(R.id.allow_group_member_invite).setOnCheckBoxClickListener(
                {
                    if (NetworkChecker(this@GroupManagerActivity).checkNetwork()) {
                        // The switch stays in loading mode until a receiver calls
                        // refreshGroupMemberInvite, which returns it to normal mode.
                        findViewById<SettingsItemView>(R.id.allow_group_member_invite).switchCheckboxLoadingMode()
                        // The checked state read at click time becomes the status sent (1 or 0).
                        // It is kept in inviteStatus so the receiver can copy it into
                        // initInviteStatus on success.
                        inviteStatus = if (findViewById<SettingsItemView>(R.id.allow_group_member_invite).isChecked) {
                            1
                        } else {
                            0
                        }
                        // Only the invite slot carries a value. The last argument gets -1 and the
                        // other settings get null, while the search request below fills the
                        // opposite slot.
                        CloudP2PGroupService.updateGroupSettings(this@GroupManagerActivity, getInviteResultReceiver(),
                                gId, null, null, null, inviteStatus, null, -1)
                    } else {
                        // With no network the request is never sent, and the switch is put back to
                        // the last saved status.
                        refreshGroupMemberInvite(initInviteStatus)
                    }
                }
        )

        //初始化群ID开关
        findViewById<SettingsItemView>(R.id.search_qroup_number_permission).setCheckButtonSwitch()
        // Same rule as the invite switch: only 1 shows as checked.
        findViewById<SettingsItemView>(R.id.search_qroup_number_permission).isChecked = initSearchStatus == 1
        findViewById<SettingsItemView>(R.id.search_qroup_number_permission).setOnCheckBoxClickListener(
                {
                    if (NetworkChecker(this@GroupManagerActivity).checkNetwork()) {
                        findViewById<SettingsItemView>(R.id.search_qroup_number_permission).switchCheckboxLoadingMode()
                        // The value sent is kept in searchStatus so the receiver can copy it into
                        // initSearchStatus on success.
                        searchStatus = if (findViewById<SettingsItemView>(R.id.search_qroup_number_permission).isChecked) {
                            1
                        } else {
                            0
                        }

                        // Only the last argument carries the search status, and the invite slot is
                        // -1.
                        CloudP2PGroupService.updateGroupSettings(this@GroupManagerActivity, getSearchPermissionResultReceiver(),
                                gId, null, null, null, -1, null, searchStatus)
                    } else {
                        // With no network the switch goes back to the last saved status.
                        refreshGroupSearch(initSearchStatus)
                    }
                }
        )
    }

    /**
     * Used for both outcomes: the sent status after success, and the saved status after a failure
     * or missing network. It forces the item visible, leaves loading mode, and shows or hides the
     * info text to match.
     */
    private fun refreshGroupMemberInvite(inviteStatus: Int) {
        findViewById<SettingsItemView>(R.id.allow_group_member_invite).visibility = View.VISIBLE
        findViewById<SettingsItemView>(R.id.allow_group_member_invite).switchCheckboxNormalMode()
        if (inviteStatus == 1) {
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).isChecked = true
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).showInfoText(R.string.group_member_invite_content, 0)
        } else {
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).isChecked = false
            findViewById<SettingsItemView>(R.id.allow_group_member_invite).hideInfoText()
        }
    }

    /**
     * 根据更新状态来显示刷新群搜索
     */
    private fun refreshGroupSearch(groupSearch: Int) {
        // Unlike the invite refresh, this does not touch visibility or info text; it only leaves
        // loading mode and sets the check.
        findViewById<SettingsItemView>(R.id.search_qroup_number_permission).switchCheckboxNormalMode()
        findViewById<SettingsItemView>(R.id.search_qroup_number_permission).isChecked = groupSearch == 1
    }

    private fun getInviteResultReceiver(): ResultReceiver {
        if (inviteResultReceiver == null) {
            // The no-argument Handler binds to the calling thread's looper. This is called from
            // the click listener on the UI thread, so results arrive there and can touch views.
            inviteResultReceiver = InviteResultReceiver(this, Handler())
        }
        // The cast cannot fail, because the field was just filled when it was null.
        return inviteResultReceiver as InviteResultReceiver
    }


    /**
     * The activity is passed as the reference that BaseResultReceiver hands back in onSuccess and
     * onFailed.
     */
    private class InviteResultReceiver(
            reference: GroupManagerActivity, handler: Handler) : BaseResultReceiver<GroupManagerActivity>(reference, handler, null) {

        override fun onSuccess(reference: GroupManagerActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // The saved status is updated before the refresh, so a later failed request falls back
            // to this newly confirmed value.
            reference.initInviteStatus = reference.inviteStatus
            reference.refreshGroupMemberInvite(reference.inviteStatus)
        }

        override fun onFailed(reference: GroupManagerActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // Any failure puts the switch back to the last successfully saved status.
            reference.refreshGroupMemberInvite(reference.initInviteStatus)
            // For network errors the base class's return value is inverted; for any other error
            // type it is returned unchanged.
            return if (errType == ErrorType.NETWORK_ERROR) {
                !super.onFailed(reference, errType, errno, resultData)
            } else super.onFailed(reference, errType, errno, resultData)
        }
    }


    private class SearchPermissionResultReceiver(
            reference: GroupManagerActivity, handler: Handler) : BaseResultReceiver<GroupManagerActivity>(reference, handler, null) {

        override fun onSuccess(reference: GroupManagerActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // Unlike the invite receiver, this receiver shows a toast on both success and failure.
            ToastUtil2.showToast(R.string.deal_succeed)
            // The confirmed value becomes the new fallback for any later failure.
            reference.initSearchStatus = reference.searchStatus
            reference.refreshGroupSearch(reference.searchStatus)
        }

        override fun onFailed(reference: GroupManagerActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            ToastUtil2.showToast(R.string.deal_failed)
            // Any failure puts the switch back to the last successfully saved status.
            reference.refreshGroupSearch(reference.initSearchStatus)
            // Same network-error inversion of the base result as in the invite receiver.
            return if (errType == ErrorType.NETWORK_ERROR) {
                !super.onFailed(reference, errType, errno, resultData)
            } else super.onFailed(reference, errType, errno, resultData)
        }

    }


    private fun getSearchPermissionResultReceiver(): ResultReceiver {
        if (searchPermissionResultReceiver == null) {
            searchPermissionResultReceiver = SearchPermissionResultReceiver(this, Handler())
        }
        // The cast is always valid, because the branch above fills the field whenever it is null.
        return searchPermissionResultReceiver as SearchPermissionResultReceiver
    }

    /**
     * Intentionally empty: initView hides the right layout.
     */
    override fun onRightButtonClicked(view: View?) {

    }

    override fun onBackButtonClicked() {
        finish()
    }

    /**
     * Returns true unconditionally, for every instance of this screen.
     */
    override fun isActivityDark(): Boolean {
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The trace enter and exit calls wrap the super call, matching the pattern used in
        // onCreate.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }
}
