/*
 * Shows a group's profile page from a join-check response and lets the user join that group,
 * taking the request parameters from the URI stored as mInfo's data. onCreateView inflates and
 * binds the views, parses the URI and shows a loading dialog. That dialog stays up until a UiEvent
 * with code 1023 arrives; its JoinGroupResponse is stored and drawn by initData. initData's errno
 * switch either enables the join button, shows a reason with the button disabled, or closes the
 * activity. joinGroup sends the request through CloudP2PGroupService with a JoinToGroupReceiver,
 * whose callbacks dismiss the dialog and then open the conversation or show why joining failed.
 */
package com.baidu.netdisk.uiframe.containerimpl

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean
import com.baidu.netdisk.cloudp2p.network.model.JoinGroupResponse
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.net.BaseResponse
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity
import com.baidu.netdisk.ui.widget.RoundedGroupImageView
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.util.LoadingDialogHelper
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType

class FriendGroupContainer : BaseContainer() {

    /**
     * Filled from joinGroupResponse in initData and null until then.
     */
    private var mGroupInfo: GroupInfoBean? = null

    /**
     * Set in onCreateView; joinGroup and finishJoin read query parameters from it, so they must
     * only run after onCreateView.
     */
    lateinit var mUri: Uri

    private lateinit var groupAvatarView: RoundedGroupImageView

    private lateinit var groupNameView: TextView

    private lateinit var memberLimitView: TextView

    private lateinit var groupDescView: TextView

    private lateinit var reasonView: TextView

    private lateinit var joinButton: TextView

    private lateinit var groupNumberView: TextView

    /**
     * The value "from_search" selects join source 2 instead of 1 and the search-specific
     * closed-group text.
     */
    private var mFrom: String? = null

    /**
     * Stays null when event 1023 carries something other than a JoinGroupResponse.
     */
    private var joinGroupResponse: JoinGroupResponse? = null

    private lateinit var mLoadingDialogHelper: LoadingDialogHelper

    /**
     * The loading dialog shown here is dismissed only by event 1023 or by a JoinToGroupReceiver
     * callback.
     */
    override fun onCreateView(): View {
        val v = initView()
        // Requires mInfo's data to be a String; any other type throws ClassCastException here.
        mUri = Uri.parse(mInfo.getData() as String)
        mFrom = mUri.getQueryParameter("from")
        mLoadingDialogHelper = LoadingDialogHelper(activity)
        mLoadingDialogHelper.show(R.string.loading)
        return v
    }

    override fun onCommonEvent(event: UiEvent): Boolean {
        super.onCommonEvent(event)
        when(event.what) {
            // Only event 1023 is handled; every event still reaches the base class first, and
            // false is always returned.
            1023 -> {
                mLoadingDialogHelper.dismiss()
                // Any other object type becomes null, which initData treats as failure and closes
                // the activity.
                val response = when(event.obj) {
                    is JoinGroupResponse -> {
                        event.obj as JoinGroupResponse
                    }
                    else -> {
                        null
                    }
                }
                onJoinResponse(response)
            }
        }
        return false
    }

    private fun onJoinResponse(response: JoinGroupResponse?) {
        joinGroupResponse = response
        initData()
    }

