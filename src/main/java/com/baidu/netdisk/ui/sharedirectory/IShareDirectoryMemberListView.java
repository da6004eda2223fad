/*
 * The presenter calls one start method as each member request begins.
 */
package com.baidu.netdisk.ui.sharedirectory;

import android.content.Context;

/**
 * 共享目录成员操作的页面：请求开始时由presenter通知
 */
public interface IShareDirectoryMemberListView {

    Context getContext();

    void startAcceptShareDirectoryMember();

    void startDeleteDirectoryMember();

    void startGetShareDirectoryLink();
}
