/*
 * Reads a group-invitation URI from the container's data and, when gid, invite_time and invite_uk
 * all parse as longs, starts a join-group request through CloudP2PGroupService. No view is ever
 * created, since every path returns null. The private receiver gets this container and a Handler
 * bound to the thread running onCreateView. On success and on failure alike, it forwards the
 * JoinGroupResponse in the reply to the page as a UiEvent with what set to 1023.
 */
package com.baidu.netdisk.uiframe.containerimpl

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.cloudp2p.network.model.JoinGroupResponse
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType

public class FriendGroupRequestContainer: BaseContainer(){
    override fun onCreateView (): View? {
        // The cast throws if the container's data is not a String.
        var data = mInfo.getData() as String
        var uri = Uri.parse(data)
        var gid = uri.getQueryParameter("gid")
        var inviteUK = uri.getQueryParameter("invite_uk")
        var inviteTime = uri.getQueryParameter("invite_time")
        var sign = uri.getQueryParameter("sign")
        var from = uri.getQueryParameter("from")
        // toLongOrNull yields null for a missing or non-numeric parameter, so for example
        // "gid=abc" makes the method return before any request. sign and from may still be null.
        var gidValue = gid?.toLongOrNull()
        var inviteTimeValue = inviteTime?.toLongOrNull()
        var inviteUKValue = inviteUK?.toLongOrNull()
        if (gidValue == null || inviteTimeValue == null || inviteUKValue == null) {
            return null
        }
        // Only the exact value "from_search" selects source code 2. Any other value, including a
        // missing from, sends 1.
        if("from_search" == from){
            CloudP2PGroupService.joinGroup(BaseApplication.getContext(), JoinToGroupReceiver(this, Handler()), gidValue, inviteTimeValue, inviteUKValue, sign, 2, true)
        }else{
            CloudP2PGroupService.joinGroup(BaseApplication.getContext(), JoinToGroupReceiver(this, Handler()), gidValue, inviteTimeValue, inviteUKValue, sign, 1, true)
        }

        return null
    }

    private class JoinToGroupReceiver(reference: FriendGroupRequestContainer, handler: Handler): BaseResultReceiver<FriendGroupRequestContainer>(reference, handler, null) {
        override fun onSuccess(reference: FriendGroupRequestContainer, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            postEvent(reference, resultData)

        }

        /**
         * A failure also posts event 1023, so the page hears about both outcomes. obj is null when
         * the bundle carries no result.
         */
        override fun onFailed(reference: FriendGroupRequestContainer, errType: ErrorType, errno: Int, resultData: Bundle):Boolean{
            postEvent(reference, resultData)
            return super.onFailed(reference, errType, errno, resultData)
        }

        fun postEvent(reference: FriendGroupRequestContainer, resultData: Bundle?){
            // getParcelable gives null when the RESULT key is absent, and that null becomes the
            // event's obj.
            var result = resultData?.getParcelable<JoinGroupResponse>("com.baidu.netdisk.RESULT")
            var uiEvent = UiEvent()
            uiEvent.what = 1023
            uiEvent.obj = result
            reference.postEventToPage(uiEvent)
        }

    }

    companion object
}
