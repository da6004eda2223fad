/*
 * Fills one search-result card for either a friend or a group and wires its button and row clicks
 * to open a conversation, follow the user, or start the group-join flow. A caller must first run
 * bindFriendViews or bindGroupViews on the inflated layout so the lateinit view fields exist, and
 * only then the matching bindFriendCard or bindGroupCard. The two bind steps share the view
 * fields. Friend binding also creates a fresh AddFollowViewImpl, which its button handler then
 * uses.
 */
package com.baidu.netdisk.uiframe.cardimpl

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract
import com.baidu.netdisk.label.entity.CharacterLabel
import com.baidu.netdisk.label.view.LabelListView
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.ContainerLauncher
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity
import com.baidu.netdisk.ui.cloudp2p.GroupConversationDetailActivity
import com.baidu.netdisk.ui.cloudp2p.UserInfoActivity
import com.baidu.netdisk.ui.widget.CircleImageView
import com.baidu.netdisk.ui.widget.RoundedGroupImageView
import com.baidu.netdisk.util.imageloader.AvatarImageLoader
import com.bralatec.themeskin.loader.ThemeSkinLoader

class SearchCardView {

    companion object {
        /**
         * Base URI for the join flow. Both group click handlers append the same gid, sign,
         * invite_uk, invite_time and from parameters to it and pass the result to
         * ContainerLauncher as a string.
         */
        val ADD_GROUP_URI: Uri = Uri.parse("bdnetdisk://n/action.ADD_GROUP")
    }

    /**
     * Read once per instance from app resources. toLabels picks colors by index modulo its size,
     * so the array must not be empty.
     */
    private var labelColors: IntArray = BaseApplication.getContext().resources.getIntArray(R.array.label_colors)

    /**
     * Each lateinit view throws if read before the matching bind method has assigned it.
     */
    lateinit var rootView: View

    lateinit var friendImage: CircleImageView
    lateinit var groupImage: RoundedGroupImageView
    lateinit var title: TextView
    lateinit var button: Button
    lateinit var signature: TextView
    lateinit var label: LabelListView

    /**
     * Null until bindFriendCard runs, and replaced on every friend bind. The button handler calls
     * it with ?., so a null value skips the action.
     */
    private var addFriendView: AddFollowViewImpl? = null

    /**
     * Only this binder sets friendImage and label, and bindFriendCard always touches label.
     */
    fun bindFriendViews(view: View) {
        rootView = view.findViewById(R.id.root_layout)
        friendImage = view.findViewById(R.id.friend_image)
        title = view.findViewById(R.id.name_text)
        button = view.findViewById(R.id.add_send_button)
        signature = view.findViewById(R.id.signature_text)
        label = view.findViewById(R.id.label_tag)
    }

    /**
     * Leaves label and friendImage unassigned, so a group-bound instance must not be passed to
     * bindFriendCard.
     */
    fun bindGroupViews(view: View) {
        rootView = view.findViewById(R.id.root_layout)
        groupImage = view.findViewById(R.id.group_image)
        title = view.findViewById(R.id.name_text)
        button = view.findViewById(R.id.add_send_button)
        signature = view.findViewById(R.id.signature_text)
    }

