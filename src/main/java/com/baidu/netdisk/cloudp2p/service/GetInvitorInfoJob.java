package com.baidu.netdisk.cloudp2p.service;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Asks who invited the account by a link (and of which type); RESULT is the answer.
 */
public class GetInvitorInfoJob extends CloudP2PJob {

    private final String mLink;

    private final String mLinkType;

    public GetInvitorInfoJob(ResultReceiver receiver, String link, String linkType, String bduss, String uid) {
        super("GetInvitorInfoJob", null, null, receiver, bduss, uid);
        mLink = link;
        mLinkType = linkType;
    }

    @Override
    protected Bundle request() throws Exception {
        return call("invite/invitor", "link", mLink, "link_type", mLinkType);
    }
}
