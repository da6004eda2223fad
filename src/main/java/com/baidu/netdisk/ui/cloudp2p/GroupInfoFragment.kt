/*
 * Shows a group's name, number and avatar from the fragment arguments, and lets the group owner
 * rename the group through a dialog. initParams must run before initView, which fills the views
 * and wires the click handlers. A rename goes from changeGroupName to CloudP2PGroupService, and
 * the service answers through ModifyNameDialogResultReceiver. That receiver reads the shared
 * builder field to take the new name, update the view and close or reset the dialog.
 */
package com.baidu.netdisk.ui.cloudp2p

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.base.network.NetworkChecker
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.widget.AboveInputDialog
import com.baidu.netdisk.ui.widget.BaseFragment
import com.baidu.netdisk.ui.widget.RoundedGroupImageView
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType

class GroupInfoFragment : BaseFragment() {
    private var groupNumber : Long = 0
    private lateinit var groupName : String
    private var groupAvatarList : ArrayList<String>? = null
    private var isGroupOwner : Int ? = 3
    private var groupId : Long = 0
    private lateinit var builder : AboveInputDialog
    private var from : String? = null
    /**
     * Counts guide-triggered copies, so the automatic copy happens at most once per fragment
     * instance, even if initView runs again on a recreated view.
     */
    private var showNum = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_info, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView reads the fields set here, so this order must be kept.
        initParams()
        initView()
    }

    fun initParams() {
        // A missing key or missing arguments gives 0, which initView treats as "no group number"
        // and hides that row.
        groupNumber = arguments?.getLong("extra_key_gnumber_content") ?: 0
        groupName = arguments?.getString("extra_key_gname_content").toString()
        groupAvatarList = arguments?.getStringArrayList("extra_key_gavatar_content")
        // With arguments present but no key, Bundle.getInt yields 0. That is not the owner role,
        // so editing stays hidden.
        isGroupOwner = arguments?.getInt("is_groupowner")
        groupId = arguments?.getLong("extra_key_gid_content") ?: 0
        from = arguments?.getString("extra_from").toString()
    }

    fun initView() {
        requireView().findViewById<TextView>(R.id.group_name).text = groupName
        // Zero or negative numbers hide the whole number row, including its copy-on-click handler.
        if (groupNumber <= 0) {
            requireView().findViewById<RelativeLayout>(R.id.group_number_layout).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.group_number_layout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.group_number).text = resources.getString(R.string.p2p_group_number, groupNumber)
            // When opened from the guide, copy the group number once
            if ("extra_from_guide" == from && showNum == 0) {
                // Incremented before copying, so a second pass skips the copy.
                showNum += 1
                ToastUtil2.showToast(R.string.copy_success)
                ClipboardTextUtils.copyToClipboard(groupNumber.toString(), activity)
            }
        }
        requireView().findViewById<RoundedGroupImageView>(R.id.group_avatar).setIsGroup(true)
        requireView().findViewById<RoundedGroupImageView>(R.id.group_avatar).setSmallImageSize(36f)
        // A single URL is passed as is. Otherwise at most the first four are used, for example six
        // URLs give four and a null list gives an empty one.
        if (groupAvatarList != null && groupAvatarList!!.size == 1){
            requireView().findViewById<RoundedGroupImageView>(R.id.group_avatar).setImageUrls(groupAvatarList)
        } else {
            requireView().findViewById<RoundedGroupImageView>(R.id.group_avatar).setImageUrls(ArrayList(groupAvatarList.orEmpty().take(4)))
        }
        if (isGroupOwner()) {
            requireView().findViewById<ImageView>(R.id.edit_group_name).visibility = View.VISIBLE
        } else requireView().findViewById<ImageView>(R.id.edit_group_name).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.edit_group_name).setOnClickListener {
            changeGroupName()
        }

        requireView().findViewById<RelativeLayout>(R.id.group_number_layout).setOnClickListener {
            ToastUtil2.showToast(R.string.copy_success)
            ClipboardTextUtils.copyToClipboard(groupNumber.toString(), activity)
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("group_detail_copy_number_click")
        }
    }

    /**
     * True only when the argument equals the contract's owner role. Both the edit icon's
     * visibility and the rename entry point depend on it.
     */
    private fun isGroupOwner() : Boolean{
        return isGroupOwner != null && isGroupOwner == CloudP2PContract.GroupMemberContract.OWNER_ROLE
    }

    private fun changeGroupName() {
        // builder is assigned here, before any request is sent, so the receiver can always
        // dereference it.
        builder = AboveInputDialog(context, activity)
        builder.setDialogTitle(R.string.group_conversation_setting_name)
        builder.setRightBtnText(R.string.ok)
        builder.setEditContent(groupName)
        builder.setEditMaxLength(10)
        builder.setRightBtnOnClickListener(View.OnClickListener{
            // The trim drops leading and trailing characters at or below the space character, such
            // as tabs and newlines, not only spaces.
            val name : String = builder.getEditText().text.toString().trim { it <= ' ' }
            hideSoftKeyboard(builder.getEditText(), context!!)
            // When offline, nothing happens: the dialog stays open in normal mode.
            if (NetworkChecker(context).isConnected()!!) {
                builder.switch2LoadingMode()
                // Handler() binds to the current thread's looper, which is the UI thread here, so
                // the receiver callbacks touch views on that thread.
                CloudP2PGroupService.modifyGroupName(context, ModifyNameDialogResultReceiver(this, Handler()), groupId, name, "", "", -1, null, -1)
            }
        })
        builder.show()
    }

    private class ModifyNameDialogResultReceiver constructor(reference: GroupInfoFragment, handler : Handler) : BaseResultReceiver<GroupInfoFragment>(reference, handler, null) {
        override fun onSuccess(reference: GroupInfoFragment, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // The name is read back from the dialog's text box, not taken from the request, so it
            // matches what the user submitted.
            val newName : String = reference.builder.getEditText().text.toString().trim { it <= ' ' }
            reference.groupName = newName
            reference.requireView().findViewById<TextView>(R.id.group_name).text = newName
            reference.builder.dismiss()
            // Asks the service to reload the group info after a successful rename.
            CloudP2PGroupService.refreshGroupInfo(reference.context, null,reference.groupId)
        }

        override fun onFailed(reference: GroupInfoFragment, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // The dialog always leaves loading mode on failure, so the user can retry.
            reference.builder.switch2NormalMode()
            return when (errType) {
                ErrorType.NETWORK_ERROR -> {
                    !super.onFailed(reference, errType, errno, resultData)
                }
                else -> {
                    super.onFailed(reference, errType, errno, resultData)
                }
            }
        }
    }

    private fun hideSoftKeyboard(editText : EditText, context : Context) {
        val im : InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard without extra conditions.
        im.hideSoftInputFromWindow(editText.getWindowToken(), 0)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): GroupInfoFragment {
            val fragment = GroupInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