    /**
     * Returns silently for any other type. pageName is attached to both statistics records below.
     */
    fun bindFriendCard(activity: Activity, cardInfo: Any, pageName: String) {
        if (cardInfo !is FriendSearchInfo) {
            return
        }

        addFriendView = AddFollowViewImpl(activity)

        title.text = getFriendName(cardInfo)
        // With no avatar URL, friendImage is not reset and keeps whatever it showed before.
        if (!TextUtils.isEmpty(cardInfo.avatarUrl)) {
            AvatarImageLoader.getInstance()
                    .displayAvatar(cardInfo.avatarUrl, R.drawable.default_user_head_icon, friendImage)
        }
        if (TextUtils.isEmpty(cardInfo.intro)) {
            signature.visibility = View.GONE
        } else {
            signature.visibility = View.VISIBLE
            signature.text = cardInfo.intro
        }

        // Users with rel 10, or followed users without a rel, get "send message" instead of "add friend"
        var flag = false
        button.text = "添加好友"
        // Traces: rel 10 gives send; rel 3 gives add friend even when followFlag is 1; rel 0 with
        // followFlag 1 gives send.
        if (cardInfo.rel > 0) {
            if (cardInfo.rel == 10) {
                button.text = "发送消息"
                flag = true
            }
        } else {
            if (cardInfo!!.followFlag == 1) {
                button.text = "发送消息"
                flag = true
            }
        }

        // Captured as a val, so the click handler acts on the choice made at bind time.
        val isSend = flag
        button.setOnClickListener {
            if (isSend) {
                val friendLocalUri = CloudP2PContract.ConversationMessagesContract.buildFriendConversationUri(
                        cardInfo!!.uk, AccountUtils.getInstance().bduss)
                activity!!.startActivity(ConversationActivity.getStartIntent(activity, friendLocalUri, "", cardInfo.avatarUrl, false, false, null))
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_result_friend_send_message_click", pageName)
            } else {
                // A blackFlag of 1 shows the dialog instead of sending a follow request.
                if (cardInfo!!.blackFlag == 1) {
                    addFriendView?.showAddBlackDialog(2167)
                } else {
                    addFriendView?.addFollow(cardInfo.uk)
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_result_add_friend_click", pageName)
            }
        }

        label.setSize(12)
        label.setBoldStyle(true)
        // Null tags become an empty label list through toLabels.
        label.setData(toLabels(cardInfo.tags?.toList() ?: null), 2)
        rootView.setOnClickListener { UserInfoActivity.startUserInfoActivity(activity, cardInfo!!.uk, null) }
    }

    /**
     * Colors cycle by position. With three colors and tags ["a","b","c","d"], the tags use colors
     * 0,1,2,0. indexOf returns the first match, so in ["a","b","a"] the second "a" gets color 0
     * rather than 2.
     */
    private fun toLabels(labels: List<String>?): List<CharacterLabel> {
        var shouldHideTabs: MutableList<CharacterLabel> = mutableListOf()
        if (labels != null && labels.isNotEmpty()) {
            labels.forEach {
                val label = CharacterLabel()
                label.backgroundColor = ThemeSkinLoader.getInstance().getColor(R.color.bg_dn_button_gray)
                label.textColor = labelColors[labels.indexOf(it) % labelColors.size]
                label.name = it
                shouldHideTabs.add(label)
            }
        }
        return shouldHideTabs
    }

    /**
     * Returns silently for any other type. Unlike the friend card, its statistics records carry no
     * page name.
     */
    fun bindGroupCard(activity: Activity, cardInfo: Any) {
        if (cardInfo !is GroupSearchInfo) {
            return
        }

        title.text = cardInfo.name
        groupImage.setIsGroup(true)
        groupImage.setSmallImageSize(20f)
        // A single URL is passed as-is; otherwise at most the first four are kept, and an empty
        // array yields an empty list.
        if (cardInfo.photoAvatar.size == 1) {
            groupImage.setImageUrls(ArrayList<String>(cardInfo.photoAvatar.toList()!!))
        } else {
            groupImage.setImageUrls(ArrayList<String>(cardInfo.photoAvatar.toList()!!.take(4)))
        }

        if (TextUtils.isEmpty(cardInfo.gdesc)) {
            signature.visibility = View.GONE
        } else {
            signature.visibility = View.VISIBLE
            signature.text = cardInfo.gdesc
        }
        // inside == 1 marks the user as already a member. The click handlers read it again at
        // click time to choose between the conversation and the join flow.
        if (cardInfo!!.inside == 1) {
            button.text = "进入群聊"
        } else {
            button.text = "加入群聊"
        }
        button.setOnClickListener {
            if (cardInfo!!.inside == 1) {
                val groupConversationUri = CloudP2PContract.ConversationUriBuilder.buildGroupConversationUri(
                        cardInfo.gid, AccountUtils.getInstance().bduss)
                activity.startActivity(ConversationActivity.getStartIntent(activity, groupConversationUri, cardInfo.name, null, false, false, null))
                // Recorded only for the button, not for the row click.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_result_group_send_message_click")
            } else {
                val uri2 = ADD_GROUP_URI!!.buildUpon().appendQueryParameter("gid", cardInfo.gid.toString())
                        .appendQueryParameter("sign", cardInfo.sign)
                        .appendQueryParameter("invite_uk", cardInfo.inviteUk.toString())
                        .appendQueryParameter("invite_time", cardInfo.inviteTime.toString())
                        .appendQueryParameter("from", "from_search")
                        .build()
                ContainerLauncher().showContainer(activity, uri2.toString())
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_result_join_group_click")
            }
        }
        // Members open the group detail screen instead of the conversation. Non-members get the
        // same join URI as the button, with no statistics recorded.
        rootView.setOnClickListener {
            if (cardInfo!!.inside == 1) {
                val groupConversationUri = CloudP2PContract.ConversationUriBuilder.buildGroupConversationUri(
                        cardInfo.gid, AccountUtils.getInstance().bduss)
                GroupConversationDetailActivity.startGroupConversationDetailActivity(
                        activity, groupConversationUri, cardInfo.name, "extra_from_search")
            } else {
                val uri = ADD_GROUP_URI!!.buildUpon().appendQueryParameter("gid", cardInfo.gid.toString())
                        .appendQueryParameter("sign", cardInfo.sign)
                        .appendQueryParameter("invite_uk", cardInfo.inviteUk.toString())
                        .appendQueryParameter("invite_time", cardInfo.inviteTime.toString())
                        .appendQueryParameter("from", "from_search")
                        .build()
                ContainerLauncher().showContainer(activity, uri.toString())
            }
        }
    }

    /**
     * Fallback order is name, remark, nickName, displayName, then uname. Example: name null,
     * remark "" and nickName "Lee" gives "Lee". If all the earlier fields are empty, uname is
     * returned even when it is empty.
     */
    fun getFriendName(info: FriendSearchInfo): String {
        return when {
            info.name.isNullOrEmpty() ->
                when {
                    info.remark.isNotEmpty() -> info.remark
                    info.nickName.isNotEmpty() -> info.nickName
                    info.displayName.isNotEmpty() -> info.displayName
                    else -> info.uname
                }
            else -> info.name
        }
    }
}
