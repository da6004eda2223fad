/*
 * Builds cloud P2P presenters through an MCreateObjectApi taken from the CommunicationHub API
 * factory. Each method returns null when no implementation is available, so callers must
 * null-check the presenter.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;

import com.baidu.netdisk.cloudp2p.presenter.IBindPhonePresenter;
import com.baidu.netdisk.cloudp2p.presenter.IMyQrcodePresenter;
import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class CreateObjectCaller {

    /**
     * @see MCreateObjectApi#createMyQrcodePresenter(Activity)
     */
    public static IMyQrcodePresenter createMyQrcodePresenter(Activity activity) {
        MCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        return null != api ? api.createMyQrcodePresenter(activity) : null;
    }



    /**
     * @see MCreateObjectApi#createBindPhonePresenter
     */
    public static IBindPhonePresenter createBindPhonePresenter(Activity activity) {
        // A fresh MCreateObjectApi lookup runs on every call; nothing is cached in this class.
        MCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(MCreateObjectApi.class);
        return null != api ? api.createBindPhonePresenter(activity) : null;
    }
}
