package com.baidu.netdisk.service;

/**
 * Told of the user's answer on the notification that asks before downloading over the mobile
 * network.
 */
interface FlowAlertListener {

    /** The user let the downloads go on over the mobile network. */
    void onFlowAlertAccepted();

    /** Whether downloads may run over the mobile network. */
    void setMobileDownloadAllowed(boolean allowed);
}