    private fun initView(): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.cloudp2p_group_info_layout, null)
        groupAvatarView = view.findViewById(R.id.group_avatar)
        groupAvatarView.setSmallImageSize(40f)
        groupNameView = view.findViewById(R.id.group_name)
        memberLimitView = view.findViewById(R.id.group_member_limit)
        groupDescView = view.findViewById(R.id.group_desc)
        joinButton = view.findViewById(R.id.group_join_btn)
        reasonView = view.findViewById(R.id.group_reason)
        groupNumberView = view.findViewById(R.id.group_number)
        return view
    }

    /**
     * A null response or missing group info toasts the default reason and finishes the activity
     * before any view is filled.
     */
    private fun initData() {
        if (joinGroupResponse == null) {
            showAlert(joinGroupResponse, R.string.scan_join_group_cant_join_other_reason)
            activity.finish()
            return
        }

        mGroupInfo = joinGroupResponse!!.mGroupInfo
        if (mGroupInfo == null) {
            showAlert(joinGroupResponse, R.string.scan_join_group_cant_join_other_reason)
            activity.finish()
            return
        }
        // Collects at most four photo URLs for the composite avatar; six photos give the first
        // four, two photos give both.
        val imageUrls = arrayListOf<String>()
        val photoCount = mGroupInfo?.mPhotoInfo?.size ?: 0
        if (photoCount > 0) {
            val photoLists = mGroupInfo!!.mPhotoInfo
            val listSize = photoLists!!.size
            for (i in 0..listSize - 1) {
                val photo = photoLists!!.get(i)
                imageUrls.add(photo.mPhoto)
                if (imageUrls.size == 4) {
                    break
                }
            }
        }
        groupAvatarView.setIsGroup(true)
        groupAvatarView.setImageUrls(imageUrls)

        groupNameView.setText(mGroupInfo?.mGroupName)
        memberLimitView.setText(activity.resources.getString(R.string.p2p_group_qrcode_num, mGroupInfo?.mUserCount, mGroupInfo?.mMaxCount))
        groupNumberView.setText(activity.resources.getString(R.string.p2p_group_number, mGroupInfo?.mGroupNumber))
        groupDescView.setText(mGroupInfo?.mGroupDesc)
        // Logged for every response that has group info, before errno is checked, so error pages
        // are counted too.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("group_home_page_show")

        val errno = joinGroupResponse?.errno

        when(errno) {
            // Only errno 0 leaves the join button enabled and gives it a click handler.
            0 -> {
                mRoot.setVisibility(View.VISIBLE)
                joinButton.setEnabled(true)
                joinButton.setOnClickListener {
                    Logger2.d(TAG, "点击加入群组")
                    mLoadingDialogHelper.show(R.string.loading)
                    joinGroup()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_click_join_group_btn")
                }
                // Joins without a tap when opened from search, showing the dialog again with a
                // different text.
                if ("from_search" == mUri.getQueryParameter("from")) {
                    // 从搜索进入时直接加入群
                    mLoadingDialogHelper.show(R.string.loading_text_join_group)
                    joinGroup()
                }
            }
            // Skips the page: the tip is stored as a local message and the conversation is opened.
            2100 -> {
                finishJoin(context.getString(R.string.scan_join_group_already_in))
            }
            2103 -> {
                showReasonText(R.string.scan_join_group_owner_not_in)
            }
            112 -> {
                showReasonText(R.string.scan_join_group_link_over_time)
            }
            113 -> {
                showReasonText(R.string.scan_join_group_signature_wrong)
            }
            2102 -> {
                showReasonText(R.string.scan_join_group_not_exist)
            }
            // The only errno whose text depends on the entry source.
            2107 -> {
                if ("from_search" == mFrom) {
                    showReasonText(R.string.search_join_group_closed)
                } else {
                    showReasonText(R.string.scan_join_group_closed)
                }
            }
            2119 -> {
                showReasonText(R.string.scan_join_group_member_limit)
            }
            else -> {
                showAlert(joinGroupResponse, R.string.scan_join_group_cant_join_other_reason)
                activity.finish()
            }
        }

    }

    /**
     * Shared by initData and the receiver's failure path; it reveals the root, disables joining
     * and shows the reason.
     */
    private fun showReasonText(resId: Int) {
        mRoot.setVisibility(View.VISIBLE)
        joinButton.setEnabled(false)
        reasonView.setVisibility(View.VISIBLE)
        reasonView.setText(context.getString(resId))
    }

    /**
     * A non-empty server alertmsg overrides the resource text; with resId 0 and no alertmsg
     * nothing is shown.
     */
    private fun showAlert(response: BaseResponse?, resId: Int) {
        var errorMsg: String? = null
        if (resId > 0) {
            errorMsg = context.getString(resId)
        }
        if (response != null && !TextUtils.isEmpty(response.alertmsg)) {
            errorMsg = response.alertmsg
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil2.showToast(errorMsg)
        }
    }

    /**
     * Precondition: gid, invite_time and invite_uk are present and numeric, since each is passed
     * through toLong.
     */
    private fun joinGroup() {
        val gid = mUri.getQueryParameter("gid")
        val inviteUk = mUri.getQueryParameter("invite_uk")
        val inviteTime = mUri.getQueryParameter("invite_time")
        val sign = mUri.getQueryParameter("sign")

        // The two calls differ only in the source argument: 2 from search, 1 otherwise.
        if ("from_search" == mFrom) {
            CloudP2PGroupService.requestJoinGroup(BaseApplication.getInstance(), JoinToGroupReceiver(this, Handler()),
                    gid.toLong(), inviteTime.toLong(), inviteUk.toLong(), sign, 2, false)
        } else {
            CloudP2PGroupService.requestJoinGroup(BaseApplication.getInstance(), JoinToGroupReceiver(this, Handler()),
                    gid.toLong(), inviteTime.toLong(), inviteUk.toLong(), sign, 1, false)
        }
    }

    /**
     * A non-empty tip is inserted as a local message of type 3 for the URI's gid; the success
     * callback passes null, so nothing is inserted then.
     */
    private fun finishJoin(tip: String?) {
        if (!TextUtils.isEmpty(tip)) {
            CloudP2PProviderHelper(AccountUtils.getInstance().getBduss()).
                    insertPeopleMessageWithType(BaseApplication.getInstance().contentResolver, mUri.getQueryParameter("gid")!!.toLong(), tip, null, 0, "", "", 3, false)
        }
        // The conversation is opened with the group id from the response, not the URI, and the
        // activity finishes in every case.
        if (joinGroupResponse != null) {
            val groupId = joinGroupResponse!!.mGroupInfo.mGroupId
            activity.startActivity(ConversationActivity.getStartIntent(activity,
                    CloudP2PContract.ConversationUriBuilder.buildConversationUri(groupId, AccountUtils.getInstance().getBduss()), joinGroupResponse!!.mGroupInfo.mGroupName, null, false, false, null))
        }
        activity.finish()
    }

    /**
     * Calls back with the container as reference; the Handler is created on the calling thread, so
     * callbacks are posted there.
     */
    private class JoinToGroupReceiver(reference: FriendGroupContainer, handler: Handler) : BaseResultReceiver<FriendGroupContainer>(reference, handler, null) {

        override fun onSuccess(reference: FriendGroupContainer, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            reference.mLoadingDialogHelper.dismiss()
            reference.finishJoin(null)
        }

        /**
         * Network errors only toast and leave the page as it is; known errno values also show the
         * reason on the page; unknown ones toast only if the server sent an alertmsg.
         */
        override fun onFailed(reference: FriendGroupContainer, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            reference.mLoadingDialogHelper.dismiss()
            var tipId = 0
            if (errType == ErrorType.NETWORK_ERROR) {
                tipId = R.string.network_error_msg
            } else {
                tipId = when(errno) {
                    112 -> {
                        R.string.scan_join_group_link_over_time
                    }
                    113 -> {
                        R.string.scan_join_group_signature_wrong
                    }
                    2102 -> {
                        R.string.scan_join_group_not_exist
                    }
                    // Unlike initData, there is no search-specific text here.
                    2107 -> {
                        R.string.scan_join_group_closed
                    }
                    2103 -> {
                        R.string.scan_join_group_owner_not_in
                    }
                    2119 -> {
                        R.string.scan_join_group_member_limit
                    }
                    else -> {
                        0
                    }
                }
                if (tipId > 0) {
                    reference.showReasonText(tipId)
                }
            }
            // May be null, in which case showAlert uses only tipId.
            val response = resultData.getParcelable<BaseResponse>("com.baidu.netdisk.RESULT")
            reference.showAlert(response, tipId)
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    companion object {
        private const val TAG = "FriendGroupContainer"
    }

}
