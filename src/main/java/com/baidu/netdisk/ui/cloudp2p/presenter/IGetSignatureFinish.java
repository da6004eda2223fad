package com.baidu.netdisk.ui.cloudp2p.presenter;

/**
 * A screen that shows a user's signature once it is fetched.
 */
public interface IGetSignatureFinish {

    void onGetSignatureFinish(String signature);
}
